/*
 * Watches for content changes and, on each one, reads the newest message in the SMS inbox and
 * copies a code from its body into the given EditText. The observer only fires once it is
 * registered with a ContentResolver, and the Handler passed in sets the thread that onChange runs
 * on.
 */
package com.pelmeMex.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.pelmeMex.Constant;

public class GetSmsContent extends ContentObserver {

    private Activity activity = null;
    private   EditText verifyText = null;

    public final String SMS_URI_INBOX = "content://sms/inbox";

    public GetSmsContent(AppCompatActivity activity,Handler handler,EditText code) {
        super(handler);
        this.activity = activity;
        this.verifyText = code;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Uri uri = Uri.parse(SMS_URI_INBOX);
        // Sorting by date descending makes the first row the newest message, so only that one
        // message is examined.
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, "date desc");
        if (null != cursor && cursor.moveToNext()) {
            String[] parts = null;
            // 获取短信内容
            String body = cursor.getString(cursor.getColumnIndex("body"));
            try{
                // Both splits treat the prefixes as regular expressions, and the piece after each
                // prefix is kept: for a body "a" + UIMBANK_PREFIX + "b" + SMS_PREFIX + "1234", the
                // first split gives ["a", "b…1234"] and the second gives ["b", "1234"], so "1234"
                // is set. Any exception, such as a body lacking a prefix, is caught and the field
                // is left unchanged.
                parts =  body.split(Constant.UIMBANK_PREFIX);
                if(null != verifyText && parts.length > 0){
                    parts = parts[1].split(Constant.SMS_PREFIX);

                    if(parts.length > 0){
                        verifyText.setText(parts[1]);
                    }
                }
            }catch (Exception e){
                cursor.close();
            }

            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
    }
}
