/*
 * Opens favorites.db, which holds one row per favorited cocktail, and creates its single table on
 * first open; Database reads and writes the rows through the names defined here.
 */
package net.welvitro.cocktailer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "favorites.db";
    private static final int DB_VERSION = 1;

    //tables
    public static final String TABLE_FAVORITES = "favorites";

    //columns
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_RID = "rid";

    //table arrays
    public static final String[] COLUMNS_FAVORITES = {COLUMN_ID, COLUMN_RID};

    /**
     * An INTEGER PRIMARY KEY id is assigned automatically on insert, and the UNIQUE NOT NULL rid
     * stores the catalogue id, at most once per cocktail.
     */
    public static final String CREATE_TABLE_FAVORITES =
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s INTEGER UNIQUE NOT NULL);",
                          TABLE_FAVORITES, COLUMN_ID, COLUMN_RID);

    public FavoritesDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_FAVORITES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
