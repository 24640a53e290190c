package com.lanvaren.store;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanvaren.store.utils.MyWebChromeClient;

/**
 * The bridge WebView of the web screens.
 */
public class ZpWebView extends BridgeWebView {

    public ZpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setDomStorageEnabled(true);
    }

    /** Hands the page's file chooser requests to callBack. */
    public void setOpenFileChooserCallBack(MyWebChromeClient.OpenFileChooserCallBack callBack) {
        setWebChromeClient(new MyWebChromeClient(callBack));
    }
}
