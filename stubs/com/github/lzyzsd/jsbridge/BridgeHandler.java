// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves: a native handler the page can call.
package com.github.lzyzsd.jsbridge;

/** Handles a call from the page. */
public interface BridgeHandler {

    /** Handles the call data; answers through the given function. */
    void handler(String data, CallBackFunction function);
}
