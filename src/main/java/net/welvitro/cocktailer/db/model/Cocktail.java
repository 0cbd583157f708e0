package net.welvitro.cocktailer.db.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.db.CocktailsDbHelper;

public final class Cocktail {

    private final int mId;
    /**
     * Stays 0 unless setFavoriteId is called.
     */
    private int mFavoriteId;
    private final String mName;
    private final String mDescription;
    private final String mHowTo;
    private final List<Ingredient> mIngredients = new ArrayList<>();
    private final List<Tool> mTools = new ArrayList<>();

    /**
     * The cursor must sit on a row holding id, name, DESCRIPTION and howto. A missing column gives
     * index -1 and the read fails.
     */
    public Cocktail(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_ID));
        mName = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_NAME));
        mDescription = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_DESCRIPTION));
        mHowTo = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_HOWTO));
    }

    /**
     * Reads from the cursor's current position onward, so the cursor must be positioned before its
     * first row. Each call appends to the list rather than replacing it.
     */
    public void loadIngredients(Cursor cursor) {
        while (cursor.moveToNext()) {
            mIngredients.add(new Ingredient(cursor));
        }
    }

    public void loadTools(Cursor cursor) {
        while (cursor.moveToNext()) {
            mTools.add(new Tool(cursor));
        }
    }

    /**
     * Returns cocktails' id
     * @return cocktails' id
     */
    public int getId() {
        return mId;
    }

    /**
     * Returns cocktails' id for favorites
     * @return cocktails' id for favorites
     */
    public int getFavoriteId() {
        return mFavoriteId;
    }

    /**
     * Returns cocktails' name
     * @return cocktails' name
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns cocktails' description
     * @return cocktails' description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns cocktails' howto
     * @return cocktails' howto
     */
    public String getHowTo() {
        return mHowTo;
    }

    /**
     * Returns list of ingredients
     * @return list of ingredients
     */
    public List<Ingredient> getIngredients() {
        // Returns the internal list itself, so changes made by callers alter this cocktail.
        return mIngredients;
    }

    /**
     * Returns list of tools
     * @return list of tools
     */
    public List<Tool> getTools() {
        return mTools;
    }

    /**
     * Returns the asset URL of the cocktail's image, the file that the old MainActivity copies
     * @return the asset URL of the cocktail's image
     */
    public String getThumbnailAssetUrl() {
        return String.format("file:///android_asset/cocktails/%d.png_mini.jpg.jpg", mId);
    }

    /**
     * Sets id for favorite record
     * @param id favorites' id
     */
    public void setFavoriteId(int id) {
        mFavoriteId = id;
    }

}
