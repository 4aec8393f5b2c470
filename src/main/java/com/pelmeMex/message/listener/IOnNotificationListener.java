/*
 * Single callback that takes a notification bundle and may throw JSONException while parsing it.
 */
package com.pelmeMex.message.listener;

import android.os.Bundle;

import org.json.JSONException;

public interface IOnNotificationListener{

    void setString(Bundle bundle) throws  JSONException;

}
