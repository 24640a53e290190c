package com.lanvaren.store.login.ui;

import static com.lanvaren.store.TestSupport.click;
import static com.lanvaren.store.TestSupport.lastToast;
import static com.lanvaren.store.TestSupport.logIn;
import static com.lanvaren.store.TestSupport.newPhone;
import static com.lanvaren.store.TestSupport.register;
import static com.lanvaren.store.TestSupport.smsCode;
import static com.lanvaren.store.TestSupport.type;
import static com.lanvaren.store.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.lanvaren.store.R;
import com.lanvaren.store.TestSupport;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.greendao.IMUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void server() throws Exception {
        TestSupport.useServer();
    }

    /**
     * click resets the toasts first, so an equal toast from before the click cannot end the wait.
     */
    private static void toastAfter(Activity activity, int id, String toast) throws InterruptedException {
        click(activity, id);
        waitFor(() -> toast.equals(lastToast()));
    }

    /**
     * The tests change this id between logins: they expect a second device to be refused until the
     * account is unbound.
     */
    private static void setDevice(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        toastAfter(activity, R.id.getCode_bt, "请输入手机号码");
        // Seven digits are refused as malformed, while newPhone's 11 digits pass.
        type(activity, R.id.phone_et, "1390000");
        toastAfter(activity, R.id.getCode_bt, "请输入正确手机号码");
        String phone = newPhone();
        type(activity, R.id.phone_et, phone);
        // smsCode captures standard output while the click runs and reads the code printed for
        // this phone.
        String code = smsCode(phone, () -> click(activity, R.id.getCode_bt));
        waitFor(() -> "验证码已发送".equals(lastToast()));
        assertFalse(activity.getCodeBt.isEnabled());
        // After sending, the button is disabled and its text shows a countdown ending in "s".
        assertTrue(activity.getCodeBt.getText().toString().endsWith("s"));

        type(activity, R.id.code_et, code);
        type(activity, R.id.ps_et, "secret1");
        // The referrer ID is checked before the agreement tick, so it is filled before the tick is
        // tested.
        toastAfter(activity, R.id.register_bt, "请输入推荐人ID");
        type(activity, R.id.recommended_et, "1");
        toastAfter(activity, R.id.register_bt, "请阅读并同意《趣任务用户协议》");
        click(activity, R.id.check_iv);
        // Ticking swaps the check image to dl_tyxy_h_icon.
        assertEquals(R.drawable.dl_tyxy_h_icon, shadowOf(activity.checkIv.getDrawable()).getCreatedFromResId());
        click(activity, R.id.register_bt);
        waitFor(activity::isFinishing);

        setDevice("device-a");
        // logIn returns the intent the login screen started, here the main screen.
        Intent opened = logIn(phone, "secret1");
        assertEquals(NewMainActivity.class.getName(), opened.getComponent().getClassName());
        SystemParams session = SystemParams.getInstance();
        assertEquals(phone, session.getMobile());
        assertEquals("secret1", session.getPassword());
        assertTrue(session.getName().startsWith("用户"));
        assertTrue(session.getToken().length() > 0);
        // The nickname stored in the local database under the phone must equal the session name.
        assertEquals(session.getName(), MyApplication.getDaoSession().load(IMUser.class, phone).getNickname());
        assertTrue(EMClient.getInstance().isConnected());
    }

    @Test
    public void loginChecksItsFieldsAndOpensTheOtherScreens() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        toastAfter(activity, R.id.login_bt, "请输入用户名或手机号");
        type(activity, R.id.phone_tv, "13900000000");
        toastAfter(activity, R.id.login_bt, "请输入密码");
        // The clear icon shows once the phone field has text and hides when clearing empties it.
        assertEquals(View.VISIBLE, activity.phoneClearIv.getVisibility());
        click(activity, R.id.phone_clear_iv);
        assertEquals("", activity.phoneTv.getText().toString());
        assertEquals(View.GONE, activity.phoneClearIv.getVisibility());
        type(activity, R.id.ps_et, "x");
        click(activity, R.id.ps_clear_iv);
        assertEquals("", activity.psEt.getText().toString());

        int[] links = {R.id.forget_tv, R.id.unBind_tv, R.id.register_bt};
        Class<?>[] screens = {ForgetActivity.class, UnBindActivity.class, RegisterActivity.class};
        for (int i = 0; i < links.length; i++) {
            // getNextStartedActivity removes each intent it returns, so each turn sees only the
            // screen its own click started.
            click(activity, links[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.agreement_tv);
        assertEquals(WebActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        click(register, R.id.login_tv);
        assertTrue(register.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = newPhone();
        register(phone, "old-pass");
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(activity, R.id.phone_et, phone);
        String code = smsCode(phone, () -> click(activity, R.id.getCode_bt));
        type(activity, R.id.code_et, code);
        type(activity, R.id.ps_et, "new-pass");
        type(activity, R.id.confirm_ps_et, "other");
        toastAfter(activity, R.id.confirm_bt, "两次密码输入不一致");
        type(activity, R.id.confirm_ps_et, "new-pass");
        toastAfter(activity, R.id.confirm_bt, "密码修改成功");
        assertTrue(activity.isFinishing());

        setDevice("device-r");
        // A null intent means the login stopped on a toast; the old password must now fail.
        assertEquals(null, logIn(phone, "old-pass"));
        assertEquals("密码错误", lastToast());
        assertEquals(NewMainActivity.class.getName(), logIn(phone, "new-pass").getComponent().getClassName());
    }

    @Test
    public void aSecondDeviceIsRefusedUntilUnbound() throws Exception {
        String phone = newPhone();
        register(phone, "pass");
        setDevice("device-1");
        logIn(phone, "pass");
        setDevice("device-2");
        // The same account from device-2 is refused while bound to device-1.
        assertEquals(null, logIn(phone, "pass"));
        assertEquals("该账号已绑定其他设备", lastToast());

        UnBindActivity activity = Robolectric.buildActivity(UnBindActivity.class).setup().get();
        type(activity, R.id.phone_et, phone);
        type(activity, R.id.ps_et, "pass");
        // Phone and password alone are not enough; a code is required.
        toastAfter(activity, R.id.confirm_bt, "请输入验证码");
        String code = smsCode(phone, () -> click(activity, R.id.getCode_bt));
        type(activity, R.id.code_et, code);
        toastAfter(activity, R.id.confirm_bt, "解绑成功");
        assertTrue(activity.isFinishing());
        assertEquals(NewMainActivity.class.getName(), logIn(phone, "pass").getComponent().getClassName());
    }

    @Test
    public void agreementShowsThePageTheServerNames() throws Exception {
        String server = TestSupport.useServer();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // WebActivity loads agreement.html under the same base that store.api names.
        waitFor(() -> (server + "agreement.html").equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void errorsShowWhatWentWrong() throws Exception {
        String phone = newPhone();
        register(phone, "pass");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.phone_et, phone);
        // A code that was never sent is expected to be rejected as wrong, keeping the screen open.
        type(activity, R.id.code_et, "000000");
        type(activity, R.id.ps_et, "pass");
        type(activity, R.id.recommended_et, "1");
        click(activity, R.id.check_iv);
        toastAfter(activity, R.id.register_bt, "验证码错误");
        assertFalse(activity.isFinishing());

        try {
            // Nothing is expected to listen on port 1, so the request fails before any answer
            // arrives.
            System.setProperty("store.api", "http://127.0.0.1:1/");
            logIn(phone, "pass");
            assertEquals("网络无连接", lastToast());
            // The image server answers every path with PNG bytes, which the login cannot parse as
            // its answer.
            System.setProperty("store.api", TestSupport.imageServer());
            logIn(phone, "pass");
            assertEquals("数据解析异常", lastToast());
        } finally {
            // store.api is process-wide, so it is restored for the tests that follow.
            TestSupport.useServer();
        }
    }
}
