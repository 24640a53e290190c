/*
 * Checks that Robolectric starts the app through MyApplication, and that a set-up LoginActivity
 * has its phone, password and button views bound, the button reads 登录, and a greenDAO session is
 * ready.
 */
package com.lanvaren.store.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lanvaren.store.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    @Test
    public void launcherStartsThroughTheAppWithItsViewsBound() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup runs create, start and resume, so the view fields must already be bound when the
        // asserts run.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.phoneTv);
        assertNotNull(activity.psEt);
        assertEquals("登录", activity.loginBt.getText().toString());
        assertNotNull(MyApplication.getDaoSession());
    }
}
