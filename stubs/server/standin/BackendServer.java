/*
 * Stand-in for the app's backend (the maker's API server, which can't be had) and for the pages
 * the app reads beside it: the Sina and TXT address pages, the app-store listing, the payment
 * gateway with its order page, the banner ad, the redeem server (under /redeem/) and the images.
 * One HTTP server on 127.0.0.1 with its state in memory, started in-process by tests. Answers
 * that the app passes through Decryptor.fromDes are DES-encrypted Base64 under the app's key.
 * Nothing is paid, received or redeemed unless a test's own call says so (markOrderPaid,
 * registerReceipt, issueRedeemCode).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    private static final byte[] KEY = "Rj8vK2q5".getBytes(StandardCharsets.US_ASCII);
    private static final String[] PAY_METHODS = {"alipay", "gpay", "paypal", "wechat"};
    private static final String[][] LINES = {{"free", "us", "United States"}, {"free", "sg", "Singapore"},
            {"vip", "jp", "Japan"}, {"vip", "de", "Germany"}};
    // goods_id, goods_name, goods_name_cn, goods_price, promotion_price, goods_price_usd, promotion_price_usd, days
    private static final String[][] GOODS = {{"1", "1 Month", "1个月", "30.00", "25.00", "4.99", "0", "30"},
            {"2", "3 Months", "3个月", "78.00", "0", "12.99", "9.99", "90"},
            {"3", "12 Months", "12个月", "268.00", "0", "39.99", "0", "365"}};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String ssHost;
    private final int ssPort;
    private final String ssPassword;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, long[]> pendingCodes = new HashMap<>(); // email -> {code, expiry ms}
    private final Map<String, String> outbox = new HashMap<>();       // email -> last code mailed
    private final Map<String, String> deviceOf = new HashMap<>();     // account uuid -> device uuid
    private final Map<String, String> attached = new HashMap<>();     // device uuid -> account uuid
    private final Map<String, String> proved = new HashMap<>();       // device uuid -> email whose code it checked
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, Integer> redeemCodes = new HashMap<>();
    private final Set<String> receipts = new HashSet<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private String[] sinaAddresses;
    private String[] txtAddresses;
    private String publishedVersion = "1.0.0";
    private int orderSeq;

    /** Starts the server on a free port of 127.0.0.1; lines point at the given Shadowsocks server. */
    public BackendServer(String ssHost, int ssPort, String ssPassword) throws IOException {
        this.ssHost = ssHost;
        this.ssPort = ssPort;
        this.ssPassword = ssPassword;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        // Until a test calls setSinaAddresses or setTxtAddresses, both lists hold only this
        // server's own address: three times for Sina and once for TXT.
        sinaAddresses = new String[]{address(), address(), address()};
        txtAddresses = new String[]{address()};
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + address() + path;
    }

    public String redeemBaseUrl() {
        return url("/redeem/");
    }

    public String sinaUrl() {
        return url("/sina");
    }

    public String txtUrl() {
        return url("/txt");
    }

    public String storeUrl() {
        return url("/store");
    }

    public synchronized void setSinaAddresses(String... addresses) {
        sinaAddresses = addresses.clone();
    }

    public synchronized void setTxtAddresses(String... addresses) {
        txtAddresses = addresses.clone();
    }

    public synchronized void setPublishedVersion(String version) {
        publishedVersion = version;
    }

    /** The last code mailed to the address, or null. */
    public synchronized String lastMailedCode(String email) {
        return outbox.get(email);
    }

    /** A new single-use redeem code worth the given days. */
    public synchronized String issueRedeemCode(int days) {
        String code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
        redeemCodes.put(code, days);
        return code;
    }

    /** Marks the latest unpaid order of the user paid (the user becomes VIP); its number, or null. */
    public synchronized String markOrderPaid(String uuid) throws JSONException {
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (order.getString("uuid").equals(uuid) && !order.getBoolean("paid")) {
                pay(order);
                return order.getString("order_num");
            }
        }
        return null;
    }

    /** A Google Play purchase token that GpayUserOrder will then accept, once. */
    public synchronized void registerReceipt(String token) {
        receipts.add(token);
    }

    public synchronized List<JSONObject> feedback() throws JSONException {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject item : feedback) copy.add(new JSONObject(item.toString()));
        return copy;
    }

    /** Push tokens by uuid. */
    public synchronized Map<String, String> pushTokens() {
        return new HashMap<>(pushTokens);
    }

    /** A copy of the user, or null. */
    public synchronized JSONObject user(String uuid) throws JSONException {
        JSONObject user = users.get(uuid);
        return user == null ? null : new JSONObject(user.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            Map<String, String> form = form(exchange);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                // Every image, flags and payment icons included, is one solid colour taken from
                // the path's hash: banners are 320 by 80 and all else 64 by 40, so paths usually
                // differ in colour but no image shows a real picture.
                body = png(path.startsWith("/img/banner") ? 320 : 64, path.startsWith("/img/banner") ? 80 : 40, path.hashCode() & 0xFFFFFF);
            } else {
                String text = path.equals("/check_host/check.php") ? checkHost(form) : route(path, form);
                if (text == null) {
                    status = 404;
                    text = "not found";
                }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        String first = new String(body, 0, Math.min(body.length, 1), StandardCharsets.ISO_8859_1);
        String type = path.endsWith(".png") && status == 200 ? "image/png" : first.equals("<") ? "text/html; charset=utf-8"
                : first.equals("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a request, plain or encrypted; null for an unknown path. */
    private synchronized String route(String path, Map<String, String> f) throws Exception {
        JSONObject user = users.get(f.get("uuid"));
        switch (path) {
            case "/CheckMe/check.php":
                return "ok " + address();
            case "/user_activate/UserActivateAndroid.php": {
                String asked = f.get("uuid");
                JSONObject own = users.get(asked);
                if (attached.containsKey(asked)) user = users.get(attached.get(asked));
                String token = f.get("token");
                if (user == null) user = newUser(asked);
                else if (!token.isEmpty() && !token.equals(tokenOf(user)) && !token.equals(tokenOf(own)))
                    return enc(error(10030, "Token is invalid"));
                if (!f.get("version").isEmpty()) user.put("version", f.get("version"));
                return enc(ok().put("data", copy(user)));
            }
            case "/dev/PHPMailer/send.php": {
                String email = f.get("email");
                if (!email.contains("@")) return enc(error(10020, "Incorrect email"));
                int code = 100000 + random.nextInt(900000);
                pendingCodes.put(email, new long[]{code, System.currentTimeMillis() + 10 * 60 * 1000});
                outbox.put(email, String.valueOf(code));
                // Nothing is mailed: the code goes only to standard output and to the outbox that
                // lastMailedCode reads, where a PHPMailer script would send it by email.
                System.out.println("[backend stand-in] mail to " + email + ": verification code " + code);
                return enc(ok());
            }
            case "/dev/PHPMailer/ValidateCode.php": {
                String email = f.get("email");
                boolean binding = f.containsKey("password");
                String owner = accountOf(email);
                if (binding && user == null) return enc(error(10006, "User not found"));
                if (binding && f.get("password").isEmpty()) return enc(error(10014, "Password is not submitted"));
                if (binding && owner != null && !owner.equals(f.get("uuid")))
                    return enc(error(10021, "Email is bound to another account"));
                int codeError = useCode(email, f.get("emailcode"));
                if (codeError != 0) return enc(error(codeError, codeError == 10024 ? "Code expired or unknown" : "Wrong code"));
                if (!binding) {
                    proved.put(f.get("uuid"), email);
                    return enc(ok());
                }
                user.put("email", email);
                passwords.put(f.get("uuid"), f.get("password"));
                return enc(ok().put("param", copy(user)));
            }
            case "/dev/user_login/LoginNew.php": {
                String account = accountOf(f.get("email"));
                if (account == null) return enc(error(10026, "Email is not registered"));
                if (!f.get("password").equals(passwords.get(account))) return enc(error(10015, "Incorrect password"));
                String device = deviceOf.containsKey(f.get("uuid")) ? deviceOf.get(f.get("uuid")) : f.get("uuid");
                if (!device.equals(account) && users.containsKey(device)) deviceOf.put(account, device);
                return enc(ok().put("data", copy(users.get(account))));
            }
            case "/dev/user_login/ForgetPass.php": {
                String account = accountOf(f.get("email"));
                if (account == null) return enc(error(10026, "Email is not registered"));
                if (f.get("new_pass").isEmpty()) return enc(error(10027, "Password is not submitted"));
                int codeError = useCode(f.get("email"), f.get("emailcode"));
                if (codeError != 0) return enc(error(codeError, codeError == 10024 ? "Code expired or unknown" : "Wrong code"));
                passwords.put(account, f.get("new_pass"));
                return enc(ok());
            }
            case "/dev/user_login/ResetPass.php":
                if (user == null) return enc(error(10006, "User not found"));
                if (!f.get("old_pass").equals(passwords.get(f.get("uuid")))) return enc(error(10017, "Current password is incorrect"));
                if (f.get("new_pass").isEmpty()) return enc(error(10027, "Password is not submitted"));
                if (!f.get("new_pass").equals(f.get("re_pass"))) return enc(error(10028, "The passwords do not match"));
                passwords.put(f.get("uuid"), f.get("new_pass"));
                return enc(ok());
            case "/dev/user_login/Recovery.php": {
                String account = accountOf(f.get("email"));
                if (account == null) return enc(error(10026, "Email is not registered"));
                if (user == null) return enc(error(10006, "User not found"));
                if (!f.get("email").equals(proved.get(f.get("uuid"))))
                    return enc(error(10024, "Check the code mailed to this email first"));
                proved.remove(f.get("uuid"));
                if (!account.equals(f.get("uuid"))) {
                    attached.put(f.get("uuid"), account);
                    deviceOf.put(account, f.get("uuid"));
                }
                return enc(ok().put("data", copy(users.get(account))));
            }
            case "/dev/user_login/Logout.php": {
                String device = deviceOf.containsKey(f.get("uuid")) ? deviceOf.remove(f.get("uuid")) : f.get("uuid");
                attached.remove(device);
                if (!users.containsKey(device)) return enc(error(10006, "User not found"));
                return enc(copy(users.get(device)).put("error_code", 0));
            }
            case "/dev/feedback/SubmitFeedBack.php":
                if (f.get("feedback").isEmpty()) return enc(error(10001, "Feedback is empty"));
                feedback.add(new JSONObject().put("uuid", f.get("uuid")).put("feedback", f.get("feedback"))
                        .put("contact_type", f.get("contact_type")).put("contact", f.get("contact")));
                return enc(ok());
            case "/dev/push_info/ReceiveInfo.php":
                if (f.get("token").isEmpty()) return enc(error(10018, "Token is empty"));
                pushTokens.put(f.get("uuid"), f.get("token"));
                return enc(ok());
            case "/dev/area_list/GetAreaList.php": {
                JSONArray lines = new JSONArray();
                for (String[] line : LINES) {
                    lines.put(new JSONObject().put("type", line[0]).put("area_code", line[1]).put("area_name", line[2])
                            .put("flag", url("/img/flag_" + line[1] + ".png")));
                }
                return enc(ok().put("data", lines));
            }
            case "/dev/get_server/ReturnServer.php":
                for (String[] line : LINES) {
                    if (line[1].equals(f.get("area_code"))) {
                        // Whatever the area, free or VIP, the answer names the one Shadowsocks
                        // server given to the constructor with the fixed aes-256-cfb cipher; only
                        // the area name and code change.
                        return enc(ok().put("data", new JSONObject().put("ss_pass", ssPassword).put("encrypt", "aes-256-cfb")
                                .put("vps_addr", ssHost).put("port", ssPort).put("vps_area_name", line[2]).put("vps_area_code", line[1])));
                    }
                }
                return enc(error(10004, "No server for this area").put("data", new JSONObject().put("ss_pass", "")));
            case "/dev/goods_info/GoodsInfo.php": {
                JSONArray items = new JSONArray();
                for (String[] g : GOODS) items.put(goods(g));
                return enc(ok().put("data", new JSONObject().put("items_list", items)));
            }
            case "/dev/third_payment/InitPayment.php":
                return enc(ok().put("aliPayPic", enc(url("/img/pay_alipay.png"))).put("GpayPic", enc(url("/img/pay_gpay.png")))
                        .put("PayPalPic", enc(url("/img/pay_paypal.png"))).put("weChatPic", enc(url("/img/pay_wechat.png")))
                        .put("aliDomain", enc(url("/pay/alipay"))).put("GpDomain", enc(url("/pay/gpay")))
                        .put("PpDomain", enc(url("/pay/paypal"))).put("weDomain", enc(url("/pay/wechat"))));
            case "/dev/user_activate/ReturnUserToken.php":
                if (user == null) return enc(error(10006, "User not found"));
                if (!user.getString("user_type").equals("vip") || tokenOf(user) == null) return enc(error(10018, "No payment received"));
                return enc(ok().put("token", tokenOf(user)));
            case "/dev/third_payment/Gpay/GpayUserOrder.php": {
                String[] g = goodsById(f.get("goods_id"));
                if (user == null) return enc(error(10006, "User not found"));
                if (g == null) return enc(error(10010, "Goods have been removed"));
                // A receipt passes only if registerReceipt put it in, and it is removed as it
                // passes; no purchase is checked with Google Play.
                if (!receipts.remove(f.get("receipt"))) return enc(error(10008, "Receipt not found"));
                pay(newOrder(f.get("uuid"), g, "gpay", g[5]));
                return enc(ok().put("data", copy(user)));
            }
            case "/dev/user_order/PurchaseHistory.php": {
                if (user == null) return enc(error(10006, "User not found"));
                JSONArray list = new JSONArray();
                for (JSONObject o : orders) {
                    if (o.getString("uuid").equals(f.get("uuid")) && o.getBoolean("paid")) {
                        list.put(new JSONObject().put("order_num", o.getString("order_num"))
                                .put("goods_name", o.getString("goods_name")).put("create_time", o.getString("create_time")));
                    }
                }
                return enc(ok().put("data", list));
            }
            case "/redeem/url_transmit/get_api": {
                if (user == null) return enc(new JSONObject().put("error_code", 10006).put("message", "User not found"));
                Integer days = redeemCodes.remove(f.get("username"));
                if (days == null) return enc(new JSONObject().put("error_code", 1).put("message", "Invalid redeem code"));
                extend(user, days);
                return enc(ok().put("message", "Redeemed " + days + " days")
                        .put("user_expiration_date", user.getString("user_expiration_date")));
            }
            case "/advertising/ReqAppAdAndro.php":
                return new JSONObject().put("advertise", new JSONArray().put(new JSONObject()
                        .put("url", url("/ad?bundle_id=" + f.get("bundle_id"))).put("image_url", url("/img/banner.png")))).toString();
            case "/ad":
                // A fixed page that shows only the bundle id, not a real advertisement.
                return "<html><body><h3>Advertisement</h3><p>For " + f.get("bundle_id") + "</p></body></html>";
            case "/sina":
                return "<html><head><meta charset=\"utf-8\"><title>notes</title></head><body><div class=\"article\">"
                        + "<p>\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7#######" + enc(new JSONArray(Arrays.asList(sinaAddresses)).toString())
                        + "#######.......</p></div></body></html>";
            case "/txt":
                return enc(new JSONArray(Arrays.asList(txtAddresses)).toString());
            case "/store": {
                // Only the version row follows setPublishedVersion, and it reads 1.0.0 until then;
                // the update, size and installs rows are fixed, unlike a live store listing.
                String[][] rows = {{"Updated", "today"}, {"Size", "Varies"}, {"Installs", "1+"}, {"Current Version", publishedVersion}};
                StringBuilder page = new StringBuilder("<html><body><div class=\"details\">");
                for (String[] row : rows) {
                    page.append("<div class=\"hAyfc\"><div>").append(row[0]).append("</div><span><div><span>")
                            .append(row[1]).append("</span></div></span></div>");
                }
                return page.append("</div></body></html>").toString();
            }
        }
        if (path.startsWith("/pay/order/")) {
            for (JSONObject o : orders) {
                if (path.equals("/pay/order/" + o.getString("order_num"))) {
                    // The order page shows the order and its status but takes no payment; its one
                    // button calls android.SHUCH with the order number.
                    return "<html><body><h3>Order " + o.getString("order_num") + "</h3><p>" + o.getString("goods_name")
                            + " - " + o.getString("goods_price") + " (" + o.getString("method") + ")</p><p>Status: "
                            + (o.getBoolean("paid") ? "paid" : "unpaid") + "</p><button onclick=\"android.SHUCH('"
                            + o.getString("order_num") + "')\">Close</button></body></html>";
                }
            }
            return null;
        }
        if (path.startsWith("/pay/") && Arrays.asList(PAY_METHODS).contains(path.substring(5))) {
            String[] g = goodsById(f.get("goods_id"));
            if (user == null) return error(10006, "User not found").toString();
            if (g == null) return error(10010, "Goods have been removed").toString();
            JSONObject order = newOrder(f.get("uuid"), g, path.substring(5), f.get("goods_price"));
            return new JSONObject().put("url", url("/pay/order/" + order.getString("order_num"))).toString();
        }
        return null;
    }

    private String checkHost(Map<String, String> f) throws JSONException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(f.get("ip"), Integer.parseInt(f.get("port"))), 3000);
            return enc(ok().put("desc", "reachable"));
        } catch (Exception e) {
            String desc = f.get("ip") + ":" + f.get("port") + " unreachable";
            return enc(error(10005, desc).put("desc", desc));
        }
    }

    private JSONObject newUser(String uuid) throws JSONException {
        JSONObject user = new JSONObject()
                .put("uuid", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid)
                .put("user_type", "free")
                .put("user_expiration_date", String.valueOf(System.currentTimeMillis() / 1000))
                .put("token", JSONObject.NULL)
                .put("user_name", "user" + (100001 + users.size()))
                .put("email", JSONObject.NULL)
                .put("version", "")
                .put("is_show_reedem", "1");
        users.put(user.getString("uuid"), user);
        return user;
    }

    private JSONObject newOrder(String uuid, String[] g, String method, String price) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject order = new JSONObject().put("order_num", String.format("%d%04d", now, ++orderSeq)).put("uuid", uuid)
                .put("goods_id", g[0]).put("goods_name", g[1]).put("goods_price", price).put("method", method)
                .put("paid", false).put("create_time", String.valueOf(now));
        orders.add(order);
        return order;
    }

    private void pay(JSONObject order) throws JSONException {
        order.put("paid", true);
        extend(users.get(order.getString("uuid")), Integer.parseInt(goodsById(order.getString("goods_id"))[7]));
    }

    /** VIP for the given days more, counted from the later of now and the current expiry. */
    private void extend(JSONObject user, int days) throws JSONException {
        long from = Math.max(System.currentTimeMillis() / 1000, Long.parseLong(user.getString("user_expiration_date")));
        user.put("user_expiration_date", String.valueOf(from + days * 86400L)).put("user_type", "vip");
        if (tokenOf(user) == null) user.put("token", UUID.randomUUID().toString().replace("-", ""));
    }

    /** 0, or 10024 (no live code for the address) or 10025 (wrong code); a right code is used up. */
    private int useCode(String email, String code) {
        long[] pending = pendingCodes.get(email);
        if (pending == null || pending[1] < System.currentTimeMillis()) return 10024;
        if (!String.valueOf(pending[0]).equals(code.trim())) return 10025;
        pendingCodes.remove(email);
        return 0;
    }

    private String accountOf(String email) throws JSONException {
        for (JSONObject user : users.values()) {
            if (!user.isNull("email") && user.getString("email").equalsIgnoreCase(email)) return user.getString("uuid");
        }
        return null;
    }

    private static String tokenOf(JSONObject user) throws JSONException {
        return user == null || user.isNull("token") ? null : user.getString("token");
    }

    private static String[] goodsById(String id) {
        for (String[] g : GOODS) if (g[0].equals(id)) return g;
        return null;
    }

    private static JSONObject goods(String[] g) throws JSONException {
        return new JSONObject().put("goods_id", g[0]).put("goods_name", g[1]).put("goods_name_cn", g[2])
                .put("goods_price", g[3]).put("promotion_price", g[4]).put("goods_price_usd", g[5])
                .put("promotion_price_usd", g[6]).put("days", Integer.parseInt(g[7]));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error_code", 0);
    }

    private static JSONObject error(int code, String desc) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_desc", desc);
    }

    private static JSONObject copy(JSONObject json) throws JSONException {
        return new JSONObject(json.toString());
    }

    private static String enc(Object json) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields of the body and query; a field not sent reads as "" except in containsKey. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String all = body.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> fields = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return Objects.toString(super.get(key), "");
            }
        };
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /** A PNG of one solid colour. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            raw.writeTo(deflater);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
