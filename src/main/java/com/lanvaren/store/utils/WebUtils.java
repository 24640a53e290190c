package com.lanvaren.store.utils;

import android.webkit.WebView;

public class WebUtils {

    /** Pinch zoom stays, the on-screen zoom buttons go. */
    public static void setZoomControlGone(WebView webView) {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }
}
