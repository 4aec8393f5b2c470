package com.pelmeMex;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.db.dao.OauthDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.AccountLogin;
import com.pelmeMex.domain.UserConfig;
import com.pelmeMex.ui.WebViewActivity;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide state as statics: the stored login, the user context sent with requests,
 * version info, the contact caches and the one progress dialog.
 */
public class HuabaoApplication extends Application {

    public static Context applicationContext;

    public static AccountLogin accountLogin;

    public static UserContext userContext;

    public static VersionInfo versionInfo;

    public static UserConfig userConfig;

    /**
     * 本机通讯录缓存
     */
    public static List<SortModel> contactList;

    /**
     * 云端通讯录缓存
     */
    public static List<SortModel> cloudAddressBooks;

    private static ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();

        accountLogin = new AccountLogin();
        userContext = new UserContext();
        versionInfo = new VersionInfo();
        try {
            versionInfo.setVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionInfo.setVersionCode(0);
        }
        userConfig = new UserConfig();
        contactList = new ArrayList<>();
        cloudAddressBooks = new ArrayList<>();

        // 恢复已保存的登录信息; the request token is read from userContext
        new AccountDao(this).getAccountLoginInfo();
        if (userContext.getIsLogin()) {
            userContext.setToken(accountLogin.getToken());
            userContext.setMobile(accountLogin.getMobile());
            userContext.setLoginType(accountLogin.getLogintype());
        }
    }

    public static void showProgress(Context context, String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Returns the stored OAuth access token while it has not expired, else null.
     */
    public static String checkOath() {
        AccountLogin account = new OauthDao(applicationContext).getAccountOathInfo();
        if (account.getOath() != null && SysUtil.getUinxtime() < account.getOath_expire()) {
            return account.getOath();
        }
        return null;
    }

    /**
     * @param expireAt expiry time in Unix seconds
     */
    public static void saveOath(String token, long expireAt) {
        new OauthDao(applicationContext).saveOathInfo(expireAt, token);
        accountLogin.setOath(token);
        accountLogin.setOath_expire((int) expireAt);
    }

    /**
     * Removes the stored login and marks the account and the user context as signed out.
     */
    public static void deleteLogin() {
        new AccountDao(applicationContext).deleteLoginInfo();

        accountLogin.setIslogin(false);
        accountLogin.setToken(null);
        accountLogin.setMobile(null);
        accountLogin.setLogintype(0);
        accountLogin.setImei(null);

        userContext.setIsLogin(false);
        userContext.setToken(null);
        userContext.setMobile(null);
        userContext.setLoginType(0);
    }

    /**
     * 退出登录: the login plus the account's devices, callers and cloud address book.
     */
    public static void logoutUser() {
        deleteLogin();
        new PhoneDao(applicationContext).deletePhones();
        new CallerDao(applicationContext).deleteCallers();
        cloudAddressBooks.clear();
    }

    /**
     * @param isToken append "?token=" with the login token to the url
     */
    public static void onOpenWebView(Context context, String url, String title, boolean isToken) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("query", url);
        intent.putExtra("title", title);
        intent.putExtra("isToken", isToken);
        context.startActivity(intent);
    }
}
