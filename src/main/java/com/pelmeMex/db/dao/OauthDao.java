/*
 * Stores one OAuth token and its expiry in OauthInfo and copies them onto the shared
 * HuabaoApplication.accountLogin. saveOathInfo empties the table before writing, so the LIMIT 1
 * read in getAccountOathInfo finds the latest pair, and deleteOathInfo clears it.
 */
package com.pelmeMex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.domain.AccountLogin;

/**
 * <p>类用于账户授权信息读写</p>
 */

public class OauthDao {

    public static final String TABLE_NAME = "OauthInfo";
    public static final String _ID="id";
    public static final String COLUMN_NAME_OATHEXPIRE = "oath_expire";
    public static final String COLUMN_NAME_OATHTOKEN = "oath";

    private final DbOpenHelper dbHelper;

    public OauthDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * save oauth info, keeping only the latest.
     */
    public void saveOathInfo(long oathExp, String oathKey) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Clearing first keeps the table to one row, so there is no question of which row the read
        // returns.
        db.delete(TABLE_NAME, null, null);

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_OATHTOKEN, oathKey);
        values.put(COLUMN_NAME_OATHEXPIRE, oathExp);

        if (db.isOpen()) {

            db.replace(TABLE_NAME, null, values);
        }
    }


    public void deleteOathInfo()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }


    /**
     * get oauth info into the current account.
     */
    public AccountLogin getAccountOathInfo() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Unlike AccountDao.getAccountLoginInfo, this does not create the shared account, so it
        // must already be set before this runs. The fields are written into that shared object.
        AccountLogin account = HuabaoApplication.accountLogin;

        if (db.isOpen()) {
            String q = "SELECT * FROM " + TABLE_NAME + "  limit 1 ";
            Cursor cursor = db.rawQuery(q, null);
            while (cursor.moveToNext()) {

                String oath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_OATHTOKEN));
                int oath_expire = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_OATHEXPIRE));

                account.setOath(oath);
                account.setOath_expire(oath_expire);

                // Only the first row is used. With an empty table, the account's token and expiry
                // are left unchanged.
                break;
            }
            cursor.close();
        }

        return account;
    }

}
