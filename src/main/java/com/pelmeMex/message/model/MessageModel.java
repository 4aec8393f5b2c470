/*
 * Wraps one JPush bundle together with a MessageType, and on parserData copies the matching bundle
 * value into one public field. The constructor only stores the bundle and the type, so parserData
 * must be called before reading registerId, extraData or messageData. parserData returns this, so
 * the call can be chained. REGIST fills registerId, NOTIFICATION fills extraData and MESSAGE fills
 * messageData; the other two fields stay null.
 */
package com.pelmeMex.message.model;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.pelmeMex.domain.MessageInfo;
import com.pelmeMex.util.http.JSONSerializer;

import org.json.JSONException;

public class MessageModel {

    /**
     * OPENMESSAGE and OTHER have no case in parserData, so parsing a model of either type leaves
     * every field null.
     */
    public enum MessageType{
        REGIST,
        NOTIFICATION,
        MESSAGE,
        OPENMESSAGE,
        OTHER;
    }

    private Bundle bundle;
    public MessageType messageType;
    // message type mean, regidtered message, notification message, normal message
    public String registerId;
    //register info
    public MessageInfo extraData;
    //string type in the extra
    public String messageData;


    /**
     * Declares JSONException but does no parsing; errors can only come later, from parserData.
     */
    public MessageModel(Bundle data, MessageType type) throws JSONException {
        this.bundle = data;
        this.setMessageType(type);
    }

    public MessageType getMessageType(){
        return this.messageType;
    }

    public void setMessageType(MessageType type){
        this.messageType = type;
    }

    public MessageModel parserData() throws JSONException {

        // A null messageType makes this enum switch throw NullPointerException.
        switch (getMessageType()){
            case REGIST:
                setRegisterId(bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case NOTIFICATION:
                setExtraData(bundle.getString(JPushInterface.EXTRA_EXTRA), bundle.getString(JPushInterface.EXTRA_ALERT));
                break;
            case MESSAGE:
                this.setMessageData(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                break;
        }

        return this;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public MessageInfo getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData, String alert) throws JSONException {
        // Example: valid extra JSON with alert "Hi" gives a MessageInfo whose alert is "Hi". A
        // null extra with alert "Hi" leaves extraData unchanged and drops the alert.
        if (extraData != null) {
            // Malformed JSON gives null here (Deserialize drops the error), so no alert is set.
            this.extraData = JSONSerializer.Deserialize(extraData, MessageInfo.class);
        }
        if (alert != null && this.extraData != null) {
            this.extraData.setAlert(alert);
        }
    }

    public String getMessageData() {
        return messageData;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }
}
