// Stand-in for the identity check SDK (RPSDK): no identity check service is
// here, so start() answers AUDIT_NOT at once unless a test sets another answer.
package com.alibaba.security.rp;

import android.content.Context;

/** Answers identity checks without doing any check. */
public class RPSDK {

    /** Outcome of an identity check. */
    public enum AUDIT { AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT }

    /** Told the outcome of an identity check. */
    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    /** The outcome start() answers; AUDIT_NOT unless a test sets it. */
    public static AUDIT answer = AUDIT.AUDIT_NOT;

    /** Answers listener with the current answer on the calling thread. */
    public static void start(String token, Context context, RPCompletedListener listener) {
        listener.onAuditResult(answer, "");
    }
}
