/*
 * Reads and writes the app's data in two SQLite files: the cocktail catalogue opened by
 * CocktailsDbHelper and a favorites store opened by FavoritesDbHelper. The catalogue is copied
 * from the assets, so checkIfDatabaseExists and copyDatabaseFromAssets must run before any
 * catalogue query, because that helper's onCreate builds no tables. Each query method opens a
 * database from its helper, turns rows into Category or Cocktail objects, and closes its cursors
 * and, in most cases, the database. Favorites hold only cocktail ids, and getFavorites resolves
 * them back into catalogue rows.
 */
package net.welvitro.cocktailer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.db.model.Category;
import net.welvitro.cocktailer.db.model.Cocktail;

public class Database {

    private static final String TAG = "Cocktailer/" + Database.class.getName();

    /**
     * Used both to locate the database file and to open the asset it is copied from.
     */
    private final Context mContext;

    private final FavoritesDbHelper mFavoritesDbHelper;
    private final CocktailsDbHelper mCocktailsDbHelper;

    /**
     * Only builds the helpers; no file is opened until a method asks a helper for a database.
     */
    public Database(Context context) {
        mContext = context;
        mCocktailsDbHelper = new CocktailsDbHelper(mContext);
        mFavoritesDbHelper = new FavoritesDbHelper(mContext);
    }

    /**
     * Tells whether cocktails.db has been copied from the assets to where CocktailsDbHelper opens it.
     */
    public boolean checkIfDatabaseExists() {
        return mContext.getDatabasePath(CocktailsDbHelper.DB_NAME).exists();
    }

    /**
     * Copies cocktails.db from the assets over the database file, creating its folder first. The
     * copy is written to a ".part" file that takes the database's name only once complete, so a
     * copy that fails partway leaves no database file behind and the next start copies again.
     */
    public void copyDatabaseFromAssets() throws IOException {
        File file = mContext.getDatabasePath(CocktailsDbHelper.DB_NAME);
        File part = new File(file.getPath() + ".part");
        // The databases folder may not exist yet on a fresh install, and FileOutputStream fails
        // without it.
        file.getParentFile().mkdirs();
        InputStream is = mContext.getAssets().open(CocktailsDbHelper.DB_NAME);
        OutputStream os = new FileOutputStream(part);
        byte[] buff = new byte[1024];
        int chunk;
        // read returns -1 at the end of the asset, which ends the loop; each pass writes only the
        // bytes actually read.
        while ((chunk = is.read(buff)) > 0) {
            os.write(buff, 0, chunk);
        }
        os.flush();
        os.close();
        is.close();
        // renameTo reports failure by returning false rather than throwing, so the failure is
        // turned into an IOException here.
        if (!part.renameTo(file)) {
            throw new IOException("Can't rename " + part + " to " + file);
        }
    }

    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        // Categories come back sorted by name, and a separate query for each row fills in its
        // cocktail count.
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        Cursor cursor = db.query(CocktailsDbHelper.TABLE_CATEGORIES, CocktailsDbHelper.COLUMNS_CATEGORIES, null,
                                 null, null, null, CocktailsDbHelper.COLUMN_NAME);
        while(cursor.moveToNext()) {
            Category category = new Category(cursor);
            category.setCount(getCocktailsCountForCategory(category.getId()));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * Counts the link rows whose cid equals the category id, which is the number of cocktails
     * filed under it; count(*) yields one row even when nothing matches, giving 0.
     */
    public int getCocktailsCountForCategory(int cid) {
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        String selectQuery = "SELECT count(*) FROM " + CocktailsDbHelper.TABLE_COCKTAILS_LINK + " WHERE " + CocktailsDbHelper.COLUMN_CID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cid)});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Joins each link row of the category to its cocktail through rid = cocktails.id and sorts by
     * name; the selected columns include the id, name, DESCRIPTION and howto that Cocktail reads
     * by name. For example, cid 3 with link rows (3, 10) and (3, 12) returns cocktails 10 and 12
     * in alphabetical order.
     */
    public List<Cocktail> getCocktails(long cid) {
        List<Cocktail> cocktails = new ArrayList<>();
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        String selectQuery = "SELECT " + CocktailsDbHelper.TABLE_COCKTAILS_LINK + "." + CocktailsDbHelper.COLUMN_RID + ", " +
                                CocktailsDbHelper.TABLE_COCKTAILS + "." + CocktailsDbHelper.COLUMN_ID + ", " +
                                CocktailsDbHelper.TABLE_COCKTAILS + "." + CocktailsDbHelper.COLUMN_NAME + ", " +
                                CocktailsDbHelper.TABLE_COCKTAILS + "." + CocktailsDbHelper.COLUMN_DESCRIPTION + ", " +
                                CocktailsDbHelper.TABLE_COCKTAILS + "." + CocktailsDbHelper.COLUMN_HOWTO +
                                " FROM " + CocktailsDbHelper.TABLE_COCKTAILS_LINK +
                                " INNER JOIN " + CocktailsDbHelper.TABLE_COCKTAILS +
                                " on " + CocktailsDbHelper.TABLE_COCKTAILS + "." + CocktailsDbHelper.COLUMN_ID +
                                " = " + CocktailsDbHelper.TABLE_COCKTAILS_LINK + "." + CocktailsDbHelper.COLUMN_RID +
                                " WHERE " + CocktailsDbHelper.TABLE_COCKTAILS_LINK + "." + CocktailsDbHelper.COLUMN_CID +
                                " = ? ORDER BY " + CocktailsDbHelper.TABLE_COCKTAILS + "." + CocktailsDbHelper.COLUMN_NAME + " ASC";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cid)});
        while (cursor.moveToNext()) {
            Cocktail cocktail = new Cocktail(cursor);
            cocktails.add(cocktail);
        }
        cursor.close();
        db.close();
        return cocktails;
    }

    /**
     * Runs three queries on one open database: the cocktail row by id, then its ingredient rows
     * and its tool rows matched through rid. The Cocktail must be built first because the two load
     * calls add to its lists.
     */
    public Cocktail getCocktail(long rid) {
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        Cursor cursor = db.query(CocktailsDbHelper.TABLE_COCKTAILS, CocktailsDbHelper.COLUMNS_COCKTAILS,
                                 String.format("%s = ?", CocktailsDbHelper.COLUMN_ID),
                                 new String[]{String.valueOf(rid)}, null, null, null);
        cursor.moveToFirst();
        Cocktail cocktail = new Cocktail(cursor);
        cursor.close();
        cursor = db.query(CocktailsDbHelper.TABLE_INGREDIENTS, CocktailsDbHelper.COLUMNS_INGREDIENTS,
                          String.format("%s = ?", CocktailsDbHelper.COLUMN_RID),
                          new String[]{String.valueOf(rid)}, null, null, null);
        cocktail.loadIngredients(cursor);
        cursor.close();
        cursor = db.query(CocktailsDbHelper.TABLE_TOOLS, CocktailsDbHelper.COLUMNS_TOOLS,
                          String.format("%s = ?", CocktailsDbHelper.COLUMN_RID),
                          new String[]{String.valueOf(rid)}, null, null, null);
        cocktail.loadTools(cursor);
        cursor.close();
        db.close();
        return cocktail;
    }

    /**
     * Picks up to five cocktails other than rid in random order, so each call can return a
     * different set; the list capacity matches the LIMIT.
     */
    public List<Cocktail> getSimilarCocktails(int rid) {
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        String selectQuery = "SELECT " + CocktailsDbHelper.COLUMN_ID + ", " + CocktailsDbHelper.COLUMN_NAME + ", " +
                             CocktailsDbHelper.COLUMN_DESCRIPTION + ", " + CocktailsDbHelper.COLUMN_HOWTO +
                             " FROM " + CocktailsDbHelper.TABLE_COCKTAILS + " WHERE NOT " + CocktailsDbHelper.COLUMN_ID + " = ? " +
                             "ORDER BY RANDOM() LIMIT 5;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(rid)});
        List<Cocktail> cocktails = new ArrayList<>(5);
        while(cursor.moveToNext()) {
            cocktails.add(new Cocktail(cursor));
        }
        cursor.close();
        db.close();
        return cocktails;
    }

    /**
     * Walks every favorites row and looks up its rid in the catalogue; both databases stay open
     * for the whole loop and are closed together at the end.
     */
    public List<Cocktail> getFavorites() {
        SQLiteDatabase favDB = mFavoritesDbHelper.getReadableDatabase();
        SQLiteDatabase ctlDB = mCocktailsDbHelper.getReadableDatabase();
        Cursor cursor = favDB.query(FavoritesDbHelper.TABLE_FAVORITES, FavoritesDbHelper.COLUMNS_FAVORITES, null, null, null, null, null);
        List<Cocktail> cocktails = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(cursor.getColumnIndex(FavoritesDbHelper.COLUMN_ID));
            final int rid = cursor.getInt(cursor.getColumnIndex(FavoritesDbHelper.COLUMN_RID));
            Cursor cur = ctlDB.query(CocktailsDbHelper.TABLE_COCKTAILS, CocktailsDbHelper.COLUMNS_COCKTAILS, String.format("%s = ?", CocktailsDbHelper.COLUMN_ID),
                                             new String[]{String.valueOf(rid)}, null, null, null);
            // A favorite whose rid has no catalogue row is skipped, so the result can be shorter
            // than the favorites table.
            if (cur.moveToFirst()) {
                try {
                    Cocktail cocktail = new Cocktail(cur);
                    // Copies the favorites row's own id onto the cocktail; the catalogue id stays
                    // in getId.
                    cocktail.setFavoriteId(id);
                    cocktails.add(cocktail);
                } catch (CursorIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString());
                }
            }
            cur.close();
        }
        cursor.close();
        favDB.close();
        ctlDB.close();
        return cocktails;
    }

    public boolean isInFavorites(final int rid) {
        SQLiteDatabase db = mFavoritesDbHelper.getReadableDatabase();
        Cursor cursor = db.query(FavoritesDbHelper.TABLE_FAVORITES, FavoritesDbHelper.COLUMNS_FAVORITES, String.format("%s = ?", FavoritesDbHelper.COLUMN_RID),
                                                                     new String[]{String.valueOf(rid)}, null, null, null);
        // True when at least one favorites row holds this rid; the UNIQUE rid column allows at
        // most one.
        final boolean result = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return result;
    }

    /**
     * rid is UNIQUE in the favorites table, so adding a cocktail that is already there violates
     * the constraint; SQLiteDatabase.insert reports this by returning -1 rather than throwing, and
     * the table keeps one row.
     */
    public void addToFavorites(final int rid) {
        ContentValues values = new ContentValues();
        values.put(FavoritesDbHelper.COLUMN_RID, rid);
        SQLiteDatabase db = mFavoritesDbHelper.getWritableDatabase();
        db.insert(FavoritesDbHelper.TABLE_FAVORITES, null, values);
        db.close();
    }

    /**
     * Deletes the row for this cocktail; a rid that is not a favorite deletes nothing.
     */
    public void removeFromFavorites(final int rid) {
        SQLiteDatabase db = mFavoritesDbHelper.getWritableDatabase();
        db.delete(FavoritesDbHelper.TABLE_FAVORITES, String.format("%s = ?", FavoritesDbHelper.COLUMN_RID),
                  new String[]{String.valueOf(rid)});
        db.close();
    }

    /**
     * Matches names that contain the keyword either as typed or with its first letter upper-cased
     * and the rest lower-cased; for "mOJ" the patterns are "%mOJ%" and "%Moj%". Any % or _ in the
     * keyword acts as a LIKE wildcard, and a null keyword throws in firstLetterUpper. SELECT *
     * supplies every column that Cocktail reads by name.
     */
    public List<Cocktail> getCocktailsByName(String keyword) {
        List<Cocktail> cocktails = new ArrayList<>();
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + CocktailsDbHelper.TABLE_COCKTAILS + " WHERE " + CocktailsDbHelper.COLUMN_NAME +
                " LIKE ? OR " + CocktailsDbHelper.COLUMN_NAME + " LIKE ?;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.format("%%%s%%", keyword),
                                                              String.format("%%%s%%", firstLetterUpper(keyword))});
        while (cursor.moveToNext()) {
            Cocktail cocktail = new Cocktail(cursor);
            cocktails.add(cocktail);
        }
        cursor.close();
        db.close();
        return cocktails;
    }

    /**
     * Returns the ids of the cocktails whose ingredients include every given name, in id order.
     */
    public List<Long> getCocktailsByIngredients(String[] names) {
        // Binds one placeholder per name plus a last argument holding the count n of names.
        // Grouping the matching ingredient rows by rid and keeping only groups with n distinct
        // names leaves the cocktails that use all of them. For names {"Rum", "Mint"} the args are
        // {"Rum", "Mint", "2"}: a cocktail with Rum, Mint and Lime rows has 2 matches and is
        // returned, while one with only Rum has 1 and is dropped.
        List<Long> ids = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[names.length + 1];
        for (int i = 0; i < names.length; i++) {
            placeholders.append(i == 0 ? "?" : ", ?");
            args[i] = names[i];
        }
        // Bound arguments are text, so the query CASTs this one to an integer to compare it with
        // count(...). A name given twice counts twice in n but only once among the distinct names,
        // so then no cocktail passes.
        args[names.length] = String.valueOf(names.length);
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        // IN compares names for equality, so they must match the stored spelling exactly;
        // getIngredientNames supplies those strings.
        String selectQuery = "SELECT " + CocktailsDbHelper.COLUMN_RID + " FROM " + CocktailsDbHelper.TABLE_INGREDIENTS +
                " WHERE " + CocktailsDbHelper.COLUMN_NAME + " IN (" + placeholders + ") GROUP BY " + CocktailsDbHelper.COLUMN_RID +
                " HAVING count(DISTINCT " + CocktailsDbHelper.COLUMN_NAME + ") = CAST(? AS INTEGER) ORDER BY " + CocktailsDbHelper.COLUMN_RID;
        Cursor cursor = db.rawQuery(selectQuery, args);
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        db.close();
        return ids;
    }

    /**
     * Returns each ingredient name once, in name order.
     */
    public List<String> getIngredientNames() {
        // Passes distinct = true so that each name appears once, even when many cocktails use it,
        // sorted by name.
        List<String> names = new ArrayList<>();
        SQLiteDatabase db = mCocktailsDbHelper.getReadableDatabase();
        Cursor cursor = db.query(true, CocktailsDbHelper.TABLE_INGREDIENTS, new String[]{CocktailsDbHelper.COLUMN_NAME},
                                 null, null, null, null, CocktailsDbHelper.COLUMN_NAME, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return names;
    }

    /**
     * Returns "" for empty text and upper-cases a single character; otherwise it upper-cases the
     * first character and lower-cases the rest, so "mOJITO" becomes "Mojito". Case mapping uses
     * the default locale.
     */
    private static String firstLetterUpper(String text) {
        return (text.length() == 0) ? "" :
                ((text.length() == 1) ? text.toUpperCase() :
                        text.toLowerCase().substring(0, 1).toUpperCase() + text.toLowerCase().substring(1));
    }

}
