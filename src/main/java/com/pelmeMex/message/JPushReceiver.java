/*
 * Receives the push SDK's broadcasts. For a received notification or a received custom message, it
 * forwards the intent's extras Bundle to the matching JPHelper listener; any other action is
 * ignored.
 */
package com.pelmeMex.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands the push service's notification and message broadcasts to JPHelper's listeners.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JPHelper helper = new JPHelper();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            try {
                // Only the notification path can throw JSONException; the exception is printed and
                // the broadcast still completes.
                helper.notificationListener().setString(intent.getExtras());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            helper.messageListener().setString(intent.getExtras());
        }
    }
}
