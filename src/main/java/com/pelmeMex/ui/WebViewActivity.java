/*
 * Hosts a WebViewFragment under the app's custom toolbar and loads one start URL into it. onCreate
 * reads "query", "title" and "isToken" from the launching Intent, appends the user token as a
 * query parameter when isToken is set, and stores the result as the start URL. onStart then
 * redirects the fragment to that URL only while urlLoaded is false. urlLoaded is kept in saved
 * instance state, so a recreated activity does not load again. The static instance is set in
 * onCreate and cleared in onDestroy, and reloadUrl can replace the page with one built from an
 * account type and a page name.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.util.SysUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, WebViewFragment.OnJSActionListener,WebViewFragment.OnGetTitleListener {
    private WebViewFragment webViewFragment;
    /**
     * True once the fragment has been sent a URL, either by onStart or by reloadUrl. It is
     * restored from saved state.
     */
    private boolean urlLoaded = false;
    /**
     * Only set by setRequireUser and carried through saved state; nothing in this class reads it
     * otherwise.
     */
    private boolean requireUser = false;

    ActionBar actionBar;
    TextView barTitle;
    ImageButton barLeft,barRight;

    private String startUrl;
    /**
     * Refreshed from userContext in each onStart. onCreate declares a local of the same name, so
     * this field is not used when the start URL is built.
     */
    String userToken;

    public static WebViewActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);  //找到toolbar
        setSupportActionBar(toolbar);   //将toolbar与actionbar绑定
        actionBar = getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//显示自定义标题
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = ((ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left));
            barTitle = ((TextView) actionBar.getCustomView().findViewById(R.id.bar_title));
            barRight = ((ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right));
            barLeft.setOnClickListener(this);
            barTitle.setText("加载中...");
        }

        // Looked up through the framework FragmentManager, so the layout's fragment with this id
        // must be a framework fragment of type WebViewFragment.
        webViewFragment = (WebViewFragment)getFragmentManager().findFragmentById(R.id.webview_fragment_page);

        if(savedInstanceState != null) {
            urlLoaded = savedInstanceState.getBoolean("urlLoaded");
            requireUser = savedInstanceState.getBoolean("requireUser");
        }

        Intent intent = getIntent();

        String userToken = HuabaoApplication.userContext.getToken();
        String url = intent.getStringExtra("query");
        String pageTitle = intent.getStringExtra("title");
        boolean isToken = intent.getBooleanExtra("isToken",false);

        // The intent title replaces the "loading" text only when it is non-empty.
        if(SysUtil.isEmptyString(pageTitle) == false) this.barTitle.setText(pageTitle);
        // For example, query "page" with token T becomes "page?token=T". Without isToken the query
        // is used unchanged.
        if(isToken)
            setStartUrl(url + "?token=" + userToken);
        else
            setStartUrl(url);

        // Points the static reference at the newest created activity.
        instance = this;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish runs whatever the superclass returned, and true tells the framework that the up
        // press was handled.
        super.onSupportNavigateUp();
        finish();
        return true;
    }

    public void reloadUrl(String accountType,String page){
        String token = HuabaoApplication.userContext.getToken();

        // Builds the URL from a fixed host, the account type, the page and the current token;
        // account type "a" with page "b" gives a path of "/a/b?token=T". Setting urlLoaded stops
        // onStart from redirecting back to the start URL.
        this.setStartUrl("https://203.0.113.10/" + accountType +"/" + page + "?token=" + token);
        webViewFragment.redirectToUrl(this.getStartUrl());
        urlLoaded = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        userToken = HuabaoApplication.userContext.getToken();
        // onStart runs on every return to the foreground, and this flag limits the redirect to the
        // first time.
        if(!urlLoaded){
            webViewFragment.redirectToUrl(this.getStartUrl());
            urlLoaded = true;
        }
    }

    @Override
    public void onJSAction(String actionName, Bundle data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_left:
                this.onSupportNavigateUp();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both flags survive recreation, for example on rotation. The restored urlLoaded keeps
        // onStart from redirecting again.
        outState.putBoolean("urlLoaded",urlLoaded);
        outState.putBoolean("requireUser",requireUser);
        super.onSaveInstanceState(outState);
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setRequireUser(boolean requireUser) {
        this.requireUser = requireUser;
    }

    @Override
    public void onGetTitle(String title) {}

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points to this activity, so destroying
        // an older activity does not clear a newer one's reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
