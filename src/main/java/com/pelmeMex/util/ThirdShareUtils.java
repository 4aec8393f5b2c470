/*
 * Wraps the WeChat and QQ SDKs and the Android SMS intent so the app can share one fixed download
 * page, start third-party login, and check which share targets this device can use. Every call
 * builds a fresh IWXAPI or Tencent instance, so no SDK state is kept between calls. Share and
 * login results come back through the SDKs' own callbacks or the passed IUiListener, not as return
 * values. Only the check methods, sendSMS and checkShareAppList return data. When WeChat is
 * missing, the app-wide progress indicator is dismissed before the toast, so a caller's spinner
 * does not hang.
 */
package com.pelmeMex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.pelmeMex.Constant;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.ActionItem;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThirdShareUtils {
    /***************点开Dialog点击微信好友分享***************/
    public static void shareToWechatFriends(Context context) {
        // Unlike wechatLogin, this registers the app id before the install check, so registration
        // runs even when WeChat is absent. The API uses the application context, while the toast
        // uses the caller's context.
        IWXAPI api = WXAPIFactory.createWXAPI(HuabaoApplication.applicationContext, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            HuabaoApplication.dismissProgress();
            Toast.makeText(context, "未检测到客户端，请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://download.example/android";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "随身MIFI";
            msg.description = "MIFI诚邀您加入";
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so two shares started
            // in the same millisecond would carry the same id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends the page to a single chat chosen in WeChat, not to a public
            // feed.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /***************开启微信thirdLogin***************/
    public static void wechatLogin(final Activity activity) {
        // Here the passed activity, not the application context, backs the API, and registration
        // happens only after the install check passes.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            HuabaoApplication.dismissProgress();
            Toast.makeText(activity, "未检测到客户端，请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            api.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // The auth result arrives later through the SDK's response handling, not from this
            // method. The state value is a fixed string, so it cannot tell one login attempt from
            // another.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    /***************开启QQ thirdLogin***************/
    public static void qqLogin(Activity activity, IUiListener loginListener) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // When a valid session already exists, nothing happens: there is no login and
        // loginListener is never called.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, "all", loginListener);
            Logger.d("qq login","qqlogin");
        }
    }

    /***************点开Dialog点击QQ好友分享***************/
    public static void shareToQQFriends(Activity activity, IUiListener iUiListener) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", HuabaoApplication.applicationContext);
        // The directory and file name are joined with no separator between them, so
        // Constant.logoDir must end with one. The image is read from this path, so the file has to
        // be written there before sharing.
        String url = Environment.getExternalStorageDirectory() + File.separator + Constant.logoDir + Constant.logoFileName;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "随身MIFI");
        params.putString("summary", "MIFI诚邀您加入");
        params.putString("targetUrl", "https://download.example/android");
        params.putString("imageLocalUrl", url);
        params.putString("appName", "随身MIFI");
        mTencent.shareToQQ(activity, params, iUiListener);
    }

    /***************进行短信分享***************/
    public static Intent sendSMS() {
        String body = "我要共享这个软件" + "\nhttps://download.example/android";
        String subject = "我要共享这个软件";
        String text = "I would like to share this with you...";
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        mIntent.putExtra("sms_body", body);
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mIntent.putExtra(Intent.EXTRA_TEXT, text);
        mIntent.setType("vnd.android-dir/mms-sms");
        // The intent is only built here, never started. The caller must launch it, and there is no
        // recipient, so the user picks one in the SMS app.
        return mIntent;
    }

    /**
     * Returns true only when WeChat is installed and its reported supported API level is at least
     * the threshold 0x22000001. A missing or older client gives false.
     */
    public static boolean checkWXSupport(){
        IWXAPI api = WXAPIFactory.createWXAPI(HuabaoApplication.applicationContext, "YOUR_WX_APP_ID");
        boolean bIsWechatInstalled = api.isWXAppInstalled();
        if (bIsWechatInstalled) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion < 0x22000001) {//微信支持的API版本过低
                return false;
            } else {
                return true;
            }
        }else{
            return false;
        }
    }

    /**
     * Checks installation only, unlike checkWXSupport, which also checks the API level.
     */
    public static boolean checkWXInstall(){
        IWXAPI api = WXAPIFactory.createWXAPI(HuabaoApplication.applicationContext, "YOUR_WX_APP_ID");
        return api.isWXAppInstalled();
    }

    /**
     * Launches WeChat's own main screen. No message or login request is sent.
     */
    public static void openWXApp(){
        IWXAPI api = WXAPIFactory.createWXAPI(HuabaoApplication.applicationContext, "YOUR_WX_APP_ID");
        api.openWXApp();

    }
    //筛选当前设备可用的分享方式
    public static List<ActionItem> checkShareAppList(){
        // Builds a new list, in the same order, of the Constant.ShareDialogList entries this
        // device can use, copying name, icon and package into fresh ActionItem objects so the
        // shared list is left unchanged. For example, for entries [WeChat, 短信] on a phone with
        // WeChat installed but no SIM, the result is [WeChat]. The result may be empty.
        List<ActionItem> mNewShareList = new ArrayList<ActionItem>();
            for(int i = 0;i < Constant.ShareDialogList.size();i++){
                //短信分享需要有SIM卡
                if(Constant.ShareDialogList.get(i).getName().contains("短信")){
                    // Entries whose name contains 短信 are kept only when a SIM card is present, and
                    // their package name is not checked.
                    if(SysUtil.isSimExist()){
                        ActionItem info = new ActionItem();
                        info.setName(Constant.ShareDialogList.get(i).getName());
                        info.setIcon(Constant.ShareDialogList.get(i).getIcon());
                        info.setPackageName(Constant.ShareDialogList.get(i).getPackageName());
                        mNewShareList.add(info);
                    }
                }else{
                    // Every other entry is kept only if its package name is installed on this
                    // device.
                    if(SysUtil.checkApplicationIsInstalled(HuabaoApplication.applicationContext, Constant.ShareDialogList.get(i).getPackageName())){
                        ActionItem info = new ActionItem();
                        info.setName(Constant.ShareDialogList.get(i).getName());
                        info.setIcon(Constant.ShareDialogList.get(i).getIcon());
                        info.setPackageName(Constant.ShareDialogList.get(i).getPackageName());
                        mNewShareList.add(info);
                    }
                }
            }
        return mNewShareList;
    }
}
