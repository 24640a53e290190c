// Stand-in for RxPermissions' headless fragment: asks the system for
// permissions and hands the answer to RxPermissions. It is public (not
// package-private) because the support FragmentManager refuses to add a
// fragment class that is not public.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Headless fragment that asks for permissions; used only by RxPermissions. */
public class RxPermissionsFragment extends Fragment {

    static final int REQUEST_CODE = 42;

    private PublishSubject<Boolean> subject;

    /** Needed by the FragmentManager. */
    public RxPermissionsFragment() {
    }

    /** Asks the system for the given permissions; emits once, true if all granted. */
    Observable<Boolean> ask(String[] permissions) {
        subject = PublishSubject.create();
        requestPermissions(permissions, REQUEST_CODE);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || subject == null) {
            return;
        }
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        PublishSubject<Boolean> s = subject;
        subject = null;
        s.onNext(all);
        s.onComplete();
    }
}
