// Stand-in for the old WeChat SDK's SendMessageToWX: the request that shares a message to a
// WeChat chat.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        // scene: a chat with one friend
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}
