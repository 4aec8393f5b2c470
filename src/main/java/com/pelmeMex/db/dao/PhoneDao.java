/*
 * Keeps per-device records in PhoneInfo, each with an imei, a rate type and an expiry date.
 * savePhoneInfo appends a row. updateRateType and deletePhoneItem act on every row with the given
 * imei. getPhones returns all rows in whatever order SQLite yields them.
 */
package com.pelmeMex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;

import java.util.ArrayList;
import java.util.List;

public class PhoneDao {

    public static final String TABLE_NAME = "PhoneInfo";
    public static final String _ID="id";
    public static final String COLUMN_NAME_IMEI = "imei";
    public static final String COLUMN_NAME_RATETYPE = "ratetype";
    public static final String COLUMN_NAME_EXPIRE_DATE = "date_expire";

    private final DbOpenHelper dbHelper;

    public PhoneDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    public void savePhoneInfo(PhoneItemResponse item) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_IMEI, item.getImei());
        values.put(COLUMN_NAME_RATETYPE, item.getRatetype());
        values.put(COLUMN_NAME_EXPIRE_DATE, item.getDate_expire());

        if (db.isOpen()) {
            // insert does not check for an existing imei. Saving the same device twice gives two
            // rows, and both then change together under updateRateType and deletePhoneItem.
            db.insert(TABLE_NAME, null, values);
        }
    }


    public void updateRateType(PhoneItemResponse phone) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_RATETYPE, phone.getRatetype());

        if (db.isOpen()) {
            // Only ratetype changes. Rows are matched by imei alone, and no match changes nothing.
            db.update(TABLE_NAME, values, COLUMN_NAME_IMEI + " = ?", new String[]{phone.getImei()});
        }
    }


     public void deletePhoneItem(String imei)
     {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

         if (db.isOpen()) {

             db.delete(TABLE_NAME, COLUMN_NAME_IMEI + " = ?", new String[]{imei});

         }

    }

    public void deletePhones()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    public List<PhoneItemResponse> getPhones() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<PhoneItemResponse> list = new ArrayList<PhoneItemResponse>();

        if (db.isOpen()) {

            String q = "SELECT * FROM " + TABLE_NAME;

            Cursor cursor = db.rawQuery(q, null);

            while (cursor.moveToNext()) {

                PhoneItemResponse item = new PhoneItemResponse();

                // The id column is not read, so the returned items carry no row id. Later updates
                // and deletes go by imei instead.
                item.setImei(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMEI)));
                // ratetype is read with getShort, while the other two columns are read as strings.
                item.setRatetype(cursor.getShort(cursor.getColumnIndex(COLUMN_NAME_RATETYPE)));
                item.setDate_expire(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EXPIRE_DATE)));

                list.add(item);
            }

            cursor.close();
        }

        return list;

    }
}
