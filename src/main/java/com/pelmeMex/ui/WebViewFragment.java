/*
 * Wraps a WebView built in code inside a platform fragment. onAttach keeps the activity as the
 * title listener when it implements OnGetTitleListener. onCreateView enables JavaScript and DOM
 * storage, keeps navigation inside the view with a plain WebViewClient, and forwards each received
 * title. The view exists only between onCreateView and onDestroyView; redirectToUrl passes each
 * URL through ServerInterceptor.rewrite before loading it.
 */
package com.pelmeMex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmeMex.util.http.ServerInterceptor;

/**
 * Platform fragment holding one WebView. Links open inside it, and each page title is passed to
 * the activity when it implements OnGetTitleListener.
 */
public class WebViewFragment extends Fragment {
    private WebView webView;
    private OnGetTitleListener onGetTitleListener;

    public interface OnJSActionListener {
        void onJSAction(String actionName, Bundle data);
    }

    public interface OnGetTitleListener {
        void onGetTitle(String title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnGetTitleListener) {
            onGetTitleListener = (OnGetTitleListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null when the activity does not implement the interface; titles are then
                // dropped.
                if (onGetTitleListener != null) {
                    onGetTitleListener.onGetTitle(title);
                }
            }
        });
        return webView;
    }

    /**
     * Loads url in the WebView; the view must exist, i.e. onCreateView has run.
     */
    public void redirectToUrl(String url) {
        webView.loadUrl(ServerInterceptor.rewrite(url));
    }

    @Override
    public void onDestroyView() {
        // destroy frees the WebView's resources, and the field is nulled afterwards so the
        // destroyed view is not reused.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
