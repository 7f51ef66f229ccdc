// Stand-in for the app's HTTP back end (paths under /ums-lawyer, /ums-file, /ums-member and
// /im/single on every host the app names): http on 127.0.0.1:80, https on 127.0.0.1:443 with
// stubs/server/standin.p12, and the IM stand-in on 10000. State lives in Store while it runs.
package stubs.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import stubs.im.ImServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final String LAWYER = "/ums-lawyer";

    private final Gson gson = new Gson();
    private final Store store;
    private HttpServer http;
    private HttpsServer https;
    private ImServer im;
    private ExecutorService pool;

    private static class Req {
        String path, auth;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
    }

    private static class Upload {
        String name, type;
        byte[] bytes;
    }

    private static class Reply {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        String authorization;
    }

    private Backend(Store store) {
        this.store = store;
    }

    public static Backend start() {
        try {
            String seedPath = System.getProperty("backend.seed", "stubs/server/seed.json");
            Store.Seed seed;
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
                seed = new Gson().fromJson(r, Store.Seed.class);
            }
            Backend b = new Backend(new Store(seed));
            b.pool = Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "backend");
                t.setDaemon(true);
                return t;
            });
            b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            b.http.createContext("/", b::serve);
            b.http.setExecutor(b.pool);
            b.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            b.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            b.https.createContext("/", b::serve);
            b.https.setExecutor(b.pool);
            b.http.start();
            b.https.start();
            b.im = ImServer.start(10000);
            System.out.println("Backend listening on 127.0.0.1:80 and :443");
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("back end stand-in did not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore", "stubs/server/standin.p12");
        char[] pwd = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pwd);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        if (im != null) {
            im.stop();
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start();
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            Req req = read(ex);
            if (req.path.startsWith("/im/single/")) {
                reply = json(stubs.im.ImHttp.handle(req.path, req.params, req.auth));
            } else {
                synchronized (store) {
                    reply = route(req);
                }
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + req.params.keySet()
                    + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(gson.toJson(result("500", "服务器异常", null)));
            reply.status = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.authorization != null) {
                ex.getResponseHeaders().set("Authorization", reply.authorization);
            }
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws Exception {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        req.auth = ex.getRequestHeaders().getFirst("Authorization");
        if (req.auth != null && (req.auth.isBlank() || req.auth.equals("null"))) {
            req.auth = null;
        }
        form(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void form(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename == null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Upload u = new Upload();
                u.name = filename;
                u.bytes = data;
                u.type = java.net.URLConnection.guessContentTypeFromName(filename);
                if (u.type == null) {
                    u.type = "application/octet-stream";
                }
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(u);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, Object> result(String success, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Reply json(String text) {
        Reply r = new Reply();
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply ok(String message, Object data) {
        return json(gson.toJson(result("0", message, data)));
    }

    private static Reply html(String title, List<String> paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>");
        for (String p : paragraphs) {
            sb.append("<p>").append(esc(p)).append("</p>");
        }
        Reply r = json(sb.append("</body></html>").toString());
        r.type = "text/html;charset=utf-8";
        return r;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- routes ----

    private Reply route(Req req) {
        Map<String, String> p = req.params;
        String path = req.path;
        try {
            if (path.startsWith(LAWYER + "/mine/") || path.equals(LAWYER + "/lawyer/modify-deleted-type")) {
                Store.Lawyer me = store.user(req.auth);
                switch (path.substring(LAWYER.length())) {
                    case "/mine/lawyer/reset-pwd":
                        return ok("密码修改成功", store.resetPwd(me, p));
                    case "/mine/lawyer/modify-phone":
                        return ok("手机号修改成功", store.modifyPhone(me, p));
                    case "/mine/lawyer/get-acc-user-info":
                        return ok("成功", store.userJson(me));
                    case "/mine/lawyer/auth":
                        return ok("提交成功", store.auth(me, p));
                    case "/mine/lawyer/info":
                        return ok("成功", store.info(me));
                    case "/mine/lawyer/getMyOnDuty":
                        return ok("成功", store.roster(me, p));
                    case "/mine/feedback/save":
                        return ok("感谢您的反馈", store.feedback(me, p));
                    case "/mine/issue/list":
                        return ok("成功", store.mineList(me, p));
                    case "/mine/issue/ask":
                        return ok("已答复", store.answer(me, p));
                    case "/lawyer/modify-deleted-type":
                        return ok("注销成功", store.deleteAccount(me));
                    default:
                        return notFound();
                }
            }
            switch (path) {
                case LAWYER + "/create-token":
                    return ok("成功", store.createToken(p));
                case LAWYER + "/sms/send-code":
                    return ok("验证码已发送", store.sendCode(p));
                case LAWYER + "/sms/check-code":
                    return ok("验证成功", store.checkCode(p));
                case LAWYER + "/lawyer/register":
                    return ok("注册成功", store.register(p));
                case LAWYER + "/login": {
                    Object[] session = store.login(p);
                    Reply r = ok("登录成功", session[1]);
                    r.authorization = (String) session[0];
                    return r;
                }
                case LAWYER + "/lawyer/find-by-phone":
                    return ok("成功", store.findByPhone(p));
                case LAWYER + "/lawyer/find-pwd":
                    return ok("密码重置成功", store.findPwd(p));
                case LAWYER + "/app/share":
                    return ok("成功", store.seed.share.get("url"));
                case LAWYER + "/law/city/list":
                    return ok("成功", store.seed.areas);
                case LAWYER + "/square/issue/category/list":
                    return ok("成功", store.seed.categories);
                case LAWYER + "/law/union/list":
                    return ok("成功", store.seed.unions);
                case LAWYER + "/app/sys/appVersion":
                    return ok("成功", store.appVersion());
                case LAWYER + "/index/banner":
                    return ok("成功", store.seed.banners);
                case LAWYER + "/index/issue/list":
                    return ok("成功", store.indexList(p));
                case LAWYER + "/square/issue/list":
                    return ok("成功", store.squareList(p));
                case LAWYER + "/square/issue/ask/list":
                    return ok("成功", store.answers(p));
                case LAWYER + "/law/rank/list":
                    return ok("成功", store.rank(p));
                case LAWYER + "/inf/helpcenter/all":
                    return ok("成功", store.help(p));
                case LAWYER + "/inf/helpcenter/info-detail": {
                    Store.Help h = store.helpEntry(p.get("id"));
                    return h == null ? notFound() : html(h.question, List.of(h.answer));
                }
                case "/ums-member/app/law_agreement":
                    return html("用户服务协议", store.seed.agreement);
                case "/ums-member/app/law_privacy":
                    return html("隐私政策", store.seed.privacy);
                case "/ums-file/api/file/upload":
                case "/file/upload":
                    return upload(req, false);
                case "/ums-file/api/file/batch-upload":
                    return upload(req, true);
                case "/ums-file/api/file/open": {
                    Store.StoredFile f = p.get("id") == null ? null : store.files.get(p.get("id"));
                    if (f == null) {
                        return notFound();
                    }
                    Reply r = new Reply();
                    r.type = f.type;
                    r.body = f.bytes;
                    return r;
                }
                default:
                    return notFound();
            }
        } catch (Store.Fail f) {
            return json(gson.toJson(result(f.code, f.getMessage(), null)));
        }
    }

    private Reply upload(Req req, boolean batch) {
        List<Upload> all = new ArrayList<>();
        for (List<Upload> list : req.files.values()) {
            all.addAll(list);
        }
        if (all.isEmpty() || !batch && all.size() > 1) {
            throw new Store.Fail("1", "请上传文件");
        }
        List<String> ids = new ArrayList<>();
        for (Upload u : all) {
            ids.add(store.saveFile(u.name, u.type, u.bytes));
        }
        return ok("上传成功", batch ? ids : ids.get(0));
    }

    private Reply notFound() {
        Reply r = json(gson.toJson(result("404", "接口不存在", null)));
        r.status = 404;
        return r;
    }
}
