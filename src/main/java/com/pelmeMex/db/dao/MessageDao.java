/*
 * Records received messages in MessageInfo and lets callers list them, mark them read, delete them
 * and check for unread ones. The isread column holds the state: saveMessageInfo writes 0,
 * openMessageInfo sets 1 on one row by _id, and hasUnread looks for rows still at 0. getMsgInfo
 * returns rows newest first by the stored date text. The _id values it fills in are what
 * deleteMessageInfo and openMessageInfo match on.
 */
package com.pelmeMex.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.domain.MessageInfo;
import com.pelmeMex.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类用于消息记录读写</p>
 */
public class MessageDao {

    public static final String TABLE_NAME = "MessageInfo";
    public static final String _ID="_id";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_ALERT = "title";
    public static final String COLUMN_NAME_DETAIL = "detail";
    public static final String COLUMN_NAME_DATETIME = "date";
    public static final String COLUMN_NAME_ISREAD = "isread";

    private final DbOpenHelper dbHelper;

    public MessageDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * save message info as unread.
     */
    public void saveMessageInfo(MessageInfo msg) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TYPE, msg.getType());

        // A null detail leaves the column out, so it reads back as null.
        if (msg.getDetail() != null) {

            values.put(COLUMN_NAME_DETAIL, msg.getDetail());
        }

        // The timestamp comes from SysUtil.getNowDatetime, and getMsgInfo sorts on this text as
        // stored.
        values.put(COLUMN_NAME_DATETIME, SysUtil.getNowDatetime());
        values.put(COLUMN_NAME_ALERT, msg.getAlert());
        values.put(COLUMN_NAME_ISREAD, 0);

        if (db.isOpen()) {

            // replace issues INSERT OR REPLACE. No _id is given, so it adds a new row unless
            // another unique constraint in the table clashes.
            db.replace(TABLE_NAME, null, values);
        }
    }

    public void deleteMessageInfo(MessageInfo msg)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {

            // msg must carry the _id read by getMsgInfo. An id that matches nothing deletes
            // nothing.
            db.delete(TABLE_NAME, _ID + " = ?", new String[]{String.valueOf(msg.getId())});

        }
    }


    public void deleteMessages()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    public void openMessageInfo(MessageInfo msg) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ISREAD, 1);

        if (db.isOpen()) {
            // Only the read flag changes; the rest of the row is left as it was.
            db.update(TABLE_NAME, values, _ID + " = ?", new String[]{String.valueOf(msg.getId())});

        }
    }

    public boolean hasUnread()
    {
        boolean hasUnread = false;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {

            // All unread rows are fetched only so they can be counted; any count above zero gives
            // true. If the database is not open, the result stays false.
            String q = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_ISREAD + "=0";
            Cursor cursor = db.rawQuery(q, null);

            if (cursor.getCount() > 0) {

                hasUnread = true;
            }
            else {

                hasUnread = false;
            }

            cursor.close();
        }
        return hasUnread;
    }

    /**
     * 获取消息记录，倒序排列.
     */
    public List<MessageInfo> getMsgInfo() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<MessageInfo> msgList = new ArrayList<MessageInfo>();
        if (db.isOpen()) {

            String q = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_DATETIME + " DESC";

            Cursor cursor = db.rawQuery(q, null);

            while (cursor.moveToNext()) {

                MessageInfo msg = new MessageInfo();

                msg.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
                msg.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_TYPE)));
                msg.setAlert(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT)));
                msg.setDetail(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DETAIL)));
                msg.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATETIME)));
                // The read state stays an int, 0 for unread and 1 for read, as written by
                // saveMessageInfo and openMessageInfo.
                msg.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ISREAD)));

                msgList.add(msg);
            }

            cursor.close();
        }

        return msgList;
    }

}
