/*
 * Persists the signed-in account in the AccountInfo table and loads it into the shared
 * HuabaoApplication.accountLogin object. saveAccountLoginInfo empties the table before writing, so
 * it keeps at most one row. updateUserinfo changes one column on that row, and getAccountLoginInfo
 * reads the row back and also sets the login flag on HuabaoApplication.userContext. An islogin
 * value of 0 means logged in, and both the writer and the reader use that meaning.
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
 * <p>类用于账户登录信息读写</p>
 */

public class AccountDao {

    public static final String TABLE_NAME = "AccountInfo";
    public static final String COLUMN_NAME_TOKEN = "token";
    public static final String COLUMN_NAME_MOBILE = "mobile";
    public static final String COLUMN_NAME_ISLOGIN = "islogin";
    public static final String COLUMN_NAME_LOGINTYPE = "logintype";
    public static final String COLUMN_NAME_LANG = "lang";
    public static final String COLUMN_NAME_IMEI = "imei";

    private final DbOpenHelper dbHelper;

    public AccountDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    /**
     * 保存用户登陆信息，如果没有登陆，保存初始信息.
     */
    public void saveAccountLoginInfo(String token, String mobile, int logintype, String imei) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Clearing the table first keeps it to a single row, so the LIMIT 1 read in
        // getAccountLoginInfo returns this save and not an older one.
        db.delete(TABLE_NAME, null, null);

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TOKEN, token);

        // A null mobile or imei leaves that column out of the row, so it reads back as null.
        if (mobile != null) {
            values.put(COLUMN_NAME_MOBILE, mobile);
        }

        values.put(COLUMN_NAME_LOGINTYPE, logintype);

        // 0 表示已登陆
        values.put(COLUMN_NAME_ISLOGIN, 0);

        if (imei != null) {
            values.put(COLUMN_NAME_IMEI, imei);
        }

        if (db.isOpen()) {
            //只保存最新用户登陆信息
            db.replace(TABLE_NAME, null, values);
        }

    }

    public void updateUserinfo(String columnName, String value) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // There is no WHERE clause, so the column is set on every row. columnName is joined into
        // the SQL text and must be one of the column constants above. Only value is bound as a
        // parameter.
        db.execSQL("UPDATE " + TABLE_NAME + " SET " + columnName + "=?", new Object[]{value});

    }

    public void deleteLoginInfo() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }


    /**
     * 获取用户登陆信息.
     */
    public AccountLogin getAccountLoginInfo() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // This reuses the app-wide instance and creates it on first use, so the caller gets the
        // shared object filled in place, not a copy.
        AccountLogin account = HuabaoApplication.accountLogin;

        if (HuabaoApplication.accountLogin == null) {

            HuabaoApplication.accountLogin = new AccountLogin();
            account = HuabaoApplication.accountLogin;
        }

        if (db.isOpen()) {
            String q = "SELECT * FROM " + TABLE_NAME + "  LIMIT 1 ";
            Cursor cursor = db.rawQuery(q, null);
            while (cursor.moveToNext()) {

                String token = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOKEN));
                String mobile = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOBILE));
                String imei = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMEI));
                int islogin = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ISLOGIN));
                int logintype = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_LOGINTYPE));

                // The user context flag is set from any stored row. The account fields are copied
                // only when islogin is 0, so a row with any other value leaves the shared
                // account's earlier values in place.
                HuabaoApplication.userContext.setIsLogin(islogin == 0);

                if (HuabaoApplication.userContext.getIsLogin()) {
                    account.setToken(token);
                    account.setMobile(mobile);
                    account.setIslogin(islogin == 0);
                    account.setLogintype(logintype);
                    account.setImei(imei);
                }
                // Only the first row is used. With an empty table, the account is returned
                // unchanged and the login flag is not touched.
                break;
            }
            cursor.close();
        }

        return account;
    }

}
