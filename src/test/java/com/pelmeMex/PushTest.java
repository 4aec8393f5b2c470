package com.pelmeMex;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelmeMex.db.dao.MessageDao;
import com.pelmeMex.domain.MessageInfo;
import com.pelmeMex.ui.PushMessageActivity;

import org.junit.Test;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    private PushMessageActivity open() {
        bind("13800000001", "10001", IMEI);
        return fromHome(R.id.pushmessage, PushMessageActivity.class);
    }

    @Test
    public void messageIsPushedToTheDevice() {
        PushMessageActivity push = open();
        assertEquals("消息推送", barTitle(push));
        assertEquals("当前是给话宝手机" + IMEI + "推送消息", text(push.getWindow().getDecorView(), R.id.top_tips));
        ((EditText) push.findViewById(R.id.message_content)).setText("今晚七点回家吃饭");
        push.findViewById(R.id.send_message).performClick();
        waitForToast("发送成功");
        // A successful send closes the screen.
        assertTrue(push.isFinishing());
        JsonObject sent = device(IMEI).getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("今晚七点回家吃饭", sent.get("content").getAsString());
    }

    @Test
    public void emptyMessageIsRefused() {
        PushMessageActivity push = open();
        push.findViewById(R.id.send_message).performClick();
        waitForToast("请输入推送内容");
        assertFalse(push.isFinishing());
        // A refused send leaves the device record without a "messages" array at all.
        assertNull(device(IMEI).get("messages"));
    }

    /** Broadcasts the intent as the push service does for this app. */
    private static void push(Intent intent) {
        // Package and category address the broadcast to this app as the push service does.
        HuabaoApplication.applicationContext.sendBroadcast(intent.setPackage("com.pelmeMex").addCategory("com.pelmeMex"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedNotificationIsSaved() {
        // A custom message is broadcast first; the single saved row below shows that only the
        // notification is stored.
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":1}"));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_ALERT, "话宝手机860000000000011余额不足")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":2,\"detail\":\"请及时充值\"}"));
        List<MessageInfo> saved = new MessageDao(HuabaoApplication.applicationContext).getMsgInfo();
        assertEquals(1, saved.size());
        assertEquals("话宝手机860000000000011余额不足", saved.get(0).getAlert());
        assertEquals("请及时充值", saved.get(0).getDetail());
        assertEquals(2, saved.get(0).getType());
        // A freshly saved notification counts as unread.
        assertTrue(new MessageDao(HuabaoApplication.applicationContext).hasUnread());
    }
}
