// Stand-in for the RxPermissions library: asks for Android runtime permissions
// through a headless support Fragment and answers with an RxJava Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asks for runtime permissions on behalf of a FragmentActivity. */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private boolean logging;

    /** Makes a permission asker for the given activity. */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Turns logging of each request's outcome on or off. */
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** Emits one Boolean: true only when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            return fragment().ask(missing.toArray(new String[0]));
        }).doOnNext(granted -> {
            if (logging) {
                Log.d(TAG, "request " + Arrays.toString(permissions)
                        + (granted ? " granted" : " denied"));
            }
        });
    }

    /** Finds the headless fragment, adding it if it is not there yet. */
    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }
}
