package net.welvitro.cocktailer.db.model;

import android.database.Cursor;

import net.welvitro.cocktailer.db.CocktailsDbHelper;

public final class Category {

    private final int mId;
    private final String mName;
    /**
     * Stays 0 unless setCount is called.
     */
    private int mCount;

    /**
     * The cursor must sit on a row with id and name.
     */
    public Category(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_ID));
        mName = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_NAME));
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Sets the number of cocktails in the category
     * @param count number of cocktails
     */
    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Returns the asset URL of the category's image, the file that the old MainActivity copies
     * @return the asset URL of the category's image
     */
    public String getThumbnailAssetUrl() {
        return String.format("file:///android_asset/categories/%d.png", mId);
    }

}
