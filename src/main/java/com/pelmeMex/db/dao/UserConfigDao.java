/*
 * Holds the user's auto-connect and disabled switches in a one-row AccountConfig table and mirrors
 * them into HuabaoApplication.userConfig. getUserConfig reads that row. When the table is empty,
 * it sets both switches to false and calls initUserConfig to write a default row, which gives a
 * later saveUserConfig a row to update.
 */
package com.pelmeMex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.domain.UserConfig;

public class UserConfigDao {

    public static final String TABLE_NAME = "AccountConfig";

    public static final String _ID="_id";
    public static final String COLUMN_NAME_AUTOCONNECT = "autoconnect";
    public static final String COLUMN_NAME_DISABLED = "disabled";

    private final DbOpenHelper dbHelper;

    public UserConfigDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    public void saveUserConfig(String columnName, boolean isAutoConnect)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // There is no WHERE clause, so every row is set, and on an empty table nothing changes.
        // columnName is joined into the SQL text and must be one of the two column constants. true
        // is stored as 1 and false as 0.
        db.execSQL("UPDATE " + TABLE_NAME + " SET " + columnName + "=?",
                new Object[]{isAutoConnect ? 1 : 0});
    }

    /**
     * get user config.
     */
    public UserConfig getUserConfig() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // This fills the shared object in place, so it must be non-null before this call.
        UserConfig userConfig = HuabaoApplication.userConfig;

        if (db.isOpen()) {
            String q = "SELECT * FROM " + TABLE_NAME + "  limit 1 ";
            Cursor cursor = db.rawQuery(q, null);
            if (cursor.moveToNext()) {

                // Any nonzero value counts as true, matching the 1 or 0 written by saveUserConfig
                // and initUserConfig.
                boolean autoConnect = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_AUTOCONNECT)) != 0;
                boolean disabled = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_DISABLED)) != 0;

                userConfig.setAutoConnect(autoConnect);
                userConfig.setDisabled(disabled);
            }

            else {

                userConfig.setAutoConnect(false);
                userConfig.setDisabled(false);

                //删除当前默认配置，重新插入默认配置信息
                initUserConfig();
            }

            cursor.close();
        }

        return userConfig;
    }

    /**
     * 重置用户配置信息，（例如不允许自动连接和禁用）
     */
    public void initUserConfig()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting before inserting leaves exactly one default row with both switches at 0, even
        // if this is called when a row already exists.
        db.delete(TABLE_NAME, null, null);

        if (db.isOpen()){

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_AUTOCONNECT, 0);
            values.put(COLUMN_NAME_DISABLED, 0);

            db.insert(TABLE_NAME, null, values);
        }
    }
}
