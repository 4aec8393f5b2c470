package com.pelmeMex;

import com.pelmeMex.domain.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide constants.
 */
public class Constant {

    /**
     * OAuth client credentials, sent as HTTP Basic auth to oauth/token/.
     */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * 短信验证码登录
     */
    public static final int LOGIN_TYPE_SMS = 1;

    /**
     * 客服电话
     */
    public static final String SERVICE_TELEPHONE = "4001234567";

    /**
     * Regexes for reading the code out of a verification SMS: the sender tag, then the text just
     * before the code.
     */
    public static final String UIMBANK_PREFIX = "【MiFi代理】";
    public static final String SMS_PREFIX = "验证码[:：]";

    /**
     * Directories relative to external storage.
     */
    public static final String cacheDir = "MiFiAgent/download/";
    public static final String imageDir = "MiFiAgent/images";
    public static final String logoDir = "MiFiAgent/logo/";
    public static final String logoFileName = "logo.png";

    /**
     * 分享方式
     */
    public static final List<ActionItem> ShareDialogList = new ArrayList<>();

    static {
        ShareDialogList.add(new ActionItem("微信好友", android.R.drawable.ic_menu_share, "com.tencent.mm"));
        ShareDialogList.add(new ActionItem("微信朋友圈", android.R.drawable.ic_menu_share, "com.tencent.mm"));
        ShareDialogList.add(new ActionItem("QQ好友", android.R.drawable.ic_menu_share, "com.tencent.mobileqq"));
        ShareDialogList.add(new ActionItem("短信", android.R.drawable.sym_action_email, "com.android.mms"));
    }

    public static class WarningMessage {
        public static String dialogFail = "提交失败，倒计时结束后将重新获取认证状态";
    }
}
