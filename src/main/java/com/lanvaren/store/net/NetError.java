/*
 * Carries a failure type from 0 to 5 with the exception, so handlers switch on getType instead of
 * on the exception class.
 */
package com.lanvaren.store.net;

/**
 * A failed request, by type: what BaseActivity.showDError shows for each.
 */
public class NetError extends Exception {

    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int AuthError = 2;
    public static final int NoDataError = 3;
    public static final int BusinessError = 4;
    public static final int OtherError = 5;

    private final int type;

    /**
     * Holds a failure read from a server answer, with the server's message; the Throwable form
     * wraps an underlying exception as the cause.
     */
    public NetError(String message, int type) {
        super(message);
        this.type = type;
    }

    public NetError(Throwable cause, int type) {
        super(cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
