// Stand-in for the old WeChat SDK's SendAuth: the WeChat sign-in request and its response.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        // authorization code to trade for an access token
        public String code;

        // type 1 is the sign-in response (WXEntryActivity checks for it)
        @Override
        public int getType() {
            return 1;
        }
    }
}
