/*
 * Robolectric tests that drive NewMainActivity through its web page bridge. Each test calls a
 * named handler with JSON through pageCall, then checks the answer the page gets back, the toasts,
 * the screens started, and what reaches WeChat, Alipay's PayTask, EMClient, RPSDK and the media
 * scanner. setUp clears the location fields and paySelect on MyApplication and stores a token
 * before building the activity, because the page URL is built from them at creation. tearDown
 * resets the static Alipay status and audit answer that tests change, logs the chat client out,
 * and runs the activity to destroy, so the next test starts from the same state.
 */
package com.lanvaren.store.login.ui;

import static com.lanvaren.store.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.PayTask;
import com.hyphenate.chat.EMClient;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.wxapi.WXEntryActivity;
import com.lanvaren.store.wxapi.WXPayEntryActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /**
     * The toast shown after a permission request is denied; ChatTest asserts the same text.
     */
    static final String DENIED = "您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限";

    ActivityController<NewMainActivity> controller;
    NewMainActivity activity;

    @Before
    public void setUp() {
        // Empty city, lon and lat leave the location part of the page URL empty, as
        // pageLoadsWithStoredToken expects.
        MyApplication.city = MyApplication.lon = MyApplication.lat = "";
        MyApplication.paySelect = 0;
        // The token must be stored before the build, because it goes into the URL the page loads
        // on creation.
        SystemParams.getInstance().setToken("tok123");
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Other tests start from these values: the first zhifubaoPay call expects a failure, and
        // the first facerecognition call expects a cancel.
        PayTask.resultStatus = "4000";
        RPSDK.answer = RPSDK.AUDIT.AUDIT_NOT;
        EMClient.getInstance().logout(true);
        // Runs the rest of the lifecycle so the activity's destroy-time cleanup happens between
        // tests.
        controller.pause().stop().destroy();
    }

    String answer() throws Exception {
        return pageAnswer(activity.webView);
    }

    /**
     * Handlers that answer later are awaited here; the lambda cannot throw the checked exception
     * from answer(), so it rethrows it as an AssertionError.
     */
    void waitAnswer(String expected) throws Exception {
        waitFor(() -> {
            try {
                return expected.equals(answer());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    void call(String name, String data) throws Exception {
        pageCall(activity.webView, name, data);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next screen in
     * start order.
     */
    void assertStarted(Class<?> cls) {
        assertEquals(cls.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageLoadsWithStoredToken() {
        // With token tok123 and empty location fields, the query comes out as
        // token=tok123&lon=&lat=&city=.
        assertEquals("file:///android_asset/index.html#/?token=tok123&lon=&lat=&city=",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void zhifubaoPayAnswersByAlipayStatus() throws Exception {
        // The Alipay status decides the answer: the default 4000 gives "1" with a failure toast,
        // 9000 gives "0" with a success toast, and 6001 gives "2".
        call("zhifubaoPay", "{\"datasj\":\"order=1\"}");
        waitAnswer("1");
        assertEquals("支付失败", lastToast());
        PayTask.resultStatus = "9000";
        call("zhifubaoPay", "{\"datasj\":\"order=2\"}");
        waitAnswer("0");
        assertEquals("支付成功", lastToast());
        PayTask.resultStatus = "6001";
        call("zhifubaoPay", "{\"datasj\":\"order=3\"}");
        waitAnswer("2");
    }

    @Test
    public void weixinPaySendsPayReqAndRelaysWeChatAnswer() throws Exception {
        List<BaseReq> sent = recordWeChat();
        // The page's "packagex" field ends up in the request's packageValue; every other field
        // keeps its own name.
        call("weixinPay", "{\"appid\":\"wxa\",\"noncestr\":\"n\",\"packagex\":\"Sign=WXPay\","
                + "\"partnerid\":\"p\",\"prepayid\":\"pre\",\"timestamp\":\"123\",\"sign\":\"s\"}");
        assertEquals(1, sent.size());
        PayReq req = (PayReq) sent.get(0);
        assertEquals(Arrays.asList("wxa", "n", "Sign=WXPay", "p", "pre", "123", "s"), Arrays.asList(
                req.appId, req.nonceStr, req.packageValue, req.partnerId, req.prepayId, req.timeStamp, req.sign));
        // WXPayEntryActivity passes WeChat's errCode on to the page: 0 becomes "0", -1 becomes "1"
        // and -2 becomes "2", which is each code's index in codes.
        int[] codes = {0, -1, -2};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
            assertEquals(String.valueOf(i), answer());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesSendThumbnailWhenThePictureLoadsAndRelayAnswer() throws Exception {
        List<BaseReq> sent = recordWeChat();
        String pic = imageServer() + "thumb.png";
        // the last three pictures can't be had: shared all the same, without a thumbnail
        Object[][] cases = {{"wxShare", "2", 0, WXWebpageObject.class, pic}, {"pyqShare", "1", 1, WXVideoObject.class, pic},
                {"wxShare", "3", 0, WXWebpageObject.class, pic}, {"pyqShare", "1", 1, WXVideoObject.class, useServer() + "missing.png"},
                {"wxShare", "2", 0, WXWebpageObject.class, "not a url"}, {"pyqShare", "3", 1, WXWebpageObject.class, ""}};
        for (Object[] c : cases) {
            int before = sent.size();
            call((String) c[0], "{\"title\":\"T\",\"url\":\"http://x/\",\"titlepic\":\"" + c[4]
                    + "\",\"miaosu\":\"d\",\"type\":\"" + c[1] + "\"}");
            // A share is sent only after its thumbnail load finishes or fails, which happens off
            // the calling thread, so the test waits for one new request.
            waitFor(() -> sent.size() > before);
            assertEquals(before + 1, sent.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(before);
            assertEquals(c[2], req.scene);
            assertTrue(((Class<?>) c[3]).isInstance(req.message.mediaObject));
            // This compares references on purpose: only rows holding this same pic String expect
            // thumbData.
            assertEquals(c[4] == pic, req.message.thumbData != null);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = 0;
            // A WeChat share response with errCode 0 must answer "1" to the page, whatever the
            // scene.
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
            assertEquals("1", answer());
        }
        // two shares at once each send their own thumbnail
        call("wxShare", "{\"url\":\"http://x/\",\"titlepic\":\"" + pic + "\",\"type\":\"2\"}");
        call("pyqShare", "{\"url\":\"http://x/\",\"titlepic\":\"" + pic + "\",\"type\":\"3\"}");
        // The two calls run back to back with no wait between them, so the pause and the count
        // check make sure both sends finished, each with a thumbnail of its own.
        Thread.sleep(500);
        waitFor(() -> sent.size() == cases.length + 2);
        assertNotNull(((SendMessageToWX.Req) sent.get(cases.length)).message.thumbData);
        assertNotNull(((SendMessageToWX.Req) sent.get(cases.length + 1)).message.thumbData);
    }

    @Test
    public void mineSharesSendDownloadedImage() throws Exception {
        List<BaseReq> sent = recordWeChat();
        // The loop index is also the expected scene: wxShareMine sends to 0 and pyqShareMine sends
        // to 1.
        String[] names = {"wxShareMine", "pyqShareMine"};
        for (int scene = 0; scene < 2; scene++) {
            int before = sent.size();
            call(names[scene], "{\"url\":\"" + imageServer() + "mine.png\"}");
            waitFor(() -> sent.size() > before);
            assertEquals(before + 1, sent.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(before);
            assertEquals(scene, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
        }
        // a picture that can't be had sends nothing and stops no thread; two at once send their own
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on a background thread is gathered here instead of being lost; the
        // previous handler is put back in finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            call("wxShareMine", "{\"url\":\"" + useServer() + "missing.png\"}");
            call("pyqShareMine", "{\"url\":\"\"}");
            call("wxShareMine", "{\"url\":\"" + imageServer() + "a.png\"}");
            call("pyqShareMine", "{\"url\":\"" + imageServer() + "b.png\"}");
            Thread.sleep(500);
            // The missing and empty URLs must send nothing, so only a.png and b.png add requests,
            // bringing the total from 2 to 4.
            waitFor(() -> sent.size() == 4);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(4, sent.size());
        for (BaseReq req : sent.subList(2, 4)) {
            assertTrue(((WXImageObject) ((SendMessageToWX.Req) req).message.mediaObject).imageData.length > 0);
        }
    }

    @Test
    public void notokenClearsSessionAndOpensLogin() throws Exception {
        // notoken must show the sign-in-elsewhere toast, clear the stored token, start
        // LoginActivity and finish this screen.
        call("notoken", "");
        assertEquals("您的账号已在其他设备登录,请重新登录", lastToast());
        assertNull(SystemParams.getInstance().getToken());
        assertStarted(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitLogsOutOfChatAndOpensLogin() throws Exception {
        // Logs in first, so the disconnect after quit is proved rather than assumed.
        EMClient.getInstance().login("13800000000", "123456", null);
        assertTrue(EMClient.getInstance().isConnected());
        call("quit", "");
        assertFalse(EMClient.getInstance().isConnected());
        assertNull(SystemParams.getInstance().getToken());
        assertStarted(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesChatAndDial() throws Exception {
        // xxjh opens MessageActivity, and phonecall starts ACTION_DIAL with a tel: URI made from
        // the phone field.
        call("xxjh", "");
        assertStarted(MessageActivity.class);
        call("phonecall", "{\"phone\":\"10086\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        call("message", "{\"phone\":\"13800000001\"}");
        // Denying the request must give the toast and exactly one permission-request intent, with
        // no chat opened.
        denyLastRequest(activity);
        assertEquals(DENIED, lastToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        grant(CHAT_PERMISSIONS);
        call("message", "{\"phone\":\"13800000001\"}");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000001", chat.getStringExtra("userId"));
    }

    @Test
    public void facerecognitionAnswersByAudit() throws Exception {
        // The audit result sets the answer: AUDIT_NOT gives "0" plus a cancel toast, AUDIT_PASS
        // gives "1", and AUDIT_FAIL gives "0".
        call("facerecognition", "{\"token\":\"t\"}");
        assertEquals("0", answer());
        assertEquals("认证取消", lastToast());
        RPSDK.answer = RPSDK.AUDIT.AUDIT_PASS;
        call("facerecognition", "{\"token\":\"t\"}");
        assertEquals("1", answer());
        RPSDK.answer = RPSDK.AUDIT.AUDIT_FAIL;
        call("facerecognition", "{\"token\":\"t\"}");
        assertEquals("0", answer());
    }

    @Test
    public void oneclicksaveSavesImagesBesideOlderOnesAndAnnouncesThem() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file already in the folder where saved images go, used to check that saving never
        // overwrites older files.
        File own = pickedImage("1.jpg");
        // Input that is not JSON must save nothing, since the count below allows only the two
        // batches.
        call("oneclicksave", "not json");
        String base = imageServer();
        String batch = "{\"img\":[\"" + base + "a.png\",\"" + base + "b.png\"]}";
        call("oneclicksave", batch);
        call("oneclicksave", batch);
        // The same two URLs saved twice must give four scanned paths, and the folder must end up
        // with five files (the older file plus four new ones), so no save replaces another.
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 4);
        assertEquals(5, own.getParentFile().list().length);
        assertEquals(1, own.length());
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            assertTrue(path, new File(path).length() > 0);
        }
    }

    @Test
    public void fileChooserReturnsPickedFileOrNull() throws Exception {
        AtomicReference<Uri[]> got = new AtomicReference<>();
        // got::set receives whatever the activity passes back to the page's file input.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, got::set, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(MyApplication.HOME_REQUEST_CODE, picker.requestCode);
        File pic = pickedImage("pick.jpg");
        List<LocalMedia> picked = Collections.singletonList(new LocalMedia(pic.getAbsolutePath()));
        activity.onActivityResult(MyApplication.HOME_REQUEST_CODE, Activity.RESULT_OK,
                PictureSelector.putIntentResult(picked));
        assertEquals(1, got.get().length);
        // The picked file is handed back as a content URI through the app's FileProvider
        // authority, not as a file path.
        assertEquals("content", got.get()[0].getScheme());
        assertEquals("com.lanvaren.store.fileprovider", got.get()[0].getAuthority());
        assertTrue(got.get()[0].getPath().endsWith("pick.jpg"));

        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, got::set, null);
        // Filling got with an empty array first means the later null proves the callback was
        // called with null on cancel.
        got.set(new Uri[0]);
        activity.onActivityResult(MyApplication.HOME_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertNull(got.get());
    }
}
