/*
 * Bridge object for WebView JavaScript that keeps a Context; its script-callable init method has
 * an empty body.
 */
package com.pelmeMex.ui.WebInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {

    Context mContext;

    public WebAppInterface(Context context){
        mContext=context;
    }
    @JavascriptInterface
    public void init(){

    }
}
