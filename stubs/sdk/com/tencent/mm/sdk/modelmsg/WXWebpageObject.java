// Stand-in for the old WeChat SDK's WXWebpageObject: the link a shared WeChat message opens.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
