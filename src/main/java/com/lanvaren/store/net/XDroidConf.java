package com.lanvaren.store.net;

/** Development switches. */
public class XDroidConf {
    /** Logs the permission requests when true. */
    public static boolean DEV = false;
}
