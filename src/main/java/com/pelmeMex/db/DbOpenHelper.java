/*
 * Manages the "huabao.db" SQLite file at schema version 2. A fresh install creates all seven
 * tables. An upgrade to version 2 only adds IdentityInfo. getInstance lazily builds one shared
 * helper on the application context. closeDB closes the database and clears that helper, so the
 * next getInstance call builds a new one.
 */
package com.pelmeMex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmeMex.util.Logger;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and onUpgrade needs
     * a matching case for the new version.
     */
    private static final int DATABASE_VERSION = 2;
    private static DbOpenHelper instance;

    private static final String MESSAGEINFO_TABLE_CREATE =
            "CREATE TABLE MessageInfo (_id INTEGER  PRIMARY KEY,title TEXT,type INTEGER, isread INTEGER, date TEXT, detail INTEGER); ";

    private static final String USERCONFIG_TABLE_CREATE =
            "CREATE TABLE AccountConfig (_id INTEGER  PRIMARY KEY,autoconnect INTEGER,disabled INTEGER); ";

    private static final String ACCOUNTINFO_TABLE_CREATE =
            "CREATE TABLE AccountInfo (token TEXT PRIMARY KEY,imei TEXT, islogin INTEGER, lang TEXT, logintype INTEGER, mobile TEXT); ";

    private static final String OAUTH_TABLE_CREATE =
            "CREATE TABLE OauthInfo (id INTEGER  PRIMARY KEY,oath_expire INTEGER, oath TEXT); ";

    private static final String CALLER_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS CallerInfo (id INTEGER PRIMARY KEY,imei TEXT,caller TEXT,isactive INTEGER,update_time TEXT); ";

    private static final String PHONE_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS PhoneInfo (id INTEGER PRIMARY KEY,imei TEXT,ratetype INTEGER,date_expire TEXT); ";

    /**
     * IF NOT EXISTS lets onUpgrade run this statement without failing when the table is already
     * present.
     */
    private static final String IDENTITY_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS IdentityInfo (id TEXT PRIMARY KEY,date_create TEXT,date_update TEXT,item_id TEXT,user_name TEXT,user_id TEXT,state TEXT,comments TEXT,item_type INTEGER); ";

    static String DATABASE_NAME = "huabao.db";

    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    private static String getUserDatabaseName() {
        return DATABASE_NAME;
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the shared helper holds no reference to an
            // activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ACCOUNTINFO_TABLE_CREATE);
        db.execSQL(USERCONFIG_TABLE_CREATE);
        db.execSQL(MESSAGEINFO_TABLE_CREATE);
        db.execSQL(OAUTH_TABLE_CREATE);
        db.execSQL(CALLER_TABLE_CREATE);
        db.execSQL(PHONE_TABLE_CREATE);
        db.execSQL(IDENTITY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库升级新建
        switch (newVersion) {
            case 2:
                try {
                    db.execSQL(IDENTITY_TABLE_CREATE);
                    Logger.d("create table identity", IDENTITY_TABLE_CREATE);
                } catch (SQLException e) {
                    // The error is logged and swallowed, so onUpgrade returns normally and
                    // SQLiteOpenHelper still records the new version.
                    Logger.d("**sql onUpgrade error**", e.getMessage(), e);
                }
                break;
        }
    }

    public void closeDB() {
        if (instance != null) {
            try {
                // getWritableDatabase may open the database just so it can be closed.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The helper is cleared even when closing throws.
            instance = null;
        }
    }

}
