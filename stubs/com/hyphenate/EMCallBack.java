// Stand-in for the Hyphenate chat SDK (com.hyphenate), whose native SDK can't run here: the result callback of SDK calls.
package com.hyphenate;

/** Result callback of an SDK call. */
public interface EMCallBack {

    /** The call succeeded. */
    void onSuccess();

    /** The call failed with a code and reason. */
    void onError(int code, String error);

    /** Progress of the call. */
    void onProgress(int progress, String status);
}
