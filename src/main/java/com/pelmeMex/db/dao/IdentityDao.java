/*
 * Keeps a certification record in the IdentityInfo table and reads it back through RxJava. insert
 * copies each CertResponse field into a new row, and delete clears the table. query wraps a
 * one-row read in an Observable and asks for it to run on the computation scheduler. When there is
 * no row, query still yields a blank CertResponse rather than failing.
 */
package com.pelmeMex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.util.RxUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class IdentityDao {

    public static final String TABLE_NAME = "IdentityInfo";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATE_CREATE = "date_create";
    public static final String COLUMN_DATE_UPDATE = "date_update";
    public static final String COLUMN_ITEM_ID = "item_id";
    public static final String COLUMN_USERNAME = "user_name";
    public static final String COLUMN_USERID = "user_id";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_COMMENTS = "comments";
    public static final String COLUMN_ITEM_TYPE = "item_type";

    private final DbOpenHelper dbHelper;

    public IdentityDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    public void insert(CertResponse info) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

       ContentValues values = new ContentValues();
       // Each field is written as given, and insert adds a row beside any earlier ones. query
       // takes one row with no ordering, so calling delete before insert is what keeps the
       // returned record the latest one.
       values.put(COLUMN_ID, info.getId());
       values.put(COLUMN_DATE_CREATE, info.getDate_create());
       values.put(COLUMN_DATE_UPDATE, info.getDate_update());
       values.put(COLUMN_ITEM_ID, info.getItem_id());
       values.put(COLUMN_USERNAME, info.getUser_name());
       values.put(COLUMN_USERID, info.getUser_id());
       values.put(COLUMN_STATE, info.getState());
       values.put(COLUMN_COMMENTS, info.getComments());
       values.put(COLUMN_ITEM_TYPE, info.getItem_type());


        if (db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }

    }

    public Observable<CertResponse> query() {

        // The database read happens inside the Callable. subscribeOn(Schedulers.computation())
        // asks RxJava to run the subscription on its computation scheduler rather than on the
        // caller's thread.
        return RxUtil.makeObservable(new Callable<CertResponse>() {
            @Override
            public CertResponse call() throws Exception {

                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // The object is created before the read, so an empty table or a closed database
                // still returns a non-null CertResponse with unset fields.
                CertResponse cert = new CertResponse();

                if (db.isOpen()) {
                    String q = "SELECT * FROM " + TABLE_NAME + " LIMIT 1";
                    Cursor cursor = db.rawQuery(q, null);

                    while (cursor.moveToNext()) {

                        cert.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                        cert.setDate_create(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_CREATE)));
                        cert.setDate_update(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_UPDATE)));
                        cert.setItem_id(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                        cert.setUser_name(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
                        cert.setUser_id(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
                        // Only state and item_type are read as ints; every other field, id
                        // included, is read as a string.
                        cert.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                        cert.setComments(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS)));
                        cert.setItem_type(cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_TYPE)));

                        // Stops after the first row to match the LIMIT 1 query.
                        break;
                    }
                    cursor.close();
                }
                return cert;
            }
        }).subscribeOn(Schedulers.computation());
    }


    public void delete()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }
}
