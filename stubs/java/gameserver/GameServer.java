package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's account and payment server (not available here). A small HTTP server on
 * localhost that keeps users, access tokens, wallets, transactions and event progress in memory,
 * checks each request's fields and Sign, and answers {"e":0,"r":...} or {"e":code,"r":"message"}
 * in the shapes the SDK parses. Runs inside tests or as a plain program (see main).
 */
public class GameServer {

    // Settings read by the config and event answers; tests may change them at any time.
    public int isForceUpdate = 0;
    public String touchConfig = "2";
    public String hashKeyHack = "";
    public String pkgBlackList = null;
    public String emailContact = "support@localhost";
    public String hotLine = "1900 0000";
    public int likeStatus = 1, shareStatus = 1, inviteStatus = 1, historyStatus = 1;

    /** Placeholder Facebook app id, the same one the SDK's resources carry. */
    private static final String FB_APP_ID = "000000000000000";

    private static final int E_MISSING = 2, E_APPKEY = 3, E_SIGN = 4, E_TOKEN = 5, E_FAILED = 6,
            E_UNKNOWN = 404, E_SERVER = 500;

    private static class User {
        int id;
        String name, md5, token, fbId, deviceToken, reference, serverId;
        int balance, like, share, invite;
        List<Map<String, Object>> history = new ArrayList<>();
    }

    private static class Card {
        String telco, serial, code;
        int value;
        boolean used;
    }

    private static class Trans {
        String id, pkg;
        User user;
        boolean charged;
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final int port;
    private final String appKey, secret;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Map<String, Object>> cardTypes = new ArrayList<>();
    private final List<Map<String, Object>> packages = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final Map<String, Trans> transactions = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private int nextUserId = 1, nextGuest = 1, nextTrans = 1, nextHistory = 1;

    public GameServer(int port, String appKey, String secret) {
        this.port = port;
        this.appKey = appKey;
        this.secret = secret;
        base = "http://localhost:" + port + "/";
        addCardType("VTT", "Viettel");
        addCardType("VMS", "Mobifone");
        addCardType("VNP", "Vinaphone");
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Not synchronized: HttpServer.stop waits for a request in flight, whose handle() takes the lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String key = args.length > 1 ? args[1] : "demo-app";
        String secret = args.length > 2 ? args[2] : "demo-secret";
        GameServer gameServer = new GameServer(port, key, secret);
        gameServer.start();
        System.out.println("Game server running at " + gameServer.base);
    }

    // ---- settings and inspection for tests ----

    public synchronized void addCardType(String code, String label) {
        cardTypes.add(obj("Code", code, "Label", label));
    }

    public synchronized void addPackage(String packageID, String iapPid, int kul, int knb) {
        packages.add(obj("packageID", packageID, "iap_pid", iapPid, "to", String.valueOf(knb),
                "from", String.valueOf(kul), "kul", kul, "knb", knb));
    }

    public synchronized void addCard(String telco, String serial, String code, int value) {
        Card card = new Card();
        card.telco = telco;
        card.serial = serial;
        card.code = code;
        card.value = value;
        cards.add(card);
    }

    public synchronized void addUser(String name, String plainPassword) {
        User user = users.get(name);
        if (user == null) {
            createUser(name, md5(plainPassword));
        } else {
            user.md5 = md5(plainPassword);
        }
    }

    public synchronized void setBalance(String userName, int balance) {
        known(userName).balance = balance;
    }

    public synchronized int balance(String userName) {
        return known(userName).balance;
    }

    /** The ServerID last logged for the user by game/log, or null. */
    public synchronized String serverIdOf(String userName) {
        return known(userName).serverId;
    }

    public synchronized boolean hasToken(String token) {
        return tokens.containsKey(token);
    }

    public synchronized String tokenOf(String userName) {
        User user = users.get(userName);
        return user == null ? null : user.token;
    }

    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> params = lastParams.get(trim(path));
        return params == null ? null : new LinkedHashMap<>(params);
    }

    public synchronized int count(String path) {
        Integer n = counts.get(trim(path));
        return n == null ? 0 : n;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = trim(exchange.getRequestURI().getPath());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        lastParams.put(path, params);
        counts.merge(path, 1, Integer::sum);

        if (path.startsWith("web/")) {
            send(exchange, "text/html; charset=utf-8",
                    "<html><body><h1>" + path + "</h1><p>Local test page.</p></body></html>");
            return;
        }
        Object answer;
        try {
            answer = obj("e", 0, "r", route(path, params));
        } catch (Failure f) {
            answer = obj("e", f.code, "r", f.getMessage());
        } catch (RuntimeException ex) {
            answer = obj("e", E_SERVER, "r", "Server error: " + ex);
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds name=value pairs; a pair without "=" counts as an empty value. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // ---- request handling ----

    private Object route(String path, Map<String, String> p) throws Failure {
        if (p.containsKey("AppKey") && !appKey.equals(p.get("AppKey"))) {
            throw new Failure(E_APPKEY, "Wrong AppKey");
        }
        switch (path) {
            case "config":
                signed(p, "VersionSDK", "Time");
                return config();
            case "user/login": {
                signed(p, "UserName", "Password", "Time");
                User user = users.get(p.get("UserName"));
                if (user == null || !user.md5.equalsIgnoreCase(p.get("Password"))) {
                    throw fail("Wrong user name or password");
                }
                return loggedIn(user, p);
            }
            case "user/register": {
                signed(p, "UserName", "Password", "Time");
                if (users.containsKey(p.get("UserName"))) {
                    throw fail("User name already exists");
                }
                return loggedIn(createUser(p.get("UserName"), p.get("Password").toLowerCase()), p);
            }
            case "user/quick": {
                signed(p, "DeviceID", "ClientOS", "Time");
                String name = "guest" + nextGuest++;
                while (users.containsKey(name)) {
                    name = "guest" + nextGuest++;
                }
                String password = randomText(8);
                User user = createUser(name, md5(password));
                loggedIn(user, p);
                return obj("AccessToken", user.token, "UserID", user.id, "UserName", user.name, "Password", password);
            }
            case "user/token": {
                signed(p, "AccessToken", "Time");
                User user = user(p);
                return obj("AccessToken", user.token, "UserID", user.id, "UserName", user.name);
            }
            case "user/logout":
                signed(p, "AccessToken", "Time");
                user(p).token = null;
                tokens.remove(p.get("AccessToken"));
                return "Logged out";
            case "user/forgot":
                signed(p, "UserName", "Time");
                if (!users.containsKey(p.get("UserName"))) {
                    throw fail("User name not found");
                }
                return "A new password was sent";
            case "user/facebook": {
                signed(p, "FacebookAccessToken", "FacebookID", "Time");
                User user = linked("fb" + p.get("FacebookID"));
                user.fbId = p.get("FacebookID");
                return loggedIn(user, p);
            }
            case "user/google":
                signed(p, "GoogleTokenID", "GoogleID", "Time");
                return loggedIn(linked("gg" + p.get("GoogleID")), p);
            case "user/wallet": {
                signed(p, "AccessToken", "Time");
                User user = user(p);
                return obj("KulPoint", "0", "KulStar", "0", "KulXu", String.valueOf(user.balance),
                        "KulLevel", 1, "KulVipLevel", "0", "PointNextLevel", "0");
            }
            case "game/log":
                signed(p, "AccessToken", "ServerID", "Time");
                user(p).serverId = p.get("ServerID");
                return "OK";
            case "pay/cardtypes":
                require(p, "AppKey");
                signed(p, "Time");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> type : cardTypes) {
                    list.add(obj("Code", type.get("Code"), "ImageURL", base + "web/card/" + type.get("Code") + ".png",
                            "Label", type.get("Label")));
                }
                return list;
            case "pay/card": {
                signed(p, "AccessToken", "DataSerial", "DataCode", "Telco", "Time");
                User user = user(p);
                for (Card card : cards) {
                    if (!card.used && card.telco.equals(p.get("Telco")) && card.serial.equals(p.get("DataSerial"))
                            && card.code.equals(p.get("DataCode"))) {
                        card.used = true;
                        user.balance += card.value;
                        return card.value + " added";
                    }
                }
                throw fail("Invalid or used card");
            }
            case "pay/transfer": {
                signed(p, "AccessToken", "OrderID", "Time");
                require(p, "CCoin");
                User user = user(p);
                int amount;
                try {
                    amount = Integer.parseInt(p.get("CCoin").trim());
                } catch (NumberFormatException ex) {
                    throw fail("Invalid CCoin");
                }
                if (amount <= 0) {
                    throw fail("Invalid CCoin");
                }
                take(user, amount);
                return String.valueOf(user.balance);
            }
            case "pay/package": {
                signed(p, "AccessToken", "OrderID", "Time");
                require(p, "Package");
                User user = user(p);
                take(user, (Integer) knownPackage(p.get("Package")).get("kul"));
                return "OK";
            }
            case "pay/packages":
                signed(p, "AccessToken", "Time");
                user(p);
                return packages.isEmpty() ? null : packages;   // with none on sale the answer has no list
            case "iap/create": {
                signed(p, "AccessToken", "Package", "OrderID", "Time");
                User user = user(p);
                knownPackage(p.get("Package"));
                Trans trans = new Trans();
                trans.id = "T" + nextTrans++;
                trans.pkg = p.get("Package");
                trans.user = user;
                transactions.put(trans.id, trans);
                return obj("TransactionID", trans.id, "Package", trans.pkg);
            }
            case "iap/charge": {
                signed(p, "AccessToken", "OrderID", "ProductID", "Time");
                User user = user(p);
                Trans trans = transactions.get(p.get("OrderID"));
                if (trans == null || trans.user != user) {
                    throw fail("Unknown transaction");
                }
                if (trans.charged) {
                    throw fail("Transaction already charged");
                }
                if (!knownPackage(trans.pkg).get("iap_pid").equals(p.get("ProductID"))) {
                    throw fail("Product does not match the package");
                }
                trans.charged = true;
                return obj("TransactionID", trans.id, "Package", trans.pkg, "OrderIDIAP", p.get("OrderIDIAP"));
            }
            case "event/config":
                signed(p, "AccessToken", "Time");
                user(p);
                return eventConfig();
            case "event/info":
                signed(p, "AccessToken", "RoleID", "ServerID", "Time");
                return eventInfo(user(p));
            case "event/process": {
                signed(p, "AccessToken", "Type", "RoleID", "ServerID", "Time");
                User user = user(p);
                String type = p.get("Type");
                String colour;
                if (type.equals("Like")) {
                    user.like++;
                    colour = "#3B5998";
                } else if (type.equals("Share")) {
                    user.share++;
                    colour = "#4CAF50";
                } else if (type.equals("Invite")) {
                    user.invite++;
                    colour = "#FF9800";
                } else {
                    throw fail("Unknown event type");
                }
                user.history.add(obj("ID", nextHistory++, "EventHistoryType", colour + "||" + type,
                        "GiftName", type + " gift",
                        "DateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return eventInfo(user);
            }
            case "event/history": {
                signed(p, "AccessToken", "RoleID", "ServerID", "Time");
                User user = user(p);
                return obj("row", user.history, "total", user.history.size());
            }
            case "push/ack": {
                require(p, "keyInfo", "DeviceID", "DeviceToken", "Sign");
                if (!signMatches(p, true, "keyInfo", "DeviceID", "DeviceToken")) {
                    throw new Failure(E_SIGN, "Wrong Sign");
                }
                pushTokens.put(p.get("DeviceID"), p.get("DeviceToken"));
                return "OK";
            }
            default:
                throw new Failure(E_UNKNOWN, "Unknown API: " + path);
        }
    }

    private Map<String, Object> config() {
        Map<String, Object> r = obj("URLLogin", base + "user/login", "URLRegister", base + "user/register",
                "URLRegisterQuick", base + "user/quick", "URLGetUserToken", base + "user/token",
                "URLLogoutToken", base + "user/logout", "URLLostPassword", base + "user/forgot",
                "GoogleURLAccessToken", base + "user/google", "URLGetWallet", base + "user/wallet",
                "URLLoginGameLog", base + "game/log", "URLCardTypeList", base + "pay/cardtypes",
                "URLPaymentTelco", base + "pay/card", "URLTransferToGame", base + "pay/transfer",
                "URLTransferPackageToGame", base + "pay/package", "URLKulXuList", base + "pay/packages",
                "URLIAPCreateTrans", base + "iap/create", "URLIAPChargeToGame", base + "iap/charge",
                "URLEventConfig", base + "event/config", "URLListGame", base + "web/games",
                "URLListEvent", base + "web/events", "URLUserUpdateInfo", base + "web/account",
                "URLUserChangePassword", base + "web/password", "URLUserSetup", base + "web/setup",
                "FBGroup", base + "web/group", "FBFanpage", base + "web/fanpage", "DomainAPI", base,
                "EmailContact", emailContact, "HotLine", hotLine, "IsForceUpdate", isForceUpdate,
                "TouchConfig", touchConfig, "HashKeyHack", hashKeyHack);
        if (pkgBlackList != null) {
            r.put("PKGBlackList", pkgBlackList);
        }
        r.put("Facebook", obj("FBAppID", FB_APP_ID, "FBStatus", "1", "FBURLAccessToken", base + "user/facebook"));
        return r;
    }

    private Map<String, Object> eventConfig() {
        String process = base + "event/process", invite = base + "web/invite", image = base + "web/invite.png";
        Map<String, Object> facebookEvent = obj("Status", 1, "LikeStatus", likeStatus, "ShareStatus", shareStatus,
                "InviteStatus", inviteStatus, "HistoryStatus", historyStatus, "FBShare", base + "web/share",
                "URLFBProcess", process, "FBInvite", invite, "FBInviteImage", image, "InviteType", "",
                "Description", obj("Like", "Like our page to get a gift.", "Share", "Share the game to get a gift.",
                        "InviteReal", "Invite friends who join the game to get a gift.",
                        "InviteSpam", "Invite friends to get a gift."));
        return obj("DomainAPI", base, "URLFBProcess", process, "URLFBHistory", base + "event/history",
                "URLFBUserLoadInfo", base + "event/info", "FBInvite", invite, "FBInviteImage", image,
                "FacebookEvent", facebookEvent);
    }

    private static Map<String, Object> eventInfo(User user) {
        return obj("Like", user.like, "Share", user.share, "Invite", user.invite,
                "TargetInvite", new int[] {1, 5, 10}, "TargetShare", new int[] {1, 3, 5});
    }

    // ---- helpers ----

    private User createUser(String name, String md5) {
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.md5 = md5;
        users.put(name, user);
        return user;
    }

    /** Finds or creates the user behind a social login name. */
    private User linked(String name) {
        User user = users.get(name);
        return user != null ? user : createUser(name, md5(randomText(8)));
    }

    /** Gives the user a new token (dropping the old one), notes the device data, returns the user answer. */
    private Map<String, Object> loggedIn(User user, Map<String, String> p) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = randomText(32);
        tokens.put(user.token, user);
        if (p.containsKey("DeviceToken")) {
            user.deviceToken = p.get("DeviceToken");
        }
        if (p.containsKey("Reference")) {
            user.reference = p.get("Reference");
        }
        Map<String, Object> r = obj("AccessToken", user.token, "UserID", user.id, "UserName", user.name,
                "DisplayName", user.name);
        if (user.fbId != null) {
            r.put("FBID", user.fbId);
        }
        return r;
    }

    private User user(Map<String, String> p) throws Failure {
        User user = tokens.get(p.get("AccessToken"));
        if (user == null) {
            throw new Failure(E_TOKEN, "Invalid access token");
        }
        return user;
    }

    private User known(String userName) {
        User user = users.get(userName);
        if (user == null) {
            throw new IllegalArgumentException("No user " + userName);
        }
        return user;
    }

    private Map<String, Object> knownPackage(String packageID) throws Failure {
        for (Map<String, Object> item : packages) {
            if (item.get("packageID").equals(packageID)) {
                return item;
            }
        }
        throw fail("Unknown package");
    }

    private static void take(User user, int amount) throws Failure {
        if (user.balance < amount) {
            throw fail("Not enough balance");
        }
        user.balance -= amount;
    }

    private static Failure fail(String message) {
        return new Failure(E_FAILED, message);
    }

    private static void require(Map<String, String> p, String... names) throws Failure {
        for (String name : names) {
            if (!p.containsKey(name)) {
                throw new Failure(E_MISSING, "Missing field " + name);
            }
        }
    }

    /** Requires the named fields and Sign, and checks Sign as HMAC-SHA256 of the values in order. */
    private void signed(Map<String, String> p, String... names) throws Failure {
        require(p, names);
        require(p, "Sign");
        if (!signMatches(p, false, names)) {
            throw new Failure(E_SIGN, "Wrong Sign");
        }
    }

    /**
     * The SDK joins a null value as the text "null" but sends it as an empty value, so an empty
     * value is also tried as "null".
     */
    private boolean signMatches(Map<String, String> p, boolean md5, String... names) {
        String sign = p.get("Sign");
        for (int pass = 0; pass < 2; pass++) {
            StringBuilder text = new StringBuilder();
            for (String name : names) {
                String value = p.get(name);
                text.append(pass == 1 && value.isEmpty() ? "null" : value);
            }
            String expected = md5 ? md5(text.toString()) : hmac(text.toString());
            if (expected.equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    private String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt(random.nextInt(chars.length())));
        }
        return out.toString();
    }

    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
