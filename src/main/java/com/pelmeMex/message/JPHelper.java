/*
 * Connects JPush callbacks to the app: it reports the device's registration id and hands out
 * listeners that turn incoming bundles into MessageModel objects. The notification listener parses
 * the bundle extras into a MessageInfo and stores it through MessageDao. The message listener
 * parses custom messages and registration updates. Each callback that parses catches
 * JSONException, prints the stack trace and returns, so a bad payload never reaches the caller.
 */
package com.pelmeMex.message;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.db.dao.MessageDao;
import com.pelmeMex.message.listener.IOnMessageListener;
import com.pelmeMex.message.listener.IOnNotificationListener;
import com.pelmeMex.message.model.MessageModel;

import org.json.JSONException;

public class JPHelper {

    // get jpush registed id
    public static String getJPushRegisterId(){
        // Stays null while push is stopped, so callers must handle a missing id.
        String registration = null;
        if(!JPushInterface.isPushStopped(HuabaoApplication.applicationContext)){
            registration = JPushInterface.getRegistrationID(HuabaoApplication.applicationContext);
        }
        return  registration;
    }

    public IOnNotificationListener notificationListener(){
        return new IOnNotificationListener() {
            @Override
            public void setString(Bundle bundle){
                int notificationID = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                //message get int the extra data
                try{
                    // For NOTIFICATION, parserData deserializes EXTRA_EXTRA into a MessageInfo and
                    // copies EXTRA_ALERT onto it. When there is no extra JSON, extraData stays
                    // null and nothing is saved.
                    MessageModel model = new MessageModel(bundle, MessageModel.MessageType.NOTIFICATION).parserData();
                    if(model.getExtraData() != null){
                        // save the message to db
                        MessageDao messageDB = new MessageDao(HuabaoApplication.applicationContext);
                        messageDB.saveMessageInfo(model.getExtraData());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        };
    }

    public IOnMessageListener messageListener(){
        return new IOnMessageListener() {
            @Override
            public void setString(Bundle bundle){
                //message get int the extra data
                String messageContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                try{
                    // Parses EXTRA_MESSAGE into the messageData field of a new model.
                    MessageModel model = new MessageModel(bundle, MessageModel.MessageType.MESSAGE).parserData();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void setUI(Bundle bundle) {

            }

            @Override
            public void updateRegisterId(Bundle bundle) {
                //after the registered, will send message with the Id; this callback will trigger.
                String registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                try{
                    // Parses EXTRA_REGISTRATION_ID into the registerId field of a new model.
                    MessageModel model = new MessageModel(bundle, MessageModel.MessageType.REGIST).parserData();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        };
    }
}
