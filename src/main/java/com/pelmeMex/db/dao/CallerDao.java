/*
 * Stores caller entries tied to a device imei in the CallerInfo table, each with an active flag
 * and an update time kept as text. saveCallerInfo appends a row. updateCallerUpdateTime refreshes
 * the flag and time on rows that match both caller and imei. The two getCallers methods return
 * rows newest first, one of them filtered by imei. Both writers format the time as "yyyy-MM-dd
 * HH:mm:ss.SSS", whose fixed-width fields make text order match time order; the DESC sorts rely on
 * this.
 */
package com.pelmeMex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallerDao {

    public static final String TABLE_NAME = "CallerInfo";
    public static final String _ID="id";
    public static final String COLUMN_NAME_CALLER = "caller";
    public static final String COLUMN_NAME_IMEI = "imei";
    public static final String COLUMN_NAME_ACTIVE = "isactive";
    public static final String COLUMN_NAME_UPDATE_TIME = "update_time";

    private final DbOpenHelper dbHelper;

    public CallerDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }


    public void saveCallerInfo(PhoneItemResponse phone) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_CALLER, phone.getCaller());
        values.put(COLUMN_NAME_IMEI, phone.getImei());
        // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into true.
        values.put(COLUMN_NAME_ACTIVE, phone.isActive() ? 1 : 0);
        // The pattern matches the one in updateCallerUpdateTime so the sort compares like strings.
        // For example, "09:05:00.100" sorts before "10:00:00.000" because the zero-padded hour is
        // compared first.
        values.put(COLUMN_NAME_UPDATE_TIME, SysUtil.getFormatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));


        if (db.isOpen()) {

            // insert never replaces, so saving the same caller and imei twice gives two rows, and
            // updateCallerUpdateTime will later touch both.
            db.insert(TABLE_NAME, null, values);
        }
    }

    public void deleteCallerItem(CallerItem item)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {

            // This matches on the row id, so the item must come from getCallers, which fills the
            // id from the id column. An unknown id deletes nothing.
            db.delete(TABLE_NAME, _ID + " = ?", new String[]{String.valueOf(item.getId())});

        }
    }

    public void deleteCallers()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(TABLE_NAME, null, null);
    }

    public void updateCallerUpdateTime(CallerItem item)
    {
        Date nowTime = new Date();
        // A fixed locale keeps the digits and separators the same whatever the device locale is,
        // so the stored text sorts consistently.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

        String timeString = format.format(nowTime);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ACTIVE, item.isActive() ? 1 : 0);
        values.put(COLUMN_NAME_UPDATE_TIME, timeString);

        if (db.isOpen()) {

            // This updates every row where both caller and imei match, not one row by id. If
            // nothing matches, nothing changes.
            db.update(TABLE_NAME, values, COLUMN_NAME_CALLER + " = ? AND " + COLUMN_NAME_IMEI + " = " + "? ",
                    new String[]{item.getCaller(),item.getImei()});

        }



    }

    public List<CallerItem> getCallers(String imei) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<CallerItem> list = new ArrayList<CallerItem>();

        if (db.isOpen()) {

            // imei is bound as a parameter, and the rows come back newest first by the update_time
            // text.
            String q = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_IMEI + " = ?" +
            "ORDER BY " + COLUMN_NAME_UPDATE_TIME + " DESC";

            Cursor cursor = db.rawQuery(q, new String[]{ imei });
            while (cursor.moveToNext()) {

                CallerItem item = new CallerItem();

                item.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
                item.setCaller(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CALLER)));
                item.setImei(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMEI)));
                item.setActive((cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ACTIVE)) != 0));
                item.setUpdate_time(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATE_TIME)));

                list.add(item);
            }

            cursor.close();
        }
        return list;
    }

    /**
     * Same row mapping as the filtered version, but over every imei.
     */
    public List<CallerItem> getCallers() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<CallerItem> list = new ArrayList<CallerItem>();

        if (db.isOpen()) {

            String q = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_UPDATE_TIME + " DESC";

            Cursor cursor = db.rawQuery(q, null);
            while (cursor.moveToNext()) {

                CallerItem item = new CallerItem();

                item.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
                item.setCaller(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CALLER)));
                item.setImei(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMEI)));
                item.setActive((cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ACTIVE)) != 0));
                item.setUpdate_time(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATE_TIME)));

                list.add(item);
            }

            cursor.close();
        }
        return list;
    }

}
