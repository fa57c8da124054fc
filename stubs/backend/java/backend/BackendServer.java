// Stand-in for the app's backend servers (host A "*.htm" answering {c,d,r}, host B PHP answering
// {status,msg,data}, the id-card host, the update hosts). One local HTTP server on 127.0.0.1 that
// keeps all state in memory, seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    static final Gson IN = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler answers with the payload (r / data); a Fail becomes the error reply of its host. */
    interface H { Object run(Req q) throws Exception; }

    static class Fail extends RuntimeException {
        Fail(String m) { super(m); }
    }

    /** One request: merged parameters (query, form or JSON body, multipart text parts) and files. */
    static class Req {
        String path, token;
        M p = new M();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Store.User user;
    }

    private final HttpServer http;
    final Store store;
    HostB hostB;
    private final Map<String, H> a = new HashMap<>(), aTok = new HashMap<>(), b = new HashMap<>(), raw = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(baseUrl(), System.getProperty("brisavan.seed", "stubs/backend/seed.json"));
        hostB = new HostB(this);
        hostB.register();
        new HostA(this).register();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this number, as the phone would show it; null if none. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** The merchant's shipping delay passes for this user's paid orders: they are shipped now. */
    public void shipPaidOrders(String mobile) {
        synchronized (store) {
            Store.User u = store.byMobile(mobile);
            for (M o : store.orders) {
                if (u != null && o.l("userId") == u.id && o.i("orderState") == 2) {
                    store.tick(o.p("paidAt", o.l("paidAt") - store.seed.l("shipAfterSeconds") * 1000));
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    /** Host-A path answering {c,d,r}; withToken: a missing/unknown token gets the token-invalid reply. */
    void a(String path, boolean withToken, H h) { (withToken ? aTok : a).put(path, h); }

    void b(String path, H h) { b.put(path, h); }

    /** A path whose handler answers the whole JSON object itself. */
    void raw(String path, H h) { raw.put(path, h); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json;charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("/uploads/")) {
                byte[] f;
                synchronized (store) {
                    f = store.uploads.get(path.substring(9));
                }
                out = f != null ? f : png(path.hashCode());
                type = path.endsWith(".png") || f == null ? "image/png" : "application/octet-stream";
            } else {
                Req q = parse(ex, path);
                Object reply;
                synchronized (store) {
                    reply = dispatch(q);
                }
                if (reply == null) {
                    code = 404;
                    reply = new M().p("c", 0).p("d", "接口不存在");
                }
                out = OUT.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = OUT.toJson(new M().p("c", 0).p("d", "服务器错误").p("status", 500).p("msg", "服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object dispatch(Req q) throws Exception {
        H h;
        if ((h = raw.get(q.path)) != null) {
            try {
                return h.run(q);
            } catch (Fail f) {
                return new M().p("status", "0").p("msg", f.getMessage());
            }
        }
        boolean tok = aTok.containsKey(q.path);
        if (tok || a.containsKey(q.path)) {
            q.user = store.byToken(q.token);
            if (tok && q.user == null) return new M().p("c", -1).p("d", "登录信息失效");
            try {
                Object r = (tok ? aTok : a).get(q.path).run(q);
                return new M().p("c", 1).p("d", "操作成功").p("r", r);
            } catch (Fail f) {
                return new M().p("c", 0).p("d", f.getMessage());
            }
        }
        if ((h = b.get(q.path)) != null) {
            q.user = store.byToken(q.token);
            try {
                Object r = h.run(q);
                if (r instanceof Msg) return new M().p("status", 200).p("msg", ((Msg) r).msg).p("data", ((Msg) r).data);
                return new M().p("status", 200).p("msg", "success").p("data", r);
            } catch (Fail f) {
                return new M().p("status", 0).p("msg", f.getMessage());
            }
        }
        return null;
    }

    /** A host-B payload with its own message. */
    static class Msg {
        final String msg;
        final Object data;
        Msg(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req q = new Req();
        q.path = path;
        q.token = ex.getRequestHeaders().getFirst("token");
        form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), q);
        } else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                M m = IN.fromJson(s, M.class);
                if (m != null) q.p.putAll(m);
            } else {
                form(s, q.p);
            }
        }
        return q;
    }

    private static void form(String s, M into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                q.files.put(name, content);
                q.fileNames.put(name, file);
            } else if (name != null) {
                q.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    /** A 64x64 single-colour PNG, its colour taken from the seed (e.g. the path's hash). */
    static byte[] png(int seed) throws IOException {
        int w = 64;
        byte[] rows = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (w * 3 + 1) + 1 + x * 3;
                rows[o] = (byte) (seed >> 16 | 0x40);
                rows[o + 1] = (byte) (seed >> 8 | 0x40);
                rows[o + 2] = (byte) (seed | 0x40);
            }
        }
        Deflater d = new Deflater();
        d.setInput(rows);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        o.write(int4(data.length));
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
