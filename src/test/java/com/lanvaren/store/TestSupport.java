package com.lanvaren.store;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.login.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Helpers the tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in once for the whole run and points the app's API setting at it. */
    public static synchronized String useServer() throws Exception {
        if (System.getProperty("test.server") == null) {
            System.setProperty("test.server", "http://127.0.0.1:" + AppServer.start(0).getAddress().getPort() + "/");
        }
        System.setProperty("store.api", System.getProperty("test.server"));
        return System.getProperty("test.server");
    }

    /** Registers phone with password on the server stand-in, as the register screen does. */
    public static void register(String phone, String password) throws Exception {
        String server = useServer();
        String code = smsCode(phone, () -> post(server + "home/other/smsSend", "phone=" + phone));
        post(server + "home/reg/regadd", "mobile=" + phone + "&phone_code=" + code + "&code=1&password=" + password);
    }

    /** POSTs a form and returns the answer. */
    public static String post(String url, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh 11-digit phone number. */
    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** A picked image in the pictures folder, which lies in external storage as on a device. */
    public static File pickedImage(String name) throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the storage roots it saw first; each test has storage of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    /** Serves a small PNG at every path of 127.0.0.1:port; returns the base address. */
    public static synchronized String imageServer() throws Exception {
        if (System.getProperty("test.images") == null) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            byte[] bytes = png.toByteArray();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            System.setProperty("test.images", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        return System.getProperty("test.images");
    }

    /** Idles the main looper until done holds: work of other threads reaches it only so. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The five permissions a chat needs. */
    public static final String[] CHAT_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user denies what activity asked the system for last. */
    public static void denyLastRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    }

    /** Clicks the view; the toasts seen are those after the click. */
    public static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and returns the screen it opened. */
    public static Intent logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_tv, phone);
        type(login, R.id.ps_et, password);
        click(login, R.id.login_bt);
        waitFor(() -> login.isFinishing() || lastToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs request and returns the SMS code that the server stand-in prints for phone. */
    public static String smsCode(String phone, Runnable request) throws InterruptedException {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            request.run();
            Pattern sms = Pattern.compile("SMS to " + phone + ": (\\d+)");
            waitFor(() -> sms.matcher(printed.toString()).find());
            Matcher m = sms.matcher(printed.toString());
            m.find();
            return m.group(1);
        } finally {
            System.setOut(console);
        }
    }

    /** The page's part: calls the native handler name with data through the bridge. */
    public static void pageCall(WebView webView, String name, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge");
        bridge.getClass().getMethod("send", String.class, String.class, String.class)
                .invoke(bridge, name, data, "page_cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the page got from native code, or null. */
    public static JSONObject pageMessage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        return url != null && url.startsWith(prefix)
                ? new JSONObject(url.substring(prefix.length(), url.length() - 2)) : null;
    }

    /** The answer the page got to its call, or null. */
    public static String pageAnswer(WebView webView) throws Exception {
        JSONObject message = pageMessage(webView);
        return message != null && message.has("responseId") ? message.getString("responseData") : null;
    }

    /** The page answers native code's last call to it with data. */
    public static void pageResponds(WebView webView, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge");
        bridge.getClass().getMethod("response", String.class, String.class)
                .invoke(bridge, pageMessage(webView).getString("callbackId"), data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a WeChat client that records what the app sends to WeChat. */
    public static List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new ArrayList<>();
        MyApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        return sent;
    }
}
