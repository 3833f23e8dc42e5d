/*
 * Stand-in for the app's server: the web apps at http://203.0.113.10:8080/KYZhengZhiWeb/ (register, login,
 * VIP check, purchase order and payment record, 时政 list, PDF lists, resource list, PDF-by-email requests)
 * and /UtilsWeb/ (start, open, register and pay records), and the file host files.example (PDF downloads).
 * It binds 127.0.0.1 only and answers by path whatever the Host, since requests reach it through the JVM's
 * proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<its port>). Users, payments and records live in
 * memory; lists and files come from the data folder stubs/server/data (or the system property stub.data).
 *
 * Run by hand from the project root:
 *   mkdir -p /tmp/srv && javac -d /tmp/srv stubs/server/StubServer.java && java -cp /tmp/srv server.StubServer 18080
 *   curl -x http://127.0.0.1:18080 'http://203.0.113.10:8080/KYZhengZhiWeb/shizheng'
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers every request through one handler that routes by path. The four /UtilsWeb/ record names
 * are logged and answered "0". Other /KYZhengZhiWeb/ names go to api. Anything else is served from
 * the files folder of data, including /KYZhengZhiWeb/files/ paths with their 20-character prefix
 * cut off. Query and form body are parsed into one map, and a body value replaces a query value of
 * the same name. register fills passwords, and payAliAndroid adds a registered user to paying,
 * which vipinfo then answers with "0" and isPaying reports. records keeps each logged line, and
 * records() copies it under its lock. A RuntimeException in any branch, such as a missing data
 * file in read, becomes a 500 reply. A path that normalizes outside the files folder gets 404.
 */
public class StubServer {
    private final HttpServer http;
    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath().normalize();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Set<String> paying = ConcurrentHashMap.newKeySet();
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger orders = new AtomicInteger();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public boolean isPaying(String user) {
        return paying.contains(user);
    }

    public List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("StubServer on 127.0.0.1:" + s.port() + ", data " + s.data);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[stub] " + ex.getRequestMethod() + " " + path + (query == null || query.isEmpty() ? "" : " ?" + query)
                + (body.isEmpty() ? "" : " body: " + body));
        Map<String, String> p = parse(query);
        p.putAll(parse(body));
        try {
            if (path.startsWith("/UtilsWeb/") && path.substring(10).matches("appNewUserRecorder|appOpenRecorder|appRegister|appPayRedcorder")) {
                record(path.substring(10) + (query == null || query.isEmpty() ? "" : " ?" + query) + (body.isEmpty() ? "" : " " + body));
                text(ex, 200, "0");
            } else if (path.startsWith("/KYZhengZhiWeb/") && !path.startsWith("/KYZhengZhiWeb/files/")) {
                api(ex, path.substring(15), p);
            } else {
                file(ex, path.startsWith("/KYZhengZhiWeb/files/") ? path.substring(20) : path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            text(ex, 500, "服务器错误");
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> p) throws IOException {
        String user = p.getOrDefault("username", "");
        switch (name) {
            case "register":
                if (user.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    text(ex, 200, "用户名和密码不能为空");
                } else if (passwords.putIfAbsent(user, p.get("password")) != null) {
                    text(ex, 200, "该手机号已注册，请直接登录");
                } else {
                    text(ex, 200, "0");
                }
                break;
            case "login":
                if (!passwords.containsKey(user)) {
                    text(ex, 200, "该手机号尚未注册");
                } else {
                    text(ex, 200, passwords.get(user).equals(p.get("password")) ? "0" : "密码错误，请重新输入");
                }
                break;
            case "vipinfo":
                text(ex, 200, paying.contains(user) ? "0" : "1");
                break;
            case "alikey":
                if (!passwords.containsKey(user)) {
                    text(ex, 200, "该手机号尚未注册");
                    break;
                }
                String no = "KYZZ" + System.currentTimeMillis() + "-" + orders.incrementAndGet();
                text(ex, 200, "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no
                        + "&total_amount=12&subject=" + enc("考研政治真题会员") + "&body=" + enc(user));
                break;
            case "payAliAndroid":
                if (!passwords.containsKey(user)) {
                    text(ex, 200, "该手机号尚未注册");
                    break;
                }
                paying.add(user);
                record("payAliAndroid username=" + user + " key=" + p.get("key") + " appid=" + p.get("appid")
                        + " totalmount=" + p.get("totalmount"));
                text(ex, 200, "0");
                break;
            case "shizheng":
                text(ex, 200, read("shizheng.json"));
                break;
            case "pdfurl":
                String pdf = p.getOrDefault("pdf", "");
                text(ex, 200, pdf.matches("bibei|zhuanxiang") ? read("pdf-" + pdf + ".json") : "[]");
                break;
            case "res":
                text(ex, 200, read("res.json"));
                break;
            case "sendpdf":
                String group = p.getOrDefault("group", ""), email = p.getOrDefault("email", "");
                if (!group.matches("shijuan|bibei|zhuanxiang")) {
                    text(ex, 200, "没有这组资料");
                } else if (!email.matches("[A-Za-z0-9._-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
                    text(ex, 200, "邮箱地址格式不正确");
                } else {
                    record("sendpdf group=" + group + " email=" + email);
                    text(ex, 200, "0");
                }
                break;
            default:
                text(ex, 404, "not found");
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        Path root = data.resolve("files");
        Path f = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            text(ex, 404, "not found");
            return;
        }
        String n = f.getFileName().toString();
        String type = n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void record(String r) {
        records.add(r);
        System.out.println("[stub] recorded: " + r);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new HashMap<>();
        if (form == null) return m;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void text(HttpExchange ex, int code, String s) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
