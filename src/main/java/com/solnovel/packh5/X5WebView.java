/*
 * All setup runs in the two-argument constructor, so it applies when the view is inflated from a
 * layout. The bridge receives this view and ENVIRONMENT, and page script reaches it under JS_NAME.
 */
package com.solnovel.packh5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The game's WebView (activity_main's x5_webView): JavaScript on, links kept inside, and the JS
 * bridge H5JsInterface registered as window.h5app.
 */
public class X5WebView extends WebView {
    public static final String JS_NAME = "h5app";
    public static final String ENVIRONMENT = "android";

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the link in this view instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The cast throws ClassCastException unless the view is inflated with an Activity context.
        addJavascriptInterface(new H5JsInterface((Activity) context, this, ENVIRONMENT), JS_NAME);
    }
}
