/*
 * Names the tables and columns of the cocktail catalogue and opens cocktails.db through
 * SQLiteOpenHelper. Database builds all of its catalogue queries from these constants, and the
 * model classes read cursor columns by the same names.
 */
package net.welvitro.cocktailer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CocktailsDbHelper extends SQLiteOpenHelper {

    /**
     * Package-visible so that Database can find and fill the same file path this helper opens.
     */
    static final String DB_NAME = "cocktails.db";
    private static final int DB_VERSION = 1;

    //tables
    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_COCKTAILS = "cocktails";
    /**
     * Links categories to cocktails: cid holds a category id and rid a cocktail id, as the join in
     * Database.getCocktails uses them.
     */
    public static final String TABLE_COCKTAILS_LINK = "cocktails_link";
    public static final String TABLE_INGREDIENTS = "ingredients";
    public static final String TABLE_TOOLS = "tools";

    //columns
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CID = "cid";
    public static final String COLUMN_RID = "rid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "DESCRIPTION";
    public static final String COLUMN_HOWTO = "howto";
    public static final String COLUMN_QUANTITY = "quantity";

    //table arrays
    public static final String[] COLUMNS_CATEGORIES = {COLUMN_ID, COLUMN_NAME};
    public static final String[] COLUMNS_COCKTAILS = {COLUMN_ID, COLUMN_NAME, COLUMN_DESCRIPTION, COLUMN_HOWTO};
    public static final String[] COLUMNS_COCKTAILS_LINK = {COLUMN_ID, COLUMN_CID, COLUMN_RID};
    public static final String[] COLUMNS_INGREDIENTS = {COLUMN_ID, COLUMN_RID, COLUMN_NAME, COLUMN_QUANTITY};
    public static final String[] COLUMNS_TOOLS = {COLUMN_ID, COLUMN_RID, COLUMN_NAME};

    public CocktailsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Creates no tables; the schema and rows come from the file that
     * Database.copyDatabaseFromAssets places under DB_NAME.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
