/*
 * Holds one row of the ingredients table, read from a cursor already positioned on that row.
 */
package net.welvitro.cocktailer.db.model;

import android.database.Cursor;

import net.welvitro.cocktailer.db.CocktailsDbHelper;

public final class Ingredient {

    private final int mId;
    private final String mName;
    private final String mQuantity;

    /**
     * Columns are found by name, so the cursor must include id, name and quantity, as
     * COLUMNS_INGREDIENTS does; the quantity is kept as text.
     */
    public Ingredient(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_ID));
        mName = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_NAME));
        mQuantity = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_QUANTITY));
    }

   /**
    * Returns ingredients' name
    * @return ingredients' name
    */
    public String getName() {
        return mName;
    }

   /**
    * Returns ingredients' quantity
    * @return ingredients' quantity
    */
    public String getQuantity() {
        return mQuantity;
    }

}
