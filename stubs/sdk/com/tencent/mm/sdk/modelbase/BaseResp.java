// Stand-in for the old WeChat SDK's BaseResp: the common base of the responses WeChat returns,
// with the result codes the app switches on.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    // the kind of request this answers (1: sign-in, see SendAuth.Resp)
    public abstract int getType();
}
