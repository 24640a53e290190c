/*
 * Robolectric tests for MainActivity, which hosts five tab fragments: four web pages on ZpWebView
 * that call into the app by handler name, and a message tab with a list. The tests click tabs,
 * call page handlers with pageCall, read answers with pageAnswer, and follow what leaves the app.
 * That includes WeChat requests gathered into sent, Alipay results set through
 * PayTask.resultStatus, started screens, toasts, page reloads, and MainSelectEvent posts heard on
 * the EventBus by onSelect. Every host built by start is kept in hosts so tearDown can destroy it,
 * and the static payment, audit and paySelect values the tests change are reset there too.
 */
package com.lanvaren.store.login.ui.fragment;

import static com.lanvaren.store.TestSupport.*;
import static com.lanvaren.store.base.MyApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.PayTask;
import com.hyphenate.chat.EMClient;
import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.event.OnPauseEvent;
import com.lanvaren.store.login.ui.ChatActivity;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.login.ui.MainActivity;
import com.lanvaren.store.wxapi.WXEntryActivity;
import com.lanvaren.store.wxapi.WXPayEntryActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The tabbed host and its pages, driven as the app and the pages would. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Each tab page loads this base with its own path and query added.
     */
    private static final String PAGE = "file:///android_asset/index.html#/";
    /**
     * A minimal WeChat pay payload; "packagex" becomes the request's packageValue, and tests check
     * prepayid "pp".
     */
    private static final String PAY = "{\"appid\":\"wxa\",\"prepayid\":\"pp\",\"packagex\":\"Sign=WXPay\"}";
    private static final String ORDER = "{\"datasj\":\"order\"}";
    /**
     * The order matches the fragment indexes used by shown and the tab loop: 0 is home, 1 task, 2
     * message, 3 circle, 4 mine.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_task, R.id.tab_message, R.id.tab_circle, R.id.tab_mine};

    /**
     * The value of each MainSelectEvent heard, in order; a task-page WeChat payment that succeeds
     * adds 102, for example.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final List<ActivityController<MainActivity>> hosts = new ArrayList<>();
    private List<BaseReq> sent;

    @Subscribe
    public void onSelect(MainSelectEvent event) {
        selected.add(event.i);
    }

    @Before
    public void setUp() {
        SystemParams.getInstance().setToken("tk");
        sent = recordWeChat();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Closed hosts and their pages hear no events: later tests must not hear this test's pages.
        hosts.forEach(ActivityController::destroy);
        EventBus.getDefault().unregister(this);
        PayTask.resultStatus = "4000";
        RPSDK.answer = RPSDK.AUDIT.AUDIT_NOT;
        MyApplication.paySelect = 0;
    }

    @Test
    public void hostSwitchesTabsAndPassesFiles() throws Exception {
        MainActivity a = start();
        Fragment[] f = {frag(a, HomeFragment.class), frag(a, TaskFragment.class), frag(a, MessageFragment.class),
                frag(a, CircleFragment.class), frag(a, MineFragment.class)};
        // Home is shown and the other four are hidden on first start.
        shown(f, 0);
        // The order 1, 2, 3, 4, 0 visits every tab and returns to home; each click must hide every
        // other fragment and post exactly one MainSelectEvent carrying that tab's index.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            selected.clear();
            tab(a, TABS[i]);
            shown(f, i);
            assertEquals(List.of(i), selected);
        }
        // The message tab has no web page, so four views are listed, and codes follows the same
        // order.
        ZpWebView[] web = {((HomeFragment) f[0]).webView, ((TaskFragment) f[1]).webView,
                ((CircleFragment) f[3]).webView, ((MineFragment) f[4]).webView};
        int[] codes = {HOME_REQUEST_CODE, TACK_REQUEST_CODE, CIRCLE_REQUEST_CODE, MINE_REQUEST_CODE};
        View bar = a.findViewById(R.id.tab_bar);
        for (ZpWebView w : web) {
            // secondarypage hides the tab bar and levelpage shows it again, on every page.
            pageCall(w, "secondarypage", "{}");
            assertEquals(View.GONE, bar.getVisibility());
            pageCall(w, "levelpage", "{}");
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        File pic = pickedImage("pick.png");
        Intent picked = PictureSelector.putIntentResult(List.of(new LocalMedia(pic.getAbsolutePath())));
        List<List<Uri[]>> got = new ArrayList<>();
        // All four choosers are opened before any result arrives, so each pending callback must be
        // kept apart by its request code.
        for (int k = 0; k < 4; k++) {
            got.add(chooser(a, web[k], codes[k]));
        }
        for (int k = 0; k < 4; k++) {
            a.onActivityResult(codes[k], Activity.RESULT_OK, picked);
            for (int j = 0; j < 4; j++) {
                // After result k, choosers 0 to k have each received once and the rest nothing;
                // for k = 1 the sizes are 1, 1, 0, 0, so a result reaches only its own page.
                assertEquals(k + " to " + j, j <= k ? 1 : 0, got.get(j).size());
            }
            Uri[] uris = got.get(k).get(0);
            assertEquals(1, uris.length);
            assertTrue(uris[0].toString().startsWith("content://com.lanvaren.store.fileprovider/"));
        }
        for (int k = 0; k < 4; k++) {
            List<Uri[]> cancelled = chooser(a, web[k], codes[k]);
            // A cancelled pick must still call the page's callback once, with null.
            a.onActivityResult(codes[k], Activity.RESULT_CANCELED, null);
            assertEquals(1, cancelled.size());
            assertNull(cancelled.get(0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void home() throws Exception {
        grant(CHAT_PERMISSIONS);
        MainActivity a = start();
        ZpWebView w = frag(a, HomeFragment.class).webView;
        // The home URL adds the location fields from MyApplication, which the other tabs leave
        // out.
        assertEquals(PAGE + "?token=tk&lon=" + lon + "&lat=" + lat + "&city=" + city, shadowOf(w).getLastLoadedUrl());
        // eyeszheng gets no answer at once; leaving the home tab and coming back answers "1".
        pageCall(w, "eyeszheng", "{}");
        assertNull(pageAnswer(w));
        tab(a, R.id.tab_task);
        tab(a, R.id.tab_home);
        assertEquals("1", pageAnswer(w));
        // Each switch to another tab sends the home page a yjzk call with data "1", and the home
        // page's reply is shown as a toast.
        for (int i = 1; i <= 4; i++) {
            tab(a, TABS[i]);
            yjzk(w, "home " + i);
        }
        assertNull(pageAnswer(w));
        // Posting OnPauseEvent on the bus also makes the home page answer "1".
        EventBus.getDefault().post(new OnPauseEvent("onPause"));
        assertEquals("1", pageAnswer(w));

        // The message handler opens ChatActivity without asking, because CHAT_PERMISSIONS were
        // granted before start.
        pageCall(w, "message", "{\"phone\":\"138\"}");
        assertEquals("138", started(a, ChatActivity.class).getStringExtra("userId"));

        pageCall(w, "wxShare", "{\"url\":\"http://x/\",\"type\":\"2\",\"titlepic\":\"" + imageServer() + "t.png\"}");
        waitFor(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent.get(0);
        assertEquals(0, share.scene);
        assertTrue(share.message.mediaObject instanceof WXWebpageObject);
        assertNotNull("thumbnail", share.message.thumbData);
        // A new Resp has errCode 0, which the page receives as "1".
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(new SendMessageToWX.Resp());
        assertEquals("1", pageAnswer(w));
        // a picture that is empty or not found: shared all the same, without a thumbnail
        for (String pic : new String[]{useServer() + "missing.png", ""}) {
            int before = sent.size();
            pageCall(w, "wxShare", "{\"url\":\"http://x/\",\"type\":\"2\",\"titlepic\":\"" + pic + "\"}");
            waitFor(() -> sent.size() > before);
            assertNull(((SendMessageToWX.Req) sent.get(before)).message.thumbData);
        }
        // two shares at once each send their own thumbnail
        pageCall(w, "wxShare", "{\"url\":\"http://x/\",\"type\":\"2\",\"titlepic\":\"" + imageServer() + "a.png\"}");
        pageCall(w, "pyqShare", "{\"url\":\"http://x/\",\"type\":\"3\",\"titlepic\":\"" + imageServer() + "b.png\"}");
        Thread.sleep(500);
        // Five requests means the first share, the two without a thumbnail, and these two.
        waitFor(() -> sent.size() == 5);
        assertNotNull(((SendMessageToWX.Req) sent.get(4)).message.thumbData);

        // Kept last because it finishes the host.
        notoken(a, w);
    }

    @Test
    public void task() throws Exception {
        MainActivity a = start();
        ZpWebView w = frag(a, TaskFragment.class).webView;
        // The task page gets only the token, not the location fields.
        String url = PAGE + "task?token=tk";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        tab(a, R.id.tab_task);
        yjzk(w, "task says");

        grant(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        // The toast names the first image once it is saved, and the scanned file must have
        // content.
        pageCall(w, "oneclicksave", "{\"img\":[\"" + imageServer() + "save.png\"]}");
        waitFor(() -> "图片1已保存到相册".equals(lastToast()));
        assertTrue(new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next()).length() > 0);

        // The load recorder is installed before paying, so reloads caused by the payment are
        // captured.
        List<String> loads = loads(w);
        pageCall(w, "weixinPay", PAY);
        assertEquals("pp", ((PayReq) sent.get(0)).prepayId);
        // On the task page weixinPay sets paySelect to 3; success then posts MainSelectEvent 102,
        // reloads the task URL and shows the waiting-for-review toast.
        assertEquals(3, MyApplication.paySelect);
        selected.clear();
        wxPays(0);
        assertEquals(List.of(102), selected);
        assertTrue(loads.contains(url));
        assertEquals("等待审核", lastToast());

        sent.clear();
        MyApplication.paySelect = 0;
        // weixinzdPay sends a PayReq but leaves paySelect at 0.
        pageCall(w, "weixinzdPay", PAY);
        assertTrue(sent.get(0) instanceof PayReq);
        assertEquals(0, MyApplication.paySelect);

        PayTask.resultStatus = "9000";
        loads.clear();
        pageCall(w, "zhifubaoPay", ORDER);
        waitFor(() -> loads.contains(url));
        assertEquals("等待审核", lastToast());

        loads.clear();
        ShadowToast.reset();
        // zhifubaozdPay with status 9000 shows exactly one success toast and no reload of the task
        // URL.
        pageCall(w, "zhifubaozdPay", ORDER);
        waitFor(() -> "支付成功".equals(lastToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(loads.contains(url));

        notoken(a, w);
    }

    @Test
    public void circle() throws Exception {
        MainActivity a = start();
        ZpWebView w = frag(a, CircleFragment.class).webView;
        assertEquals(PAGE + "trading_area?token=tk", shadowOf(w).getLastLoadedUrl());
        tab(a, R.id.tab_circle);
        yjzk(w, "circle says");
        // On the circle page weixinPay sets paySelect 2 and answers "4", "5", "6" for success,
        // failure and cancel, while dfkwxPay sets 10 and answers "7", "8", "9".
        weChat(w, "weixinPay", 2, "4", "5", "6");
        weChat(w, "dfkwxPay", 10, "7", "8", "9");
        alipay(w, "zhifubaoPay", "1", "2", "3");
        alipay(w, "zfbdfkPay", "10", "11", "12");
        // Running zhifubaoPay again after zfbdfkPay checks that the earlier handler left no
        // mapping behind: the answers are still "1", "2", "3".
        alipay(w, "zhifubaoPay", "1", "2", "3");
    }

    @Test
    public void minePayments() throws Exception {
        MainActivity a = start();
        ZpWebView w = frag(a, MineFragment.class).webView;
        String url = PAGE + "mine?token=tk";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        tab(a, R.id.tab_mine);
        yjzk(w, "mine says");

        List<String> loads = loads(w);
        pageCall(w, "weixinPay", PAY);
        assertTrue(sent.get(0) instanceof PayReq);
        // On the mine page weixinPay sets paySelect 4, and success reloads only the mine URL.
        assertEquals(4, MyApplication.paySelect);
        wxPays(0);
        assertEquals(List.of(url), loads);

        loads.clear();
        PayTask.resultStatus = "9000";
        pageCall(w, "zhifubaoPay", ORDER);
        waitFor(() -> loads.contains(url));

        // The same handler sets 9 here where it set 10 on the circle page, so paySelect tells the
        // pages apart.
        weChat(w, "dfkwxPay", 9, "7", "8", "9");
        alipay(w, "zfbdfkPay", "10", "11", "12");
        weChat(w, "weixinrzPay", 11, "a", "b", "c");

        loads.clear();
        PayTask.resultStatus = "9000";
        pageCall(w, "zhifubaorzPay", ORDER);
        waitFor(() -> loads.contains(url));
        int reload = loads.indexOf(url);
        // The load just before the reload must carry responseData "d", so the page receives its
        // answer before reloading.
        assertTrue(loads.toString(), reload > 0 && loads.get(reload - 1).contains("\"responseData\":\"d\""));
        // The 9000 case was checked just above and is skipped; 4000 answers "e" and 6001 answers
        // "f".
        alipay(w, "zhifubaorzPay", null, "e", "f");
    }

    @Test
    public void mineServices() throws Exception {
        MainActivity a = start();
        ZpWebView w = frag(a, MineFragment.class).webView;
        String img = "{\"url\":\"" + imageServer() + "share.png\"}";
        for (int scene = 0; scene < 2; scene++) {
            sent.clear();
            // wxtdShare sends an image to scene 0 and pyqtdShare sends one to scene 1.
            pageCall(w, scene == 0 ? "wxtdShare" : "pyqtdShare", img);
            waitFor(() -> !sent.isEmpty());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertEquals(scene, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
        }

        pageCall(w, "facerecognition", "{\"token\":\"face\"}");
        assertEquals("0", pageAnswer(w));
        RPSDK.answer = RPSDK.AUDIT.AUDIT_PASS;
        pageCall(w, "facerecognition", "{\"token\":\"face\"}");
        assertEquals("1", pageAnswer(w));

        pageCall(w, "phonecall", "{\"phone\":\"10086\"}");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // Logs in first, so the disconnect after quit is proved rather than assumed.
        EMClient.getInstance().login("u", "p", null);
        pageCall(w, "quit", "{}");
        assertFalse(EMClient.getInstance().isConnected());
        assertNull(SystemParams.getInstance().getToken());
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void messageList() throws Exception {
        String id = "friend";
        // The conversation is created before the host starts, so the list shows it from its first
        // load.
        EMClient.getInstance().chatManager().getConversation(id, true);
        grant(CHAT_PERMISSIONS);
        start();
        // recreated (a rotation, say), the screen shows its five tabs and one list once
        MainActivity a = hosts.get(0).recreate().get();
        assertEquals(5, a.getSupportFragmentManager().getFragments().size());
        tab(a, R.id.tab_message);
        List<Fragment> lists = frag(a, MessageFragment.class).getChildFragmentManager().getFragments();
        assertEquals(1, lists.size());
        ListView list = (ListView) lists.get(0).getView();
        // The list must sit inside the message tab's container view, not somewhere else in the
        // window.
        assertSame(frag(a, MessageFragment.class).getView().findViewById(R.id.container), list.getParent());
        int pos = 0;
        // The rows hold user ids, so the loop stops at the row for id.
        while (!id.equals(list.getAdapter().getItem(pos))) {
            pos++;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        assertEquals(id, started(a, ChatActivity.class).getStringExtra("userId"));
    }

    private MainActivity start() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        // Kept so tearDown can destroy every host this test built.
        hosts.add(host);
        return host.get();
    }

    private static Intent started(MainActivity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen in start order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Fragment> T frag(MainActivity a, Class<T> type) {
        // Returns the first fragment of that type; orElseThrow fails the test if the host has
        // none.
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .findFirst().orElseThrow();
    }

    private static void tab(MainActivity a, int id) {
        // Idling the main looper after the click runs posted fragment transactions and events
        // before the caller's asserts.
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shown(Fragment[] f, int i) {
        for (int j = 0; j < f.length; j++) {
            // Exactly fragment i must be visible; the message names both indexes when it fails.
            assertEquals(i + " shows " + j, j != i, f[j].isHidden());
        }
    }

    /** Opens the page's file input; returns what the input gets. */
    private static List<Uri[]> chooser(MainActivity a, WebView w, int code) {
        List<Uri[]> got = new ArrayList<>();
        // The chooser must accept the call and start PictureSelectorActivity with the page's
        // request code; got collects every value the page receives.
        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, got::add, null));
        var started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(code, started.requestCode);
        return got;
    }

    /** The URLs w loads from now on, page messages included. */
    private static List<String> loads(WebView w) {
        List<String> urls = new ArrayList<>();
        // Replacing the client only records URLs in onPageStarted.
        w.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                urls.add(url);
            }
        });
        shadowOf(w).performSuccessfulPageLoadClientCallbacks();
        return urls;
    }

    /** The page got a yjzk call with "1"; its reply is toasted. */
    private static void yjzk(WebView w, String reply) throws Exception {
        JSONObject call = pageMessage(w);
        // Joining the handler name and data lets one assert cover both.
        assertEquals("yjzk 1", call.getString("handlerName") + " " + call.getString("data"));
        pageResponds(w, reply);
        assertEquals(reply, lastToast());
    }

    private static void wxPays(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Delivers the response as WeChat would, then idles so the reloads and events it posts run
        // before the caller's asserts.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        idle();
    }

    /** WeChat: success, failure, cancel. */
    private void weChat(WebView w, String handler, int paySelect, String... answers) throws Exception {
        int[] codes = {0, -1, -2};
        for (int k = 0; k < 3; k++) {
            // Each round clears sent and checks that the handler set paySelect before the response
            // is given.
            sent.clear();
            pageCall(w, handler, PAY);
            assertTrue(sent.get(0) instanceof PayReq);
            assertEquals(paySelect, MyApplication.paySelect);
            wxPays(codes[k]);
            assertEquals(handler + " " + codes[k], answers[k], pageAnswer(w));
        }
    }

    /** Alipay: paid, unpaid, cancelled (null skips). */
    private static void alipay(WebView w, String handler, String... answers) throws Exception {
        String[] status = {"9000", "4000", "6001"};
        for (int k = 0; k < 3; k++) {
            if (answers[k] != null) {
                PayTask.resultStatus = status[k];
                // The Alipay answer arrives as a new page load, so the test waits for the last
                // loaded URL to change from its value before the call.
                String before = shadowOf(w).getLastLoadedUrl();
                pageCall(w, handler, ORDER);
                waitFor(() -> !before.equals(shadowOf(w).getLastLoadedUrl()));
                assertEquals(handler + " " + status[k], answers[k], pageAnswer(w));
            }
        }
    }

    private static void notoken(MainActivity a, WebView w) throws Exception {
        // Shared by the home and task tests: the token must be cleared, LoginActivity started and
        // the host finished.
        pageCall(w, "notoken", "{}");
        assertEquals("您的账号已在其他设备登录,请重新登录", lastToast());
        assertNull(SystemParams.getInstance().getToken());
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }
}
