// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves: the answer callback of the page bridge.
package com.github.lzyzsd.jsbridge;

/** Receives the answer to a bridge call. */
public interface CallBackFunction {

    /** Called with the answer data. */
    void onCallBack(String data);
}
