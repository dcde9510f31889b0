/*
 * The token exchanges check less than the Weibo and QQ services they stand in for: only the code
 * is checked. The user id they give out is not tied to any account, so a second sign-in by the
 * same person is not recognised as the same user.
 */
package com.altatro.ting.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replacement of the app's web API server, for the tests and the start command (test-side code; JDK
 * HttpServer and Gson only). It listens on 127.0.0.1 port 80 and answers by path whatever host of
 * stubs/hosts was asked: the catalogue and sync API of api.media-app.example (data.AppConstants), the
 * account calls, the speech stand-in and the word-list sync of api.dictionary.example, the reader
 * script of static.media-app.example (and the catalogue's images), the TingSentence pages and the
 * shop's payment page (which never completes a payment). On 127.0.0.1:443 (HTTPS, {@link SignInTls})
 * it gives the same answers to the app's hosts that carry the session (the API of api.media-app.example
 * and api.dictionary.example, the TingSentence pages) and stands in for the sign-in services of
 * api.weibo.com and graph.qq.com: any non-empty code, used once, gets a new token and a new user id
 * (Weibo's uid, QQ's openid); others get the service's error. {@link #cleartext()} lists the requests
 * that carried the session over plain HTTP.
 * <p>
 * It keeps real state: users with passwords and tokens, the user named by the Authorization header
 * ("QYN " + Base64 JSON; userid and token are checked, urlsign and t are not), subscriptions, the VIP
 * flag and bought items, play logs, suggestions and the synced word list. The profile page's sign-out
 * ends the session (the user gets a new token) and sends the page on to the app's cmd://user/logout. Nothing in its HTTP surface
 * grants VIP or a purchase: only a test's {@link #grantVip} / {@link #grantPurchase} does. The answers
 * are built from {@link Catalogue}. Errors are {"error":{"message":...}} with the status the client
 * checks (402 unbought paid article for a signed-in user, 403 for an anonymous one, 404 unknown item).
 * <p>
 * Use: {@link #start()} (idempotent), {@link #reset()} for a fresh state per test, {@link #stop()}.
 */
public final class ApiServer {

    /** Catalogue ids for tests. */
    public static final String CATEGORY = "1", CHANNEL = "11", FREE_ARTICLE = "11-30",
            PAID_ARTICLE = "12-04", PAID_CHANNEL = "22", PAID_CHANNEL_ARTICLE = "22-04",
            UNTRANSLATED_ARTICLE = "13-04";

    /** A user account and its server-side state (the collections are live and thread-safe). */
    public static final class User {
        public final String userid, username, password, openId;
        /** The session's token; a sign-out on the profile page replaces it, ending the session. */
        public volatile String token;
        public volatile boolean vip;
        /** Bought channel ids and article uuids. */
        public final Set<String> bought = Collections.synchronizedSet(new LinkedHashSet<String>());
        public final Set<String> subscriptions = Collections.synchronizedSet(new LinkedHashSet<String>());
        /** Each uploaded play log as JSON, e.g. {"key":"play","value":{"id":"11-30",...}}. */
        public final List<String> playLogs = Collections.synchronizedList(new ArrayList<String>());
        /** The synced word list: word -> its last entry (rating 0: erased); category id -> {id, name}. */
        final Map<String, JsonObject> wordEntries = new LinkedHashMap<String, JsonObject>();
        final Map<String, JsonObject> wordCategories = new LinkedHashMap<String, JsonObject>();

        User(String userid, String username, String password, String token, String openId) {
            this.userid = userid;
            this.username = username;
            this.password = password;
            this.token = token;
            this.openId = openId;
        }
    }

    private static final String HANDOVER = "api-server-owner";
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static HttpsServer signIn;
    private static ExecutorService executor;
    /** Waits, under the name HANDOVER, to stop this server when another copy of the class starts. */
    private static Thread owner;
    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final List<String> suggestions = new ArrayList<String>();
    private static final List<String> requests = new ArrayList<String>();
    private static final List<String> cleartext = new ArrayList<String>();
    /** When set, the article archives and mp3s break off halfway: the connection drops. */
    public static volatile boolean cutDownloads;
    private static List<String> featuredArticles;
    private static List<String> featuredChannels;
    private static int nextUserId;
    /** The sign-in codes used, and each QQ token with its {client_id, openid}. */
    private static final Set<String> signInCodes = new LinkedHashSet<String>();
    private static final Map<String, String[]> qqTokens = new LinkedHashMap<String, String[]>();

    static {
        reset();
    }

    private ApiServer() {
    }

    // ---- the API for tests and the start command

    /** Starts serving on 127.0.0.1:80 and 443; does nothing when already running. */
    public static synchronized void start() {
        if (server != null)
            return;
        // a copy of this class in another class loader (another Robolectric sandbox) gives the port up
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (HANDOVER.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        try {
            HttpsConfigurator tls = SignInTls.configurator();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
            signIn = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
            signIn.setHttpsConfigurator(tls);
        } catch (Exception e) {
            if (server != null) {
                // a server lets its port go only once started
                server.start();
                server.stop(0);
            }
            server = null;
            throw new IllegalStateException("cannot listen on 127.0.0.1:80 and 443: " + e, e);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new Handler());
        server.start();
        signIn.setExecutor(executor);
        signIn.createContext("/", new Handler());
        signIn.start();
        owner = new Thread(new Runnable() {
            public void run() {
                try {
                    new CountDownLatch(1).await();
                } catch (InterruptedException e) {
                    stop();
                }
            }
        }, HANDOVER);
        owner.setDaemon(true);
        owner.start();
    }

    /** Stops serving (the state is kept until {@link #reset()}). */
    public static synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        signIn.stop(0);
        executor.shutdownNow();
        server = null;
        signIn = null;
        executor = null;
        if (owner != Thread.currentThread())
            owner.interrupt();
        owner = null;
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** Forgets every user, suggestion and request and restores the catalogue's home page. */
    public static synchronized void reset() {
        users.clear();
        suggestions.clear();
        requests.clear();
        cleartext.clear();
        cutDownloads = false;
        signInCodes.clear();
        qqTokens.clear();
        featuredArticles = new ArrayList<String>(Arrays.asList(Catalogue.featuredArticles));
        featuredChannels = new ArrayList<String>(Arrays.asList(Catalogue.featuredChannels));
        nextUserId = 10001;
    }

    /** Creates an account as newaccount does; null when the name is taken. */
    public static synchronized User addUser(String username, String password) {
        if (users.containsKey(username))
            return null;
        return createUser(username, password, null);
    }

    /** The account of that name, or null. */
    public static synchronized User user(String username) {
        return users.get(username);
    }

    public static synchronized void grantVip(String username) {
        existing(username).vip = true;
    }

    /** Records a bought channel (id) or article (uuid) for the user. */
    public static synchronized void grantPurchase(String username, String itemId) {
        if (!Catalogue.channels.containsKey(itemId) && !Catalogue.articles.containsKey(itemId))
            throw new IllegalArgumentException("no such channel or article: " + itemId);
        existing(username).bought.add(itemId);
    }

    /** Sets the home page's articles (its "medias"; "mediachannel" follows them). */
    public static synchronized void setFeaturedArticles(String... uuids) {
        for (String id : uuids)
            if (!Catalogue.articles.containsKey(id))
                throw new IllegalArgumentException("no such article: " + id);
        featuredArticles = new ArrayList<String>(Arrays.asList(uuids));
    }

    /** Sets the home page's featured channels (its "channels"). */
    public static synchronized void setFeaturedChannels(String... ids) {
        for (String id : ids)
            if (!Catalogue.channels.containsKey(id))
                throw new IllegalArgumentException("no such channel: " + id);
        featuredChannels = new ArrayList<String>(Arrays.asList(ids));
    }

    /** The user's synced word list (the words with a rating). */
    public static synchronized List<String> words(String username) {
        List<String> list = new ArrayList<String>();
        for (JsonObject w : existing(username).wordEntries.values())
            if (w.has("rating") && w.get("rating").getAsInt() > 0)
                list.add(w.get("word").getAsString());
        return list;
    }

    /** The suggestions received (bodies, form fields decoded). */
    public static synchronized List<String> suggestions() {
        return new ArrayList<String>(suggestions);
    }

    /** The requests received, e.g. "GET api.media-app.example/api/v3/media/common_res?md5=". */
    public static synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** The requests received on port 80 with an Authorization header, a password or a token. */
    public static synchronized List<String> cleartext() {
        return new ArrayList<String>(cleartext);
    }

    private static User existing(String username) {
        User u = users.get(username);
        if (u == null)
            throw new IllegalArgumentException("no such user: " + username);
        return u;
    }

    private static User createUser(String username, String password, String openId) {
        User u = new User(String.valueOf(nextUserId++), username, password, newToken(), openId);
        users.put(username, u);
        return u;
    }

    private static String newToken() {
        byte[] t = new byte[18];
        random.nextBytes(t);
        // Base64 without '/': the TingSentence page URL would carry it as '|', which the JDK server refuses
        return Base64.getEncoder().encodeToString(t).replace('/', '+');
    }

    private static User byId(String userid) {
        for (User u : users.values())
            if (u.userid.equals(userid))
                return u;
        return null;
    }

    // ---- HTTP

    /** An answer: status, content type and body (null: none), and where a redirect goes. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;
        /** Half the body is sent, then the connection drops. */
        boolean cut;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Handler implements HttpHandler {
        public void handle(HttpExchange ex) throws IOException {
            Reply reply;
            try {
                byte[] body = readAll(ex.getRequestBody());
                synchronized (ApiServer.class) {
                    reply = route(ex, body);
                }
            } catch (NumberFormatException e) {
                reply = error(400, "bad number: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = error(500, "server error: " + e);
            }
            if (reply.cut) {
                // no ex.close(): it would end the body cleanly
                ex.sendResponseHeaders(reply.status, 0);
                OutputStream os = ex.getResponseBody();
                os.write(reply.body, 0, reply.body.length / 2);
                os.flush();
                throw new IOException("download cut off");
            }
            try {
                if (reply.type != null)
                    ex.getResponseHeaders().set("Content-Type", reply.type);
                if (reply.location != null)
                    ex.getResponseHeaders().set("Location", reply.location);
                boolean empty = reply.body == null || reply.body.length == 0;
                ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
                if (!empty) {
                    OutputStream os = ex.getResponseBody();
                    os.write(reply.body);
                    os.close();
                }
            } finally {
                ex.close();
            }
        }
    }

    private static Reply route(HttpExchange ex, byte[] body) {
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String p = path.toLowerCase(Locale.ROOT);
        Map<String, String> q = form(uri.getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        requests.add(method + " " + (host == null ? "" : host.replaceFirst(":80$", "")) + path
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        if (!(ex instanceof HttpsExchange) && (ex.getRequestHeaders().containsKey("Authorization")
                || q.containsKey("password") || q.containsKey("token")))
            cleartext.add(requests.get(requests.size() - 1));

        // the account calls
        if (p.equals("/api/v2/auth/authorize"))
            return isNot(method, "GET") ? notAllowed(method) : login(q.get("username"), q.get("password"));
        if (p.equals("/api/v2/auth/newaccount"))
            return isNot(method, "GET") ? notAllowed(method) : register(q.get("username"), q.get("password"));
        if (p.equals("/api/v2/auth/loginaccountwithopenid"))
            return isNot(method, "POST") ? notAllowed(method) : openIdLogin(text(body));

        // the sign-in services (api.weibo.com, graph.qq.com)
        if (p.equals("/oauth2/access_token"))
            return isNot(method, "POST") ? notAllowed(method) : weiboToken(form(text(body)).get("code"));
        if (p.equals("/oauth2.0/token"))
            return isNot(method, "GET") ? notAllowed(method) : qqToken(q.get("code"), q.get("client_id"));
        if (p.equals("/oauth2.0/me"))
            return isNot(method, "GET") ? notAllowed(method) : qqMe(q.get("access_token"));

        // pages and files (no API authorization)
        if (p.equals("/mediapool/inner-android.js"))
            return new Reply(200, "application/javascript", bytes(Catalogue.JS));
        if (p.equals("/mediapool/inner-min-android.css"))
            return new Reply(200, "text/css", bytes(Catalogue.CSS));
        if (p.startsWith("/images/") && p.endsWith(".png"))
            return new Reply(200, "image/png", Catalogue.png(path));
        if (p.startsWith("/tingsentence/index/"))
            return sentencePage(queryUser(q), rest(path, "/tingsentence/index/"));
        if (p.startsWith("/tingsentence/mediauserinfo"))
            return userInfoPage(queryUser(q));
        if (p.startsWith("/tingsentence/logout"))
            return signOut(queryUser(q));
        if (p.equals("/payment/mobile"))
            return paymentPage(q.get("appkey"), q.get("userid"));

        User user;
        try {
            user = headerUser(ex.getRequestHeaders().getFirst("Authorization"));
        } catch (IllegalArgumentException e) {
            return error(401, "authorization failed: " + e.getMessage());
        }
        // api.dictionary.example
        if (p.equals("/api/v2/appsupport/speak"))
            return isNot(method, "POST") ? notAllowed(method) : speak(form(text(body)).get("txt"));
        if (p.equals("/api/v2/customize/sync"))
            return isNot(method, "POST") ? notAllowed(method) : wordSync(user, body);
        // api.media-app.example
        if (p.equals("/api/v2/appsupport/checkversion")) {
            JsonObject o = new JsonObject();
            o.addProperty("version", "1.0");
            o.addProperty("url", "");
            o.addProperty("description", "");
            return json(o);
        }
        if (p.equals("/api/v2/appsupport/sendsuggestion")) {
            if (isNot(method, "POST"))
                return notAllowed(method);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String s = text(body);
            suggestions.add(type != null && type.startsWith("application/x-www-form-urlencoded") ? decode(s) : s);
            JsonObject o = new JsonObject();
            o.addProperty("result", "ok");
            return json(o);
        }
        if (p.equals("/api/v3/media/homepage"))
            return homepage(user);
        if (p.equals("/api/v3/channel/catelist") || p.equals("/api/v3/channel/catelist/"))
            return categories("en");
        if (p.equals("/api/v3/channel/transcatelist") || p.equals("/api/v3/channel/transcatelist/"))
            return categories("zh");
        if (p.startsWith("/api/v3/channel/channellist/")) {
            Catalogue.Category c = category(rest(path, "/api/v3/channel/channellist/"));
            JsonArray a = new JsonArray();
            if (c != null)
                for (Catalogue.Channel ch : page(c.channels, q))
                    a.add(channel(ch, user));
            return json(a);
        }
        if (p.startsWith("/api/v3/media/list/")) {
            Catalogue.Channel ch = Catalogue.channels.get(rest(path, "/api/v3/media/list/"));
            return articles(ch == null ? new ArrayList<Catalogue.Article>() : page(ch.articles, q), user);
        }
        if (p.equals("/api/v3/media/recommendlist") || p.equals("/api/v3/media/recommendlist/"))
            return articles(page(Catalogue.recommended, q), user);
        if (p.equals("/api/v3/media/mediasinfo")) {
            if (isNot(method, "POST"))
                return notAllowed(method);
            List<Catalogue.Article> found = new ArrayList<Catalogue.Article>();
            for (String id : text(body).split(",")) {
                Catalogue.Article a = Catalogue.articles.get(id.trim());
                if (a != null)
                    found.add(a);
            }
            return articles(found, user);
        }
        if (p.equals("/api/v3/channel/channelsync")) {
            if (user == null)
                return error(401, "authorization required");
            JsonArray a = new JsonArray();
            for (String id : new ArrayList<String>(user.subscriptions))
                a.add(channel(Catalogue.channels.get(id), user));
            JsonObject o = new JsonObject();
            o.add("channels", a);
            return json(o);
        }
        if (p.startsWith("/api/v3/channel/subchannel/")) {
            String id = rest(path, "/api/v3/channel/subchannel/");
            if (isNot(method, "PUT") && isNot(method, "DELETE"))
                return notAllowed(method);
            if (!Catalogue.channels.containsKey(id))
                return error(404, "channel not found");
            // an anonymous (un)subscription is answered but kept by the app only
            if (user != null && method.equals("PUT"))
                user.subscriptions.add(id);
            else if (user != null)
                user.subscriptions.remove(id);
            JsonObject o = new JsonObject();
            o.addProperty("channel_id", id);
            o.addProperty("subscribe", method.equals("PUT") ? 1 : 0);
            return json(o);
        }
        if (p.startsWith("/api/v3/media/mediasentence/")) {
            Catalogue.Article a = Catalogue.articles.get(rest(path, "/api/v3/media/mediasentence/"));
            if (a == null)
                return error(404, "article not found");
            JsonArray list = new JsonArray();
            for (int i = 0; a.translated && i < a.zh.length; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("order", String.valueOf(i));
                s.addProperty("text", a.zh[i]);
                s.addProperty("hashvalue", Catalogue.md5(bytes(a.en[i])));
                list.add(s);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", a.uuid);
            o.addProperty("state", a.translated ? "yes" : "no");
            o.add("list", list);
            return json(o);
        }
        if (p.equals("/api/v3/media/common_res")) {
            if (Catalogue.commonMd5.equalsIgnoreCase(q.get("md5")))
                return new Reply(304, null, null);
            return new Reply(200, "application/zip", Catalogue.commonZip);
        }
        if (p.startsWith("/api/v3/media/archive/")) {
            Catalogue.Article a = Catalogue.articles.get(rest(path, "/api/v3/media/archive/"));
            if (a == null)
                return error(404, "article not found");
            if (a.paid && !owns(user, a))
                return user == null ? error(403, "purchase required, sign in first")
                        : error(402, "payment required: the article is not bought");
            return download(new Reply(200, "application/zip", Catalogue.archive(a)));
        }
        if (p.startsWith("/api/v3/media/mp3/")) {
            Catalogue.Article a = Catalogue.articles.get(rest(path, "/api/v3/media/mp3/"));
            if (a == null)
                return error(404, "article not found");
            return download(new Reply(200, "audio/mpeg", Catalogue.mp3(a.times[a.en.length])));
        }
        if (p.equals("/api/v3/media/medialog")) {
            if (isNot(method, "POST"))
                return notAllowed(method);
            if (user == null)
                return error(401, "authorization required");
            JsonElement logs;
            try {
                // the client's logs are not strict JSON (single quotes, a bare key): parsed leniently
                logs = JsonParser.parseString(text(body));
            } catch (RuntimeException e) {
                return error(400, "unreadable logs");
            }
            if (!logs.isJsonArray())
                return error(400, "logs must be an array");
            for (JsonElement log : logs.getAsJsonArray())
                user.playLogs.add(gson.toJson(log));
            JsonObject o = new JsonObject();
            o.addProperty("count", logs.getAsJsonArray().size());
            return json(o);
        }
        return error(404, "unknown path " + path);
    }

    // ---- accounts

    private static Reply loginReply(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("token", u.token);
        o.addProperty("username", u.username);
        return json(o);
    }

    private static Reply login(String username, String password) {
        User u = username == null ? null : users.get(username);
        if (u == null || u.password == null || !u.password.equals(password))
            return error(401, "wrong username or password");
        return loginReply(u);
    }

    private static Reply register(String username, String password) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty())
            return error(400, "username and password are required");
        if (users.containsKey(username))
            return error(409, "username already exists");
        return loginReply(createUser(username, password, null));
    }

    private static Reply openIdLogin(String body) {
        String type, openId;
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            type = o.get("openid_type").getAsString();
            openId = o.get("openid").getAsString();
        } catch (RuntimeException e) {
            return error(400, "openid_type and openid are required");
        }
        String key = type + ":" + openId;
        for (User u : users.values())
            if (key.equals(u.openId))
                return loginReply(u);
        String name = type + "_" + openId;
        while (users.containsKey(name))
            name += "_";
        return loginReply(createUser(name, null, key));
    }

    /** The user of the Authorization header; null when anonymous; throws when it names no user. */
    private static User headerUser(String header) {
        if (header == null || header.trim().isEmpty())
            return null;
        String v = header.trim();
        if (v.startsWith("QYN "))
            v = v.substring(4).trim();
        JsonObject o;
        try {
            o = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("unreadable header");
        }
        String userid = o.has("userid") && !o.get("userid").isJsonNull() ? o.get("userid").getAsString() : "";
        if (userid.isEmpty())
            return null;
        User u = byId(userid);
        if (u == null || !o.has("token") || !u.token.equals(o.get("token").getAsString()))
            throw new IllegalArgumentException("unknown user or token");
        return u;
    }

    /** The user of a page's query: userid and token, with the token's '/' and '+' sent as '|' and '@'. */
    private static User queryUser(Map<String, String> q) {
        User u = q.get("userid") == null ? null : byId(q.get("userid"));
        String token = q.get("token") == null ? "" : q.get("token").replace('|', '/').replace('@', '+');
        return u != null && u.token.equals(token) ? u : null;
    }

    private static boolean owns(User u, Catalogue.Article a) {
        return u != null && (u.vip || u.bought.contains(a.uuid) || u.bought.contains(a.channel.id));
    }

    // ---- the sign-in services' token exchange

    /** Weibo's: a new token and uid as JSON, or its error (HTTP 400) for an empty or used code. */
    private static Reply weiboToken(String code) {
        // Weibo's endpoint also requires client_id, client_secret, grant_type and redirect_uri in
        // the form, but only code is read here.
        JsonObject o = new JsonObject();
        if (code == null || code.isEmpty() || !signInCodes.add("weibo:" + code)) {
            o.addProperty("error", "invalid_grant");
            o.addProperty("error_code", 21325);
            o.addProperty("error_description", "invalid authorization code: " + code);
            return new Reply(400, "application/json; charset=utf-8", bytes(ascii(gson.toJson(o))));
        }
        o.addProperty("access_token", "2.00" + hex(14));
        o.addProperty("expires_in", 157679999);
        // The uid is random on every exchange, whereas Weibo returns the fixed uid of the account
        // that signed in.
        o.addProperty("uid", String.valueOf(1000000000L + random.nextInt(1000000000)));
        return json(o);
    }

    /** QQ's: a form of a new 32-character token, or its callback( {error} ); for an empty or used code. */
    private static Reply qqToken(String code, String clientId) {
        // client_secret, redirect_uri and grant_type are required by QQ's endpoint but are not
        // read here; client_id is only kept so that qqMe can echo it back.
        if (code == null || code.isEmpty() || !signInCodes.add("qq:" + code))
            return qqCallback("{\"error\":100019,\"error_description\":\"code to access token error\"}");
        String token = hex(16);
        // A fresh random openid is made for each token, whereas QQ gives one account the same
        // openid for a given client_id every time.
        qqTokens.put(token, new String[] {String.valueOf(clientId), hex(16)});
        return new Reply(200, "text/plain; charset=utf-8",
                bytes("access_token=" + token + "&expires_in=7776000&refresh_token=" + hex(16)));
    }

    /** QQ's open id of a token it issued. */
    private static Reply qqMe(String token) {
        String[] app = token == null ? null : qqTokens.get(token);
        if (app == null)
            return qqCallback("{\"error\":100016,\"error_description\":\"access token check failed\"}");
        JsonObject o = new JsonObject();
        o.addProperty("client_id", app[0]);
        o.addProperty("openid", app[1]);
        return qqCallback(gson.toJson(o));
    }

    private static Reply qqCallback(String json) {
        return new Reply(200, "text/plain; charset=utf-8", bytes("callback( " + json + " );\n"));
    }

    /** Random upper-case hex of that many bytes. */
    private static String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02X", x));
        return sb.toString();
    }

    // ---- catalogue answers

    private static Reply homepage(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("isvip", user != null && user.vip ? "1" : "0");
        JsonArray medias = new JsonArray(), mediaChannels = new JsonArray(), channels = new JsonArray(),
                cates = new JsonArray();
        Set<String> seen = new LinkedHashSet<String>();
        for (String id : featuredArticles) {
            Catalogue.Article a = Catalogue.articles.get(id);
            medias.add(article(a, user));
            if (seen.add(a.channel.id))
                mediaChannels.add(channel(a.channel, user));
        }
        for (String id : featuredChannels)
            channels.add(channel(Catalogue.channels.get(id), user));
        for (Catalogue.Category c : Catalogue.categories)
            cates.add(category(c, "en"));
        o.add("medias", medias);
        o.add("mediachannel", mediaChannels);
        o.add("channels", channels);
        o.add("channelcate", cates);
        return json(o);
    }

    private static Reply categories(String lang) {
        JsonArray a = new JsonArray();
        for (Catalogue.Category c : Catalogue.categories)
            a.add(category(c, lang));
        return json(a);
    }

    private static Reply articles(List<Catalogue.Article> list, User user) {
        JsonArray a = new JsonArray();
        for (Catalogue.Article article : list)
            a.add(article(article, user));
        return json(a);
    }

    private static Catalogue.Category category(String id) {
        for (Catalogue.Category c : Catalogue.categories)
            if (c.id.equals(id))
                return c;
        return null;
    }

    private static JsonObject category(Catalogue.Category c, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("lang", lang);
        o.addProperty("name", "zh".equals(lang) ? c.zhName : c.name);
        o.addProperty("description", c.description);
        o.addProperty("img", Catalogue.imageUrl("category", c.id));
        o.addProperty("order", c.order);
        o.addProperty("state", 1);
        o.addProperty("lastupdatetime", Catalogue.date(new Date(1396310400000L)));
        o.addProperty("createtime", Catalogue.date(new Date(1388534400000L)));
        return o;
    }

    private static JsonObject channel(Catalogue.Channel ch, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("channel_id", ch.id);
        o.addProperty("name", ch.name);
        o.addProperty("description", ch.description);
        o.addProperty("thumbnail_url", Catalogue.imageUrl("channel", ch.id));
        o.addProperty("purchase_id", ch.paid ? "channel." + ch.id : "");
        o.addProperty("downloads_count", String.valueOf(100 + 37 * ch.articles.size()));
        o.addProperty("article_count", ch.articles.size());
        o.addProperty("has_image", 1);
        o.addProperty("channel_type", ch.paid ? 1 : 0);
        o.addProperty("buy", ch.paid && user != null && (user.vip || user.bought.contains(ch.id)) ? 1 : 0);
        o.addProperty("last_update_time", Catalogue.date(Catalogue.lastUpdate(ch)));
        o.addProperty("create_time", Catalogue.date(ch.created));
        o.addProperty("cateid", ch.cateid);
        return o;
    }

    private static JsonObject article(Catalogue.Article a, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", a.uuid);
        o.addProperty("channel_id", a.channel.id);
        o.addProperty("title", a.title);
        o.addProperty("specialtitle", a.specialTitle);
        o.addProperty("excerpt", a.en[0]);
        o.addProperty("author_id", "ed" + a.channel.cateid);
        o.addProperty("author_name", "Ting Editors");
        o.addProperty("publisher_id", "pub1");
        o.addProperty("publisher_name", "Ting Press");
        o.addProperty("bigimg_url", Catalogue.imageUrl("article", a.uuid));
        o.addProperty("thumbnail_url", Catalogue.imageUrl("article", a.uuid));
        o.addProperty("home_page_url", "http://www.media-app.example/article/" + a.uuid);
        o.addProperty("lang", "en");
        o.addProperty("res_tags", a.channel.name);
        o.addProperty("source_copyright", "Ting Press");
        o.addProperty("source_url", "http://www.media-app.example/article/" + a.uuid);
        o.addProperty("action", "");
        o.addProperty("has_audio", 1);
        o.addProperty("has_image", 1);
        o.addProperty("downloads_count", 20 + Math.floorMod(a.uuid.hashCode(), 500));
        o.addProperty("like_count", 5);
        o.addProperty("dislike_count", 0);
        o.addProperty("open_count", 0);
        o.addProperty("buy", a.paid && owns(user, a) ? 1 : 0);
        o.addProperty("article_type", a.paid ? 1 : 0);
        o.addProperty("has_translation", a.translated ? 1 : 0);
        o.addProperty("res_create_time", Catalogue.date(a.created));
        o.addProperty("res_update_time", Catalogue.date(a.created));
        return o;
    }

    // ---- dictionary side

    private static Reply speak(String txt) {
        if (txt == null || txt.isEmpty())
            return error(400, "txt is required");
        String text = new String(Base64.getMimeDecoder().decode(txt), StandardCharsets.UTF_8).trim();
        int words = text.isEmpty() ? 1 : Math.max(text.split("\\s+").length, text.length() / 3);
        return new Reply(200, "audio/mpeg", Catalogue.mp3(Math.max(1000, 300 * words)));
    }

    /**
     * Word-list sync, in the shapes of the JniApi stand-in: the body is Base64 of {"lastsync":..,
     * "words":[{word, dicid, recordid, rating, category, time}], "categories":[{id, name}]} (rating 0:
     * erased); an entry replaces the kept one unless that is newer. The answer, plain JSON, is
     * {"synctime":"yyyyMMdd'T'HHmmss" (GMT), "words":[the words with rating > 0], "categories":[...]}.
     */
    private static Reply wordSync(User user, byte[] body) {
        if (user == null)
            return error(401, "authorization required");
        JsonObject data;
        try {
            String text = new String(Base64.getMimeDecoder().decode(text(body).trim()), StandardCharsets.UTF_8);
            data = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(400, "the word list is not Base64 of a JSON object");
        }
        if (data.has("words")) {
            for (JsonElement e : data.getAsJsonArray("words")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject kept = user.wordEntries.get(w.get("word").getAsString());
                if (kept == null || time(kept) <= time(w))
                    user.wordEntries.put(w.get("word").getAsString(), w);
            }
        }
        if (data.has("categories"))
            for (JsonElement e : data.getAsJsonArray("categories"))
                user.wordCategories.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        JsonArray words = new JsonArray(), categories = new JsonArray();
        for (JsonObject w : user.wordEntries.values())
            if (w.has("rating") && w.get("rating").getAsInt() > 0)
                words.add(w);
        for (JsonObject c : user.wordCategories.values())
            categories.add(c);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject o = new JsonObject();
        o.addProperty("synctime", f.format(new Date()));
        o.add("words", words);
        o.add("categories", categories);
        return json(o);
    }

    private static long time(JsonObject word) {
        return word.has("time") ? word.get("time").getAsLong() : 0;
    }

    // ---- pages

    private static Reply sentencePage(User user, String rest) {
        if (user == null)
            return html(401, "Sign in", "<p>Please sign in again to see the translation.</p>");
        String[] parts = rest.split("/");
        Catalogue.Article a = Catalogue.articles.get(parts[0]);
        if (a == null)
            return html(404, "Not found", "<p>This article is gone.</p>");
        int from = 0, to = a.en.length;
        if (parts.length > 1 && parts[1].matches("\\d+") && Integer.parseInt(parts[1]) < a.en.length) {
            from = Integer.parseInt(parts[1]);
            to = from + 1;
        }
        StringBuilder b = new StringBuilder("<h1>" + Catalogue.html(a.title) + "</h1>");
        for (int i = from; i < to; i++) {
            b.append("<p class=\"en\">").append(Catalogue.html(a.en[i])).append("</p>");
            if (a.translated)
                b.append("<p class=\"zh\">").append(Catalogue.html(a.zh[i])).append("</p>");
            b.append("<p class=\"time\">").append(Catalogue.time(a.times[i])).append(" - ")
                    .append(Catalogue.time(a.times[i + 1])).append("</p>");
        }
        b.append("<p class=\"user\">").append(Catalogue.html(user.username)).append("</p>");
        return html(200, a.title, b.toString());
    }

    private static Reply userInfoPage(User user) {
        if (user == null)
            return html(401, "Sign in", "<p>Please sign in again.</p>");
        return html(200, user.username, "<h1>" + Catalogue.html(user.username) + "</h1>"
                + "<p>User id: " + user.userid + "</p>"
                + "<p>VIP: " + (user.vip ? "active" : "inactive") + "</p>"
                + "<p>Bought items: " + user.bought.size() + "</p>"
                + "<p>Subscribed channels: " + user.subscriptions.size() + "</p>"
                + "<p>Words in the list: " + words(user.username).size() + "</p>"
                + "<p><a href=\"/TingSentence/Logout?userid=" + user.userid + "&amp;token="
                + user.token.replace('+', '@') + "\">Sign out</a></p>");
    }

    /** Ends the session of the page's user and sends the page on to the app's logout command. */
    private static Reply signOut(User user) {
        if (user != null)
            user.token = newToken();
        Reply r = new Reply(302, null, null);
        r.location = "cmd://user/logout";
        return r;
    }

    private static Reply paymentPage(String appKey, String userid) {
        return html(200, "Payment", "<h1>Payment</h1>"
                + "<p>App key: " + Catalogue.html(String.valueOf(appKey)) + ", user: "
                + Catalogue.html(String.valueOf(userid)) + "</p>"
                + "<p>This shop is a test stand-in: payments cannot be made here, nothing is charged"
                + " and no licence is issued.</p>");
    }

    // ---- helpers

    private static boolean isNot(String method, String expected) {
        return !expected.equals(method);
    }

    private static Reply notAllowed(String method) {
        return error(405, "method " + method + " is not allowed");
    }

    private static Reply error(int status, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return new Reply(status, "application/json; charset=utf-8", bytes(ascii(gson.toJson(o))));
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", bytes(ascii(gson.toJson(e))));
    }

    private static Reply html(int status, String title, String body) {
        return new Reply(status, "text/html; charset=utf-8", bytes(Catalogue.page(title, body)));
    }

    /** JSON with every non-ASCII character escaped, so the client's charset does not matter. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c > 0x7E)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int page = q.get("page") == null ? 0 : Integer.parseInt(q.get("page"));
        int size = q.get("page_item") == null ? 25 : Integer.parseInt(q.get("page_item"));
        long from = (long) page * size;
        if (page < 0 || size <= 0 || from >= all.size())
            return new ArrayList<T>();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static String rest(String path, String prefix) {
        String r = path.substring(prefix.length());
        while (r.endsWith("/"))
            r = r.substring(0, r.length() - 1);
        return r;
    }

    private static Reply download(Reply reply) {
        reply.cut = cutDownloads;
        return reply;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty())
            return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            else if (!pair.isEmpty())
                m.put(decode(pair), "");
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
