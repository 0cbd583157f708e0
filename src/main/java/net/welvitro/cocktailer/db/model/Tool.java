/*
 * Holds one row of the tools table, reading id and name by column name from a cursor positioned on
 * that row.
 */
package net.welvitro.cocktailer.db.model;

import android.database.Cursor;

import net.welvitro.cocktailer.db.CocktailsDbHelper;

public class Tool {

    private final int mId;
    private final String mName;

    public Tool(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_ID));
        mName = cursor.getString(cursor.getColumnIndex(CocktailsDbHelper.COLUMN_NAME));
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

}
