// Stand-in for the old WeChat SDK's BaseReq: the common base of the requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    // caller-chosen id of the request
    public String transaction;
}
