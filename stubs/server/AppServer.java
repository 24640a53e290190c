// Stand-in for the app's server: the real one is not available here, so this
// small JDK-only HTTP server answers the endpoints the app calls, keeping
// accounts in memory, so the app can be run and tested against it locally.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** In-memory stand-in for the app's HTTP API, bound to 127.0.0.1. */
public class AppServer {

    /** One registered account. */
    private static final class Account {
        String password;
        String nickname;
        String headPic = "";
        int userId;
        String device;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static int nextUserId = 1;

    /** Starts the server on 127.0.0.1 at the given port (0 = any free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        return server;
    }

    /** Starts the server on args[0] or 8090 and prints its base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = start(port);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && "/agreement.html".equals(path)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>用户协议</title></head><body><h1>用户协议</h1>"
                        + "<p>这里是用户协议的占位文字。</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html);
                return;
            }
            if (!"POST".equals(method)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found");
                return;
            }
            Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
            String json;
            synchronized (AppServer.class) {
                json = route(path, form, ex);
            }
            if (json == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found");
            } else {
                send(ex, 200, "application/json; charset=utf-8", json);
            }
        } finally {
            ex.close();
        }
    }

    /** Answers one POST, or null for an unknown path. */
    private static String route(String path, Map<String, String> f, HttpExchange ex) {
        switch (path) {
            case "/home/other/smsSend":
                return smsSend(f);
            case "/home/reg/regadd":
                return register(f);
            case "/home/Login/userlogin":
                return login(f);
            case "/home/Login/jiechu":
                return unbind(f);
            case "/home/Login/forget":
                return forget(f);
            case "/home/Other/userInfo":
                return userInfo(f);
            case "/home/Reg/zhucexieyi":
                int port = ex.getLocalAddress().getPort();
                return "{\"status\":\"1\",\"info\":\"获取成功\",\"data\":"
                        + quote("http://127.0.0.1:" + port + "/agreement.html") + "}";
            default:
                return null;
        }
    }

    private static String smsSend(Map<String, String> f) {
        String phone = field(f, "phone");
        if (phone.isEmpty()) {
            return refuse("手机号不能为空");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private static String register(Map<String, String> f) {
        String mobile = field(f, "mobile");
        String smsCode = field(f, "phone_code");
        String referrer = field(f, "code");
        String password = field(f, "password");
        if (mobile.isEmpty() || smsCode.isEmpty() || referrer.isEmpty() || password.isEmpty()) {
            return refuse("请填写完整信息");
        }
        if (!smsCode.equals(SMS_CODES.get(mobile))) {
            return refuse("验证码错误");
        }
        if (ACCOUNTS.containsKey(mobile)) {
            return refuse("该手机号已注册");
        }
        SMS_CODES.remove(mobile);
        Account a = new Account();
        a.password = password;
        a.userId = nextUserId++;
        a.nickname = "用户" + a.userId;
        ACCOUNTS.put(mobile, a);
        return ok("注册成功");
    }

    private static String login(Map<String, String> f) {
        String mobile = field(f, "mobile");
        String password = field(f, "password");
        String device = field(f, "jixing");
        Account a = ACCOUNTS.get(mobile);
        if (a == null) {
            return refuse("用户不存在");
        }
        if (!a.password.equals(password)) {
            return refuse("密码错误");
        }
        if (a.device == null) {
            a.device = device;
        } else if (!a.device.equals(device)) {
            return refuse("该账号已绑定其他设备");
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        return "{\"status\":\"1\",\"info\":\"登录成功\",\"token\":" + quote(token)
                + ",\"data\":" + userJson(a) + "}";
    }

    private static String unbind(Map<String, String> f) {
        String mobile = field(f, "mobile");
        Account a = ACCOUNTS.get(mobile);
        if (a == null) {
            return refuse("用户不存在");
        }
        if (!a.password.equals(field(f, "password"))) {
            return refuse("密码错误");
        }
        String smsCode = field(f, "phone_code");
        if (smsCode.isEmpty() || !smsCode.equals(SMS_CODES.get(mobile))) {
            return refuse("验证码错误");
        }
        SMS_CODES.remove(mobile);
        a.device = null;
        return ok("解绑成功");
    }

    private static String forget(Map<String, String> f) {
        String phone = field(f, "phone");
        Account a = ACCOUNTS.get(phone);
        if (a == null) {
            return refuse("用户不存在");
        }
        String smsCode = field(f, "phone_code");
        if (smsCode.isEmpty() || !smsCode.equals(SMS_CODES.get(phone))) {
            return refuse("验证码错误");
        }
        String password = field(f, "password");
        if (password.isEmpty()) {
            return refuse("密码不能为空");
        }
        if (!password.equals(field(f, "repassword"))) {
            return refuse("两次密码不一致");
        }
        SMS_CODES.remove(phone);
        a.password = password;
        return ok("密码修改成功");
    }

    private static String userInfo(Map<String, String> f) {
        Account a = ACCOUNTS.get(field(f, "phone"));
        if (a == null) {
            return refuse("用户不存在");
        }
        return "{\"status\":\"1\",\"info\":\"获取成功\",\"data\":" + userJson(a) + "}";
    }

    private static String userJson(Account a) {
        return "{\"nickname\":" + quote(a.nickname) + ",\"head_pic\":" + quote(a.headPic)
                + ",\"user_id\":" + a.userId + "}";
    }

    private static String ok(String info) {
        return "{\"status\":\"1\",\"info\":" + quote(info) + "}";
    }

    private static String refuse(String info) {
        return "{\"status\":\"0\",\"info\":" + quote(info) + "}";
    }

    private static String field(Map<String, String> f, String name) {
        String v = f.get(name);
        return v == null ? "" : v.trim();
    }

    /** Writes s as a JSON string literal. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
