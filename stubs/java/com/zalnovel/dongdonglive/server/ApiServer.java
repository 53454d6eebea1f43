/*
 * Stand-in for the app's backend server, which can't be had: the APIUtils paths that OKhttpHelper
 * and OkhttpManager call, served by the JDK's HTTP server on 127.0.0.1 with all state in memory.
 * The catalogs (gifts, recharge options), the first accounts and a recorded video come from
 * server-seed.json; every answer is computed from what the server is sent.
 * Requests are form POSTs whose accessToken field names the caller; answers are
 * {"code","msg","data"} with code "0" for success. There is no SMS service: a verification code is
 * "sent" by printing it, and lastChkCode(mobile) reads it.
 */
package com.zalnovel.dongdonglive.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * handle reads the whole request body, splits it on "&" and "=" into a decoded form (a pair with
 * no name or no "=" is dropped), and always replies with HTTP 200 and the JSON from answer. answer
 * is synchronized, so only one request at a time reads or changes the users, tokens, lives and
 * songs. It resets okMsg, then serve takes the paths open to anyone; any other path goes through
 * caller, which looks up the accessToken form field in tokens. A Refusal or a
 * NumberFormatException from a bad number field becomes a non-"0" code with no data.
 */
public class ApiServer implements HttpHandler {

    /** Answer codes besides "0": a refusal, and a charge the caller's balance can't pay. */
    static final String REFUSED = "1", BALANCE_SHORT = "2";
    /** Rows per page of the follow and fan lists. */
    public static final int PAGE = 10;
    /** Songs a host may hold. */
    static final int MAX_SONGS = 3;

    static class User {
        long userId;
        String ddId, nickname, mobile, role, header = "", level = "1", sign = "", city = "北京";
        long acerVal, copper;
        TreeSet<Long> follows = new TreeSet<Long>();
        String randomCode;
    }

    static class Live {
        int liveId;
        long hostId;
        String title, city = "北京", duration, encryKey;
        boolean running;
        List<String> playList;
        Set<Long> viewers = new TreeSet<Long>();
    }

    static class Gift {
        int id;
        String name, price, imgUrl, isContinuousDot, animattonType;
    }

    static class Option {
        String id, acer, cost;
    }

    static class Song {
        String id, name, price;
        transient long userId;
    }

    static class Seed {
        List<Gift> gifts;
        List<Option> rechargeOptions;
        List<User> users;
        List<Live> videos;
    }

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static ApiServer shared;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private final Seed seed;
    private final TreeMap<Long, User> users = new TreeMap<Long, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String> chkCodes = new HashMap<String, String>();
    private final TreeMap<Integer, Live> lives = new TreeMap<Integer, Live>();
    private final Map<String, Song> songs = new LinkedHashMap<String, Song>();
    /** Open song-request sessions: reqSongId to liveId. */
    private final Map<Integer, Integer> reqSongs = new HashMap<Integer, Integer>();
    /** Ids of lives, songs, song sessions and charges; above the seed's. */
    private int serial = 1000;
    /** The msg of a successful answer; a handler may word it. */
    private String okMsg;

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/server-seed.json");
        seed = gson.fromJson(new InputStreamReader(in, "UTF-8"), Seed.class);
        for (User u : seed.users) {
            users.put(u.userId, u);
        }
        for (Live v : seed.videos) {
            lives.put(v.liveId, v);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The JVM's one server for tests: started on a free port at the first call, with the app's
     *  dongdong.api.host pointed at it (so call this before APIUtils loads). */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("dongdong.api.host", shared.host());
        }
        return shared;
    }

    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops answering, as a server that is down, until up(). */
    public void down() {
        http.stop(0);
    }

    /** Answers again, on the same address, after down(). */
    public void up() throws IOException {
        http = HttpServer.create(http.getAddress(), 0);
        http.createContext("/", this);
        http.start();
    }

    /** The last verification code "sent" to a mobile number, or null. */
    public synchronized String lastChkCode(String mobile) {
        return chkCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ApiServer on " + start(Integer.parseInt(args[0])).host());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] answer = gson.toJson(answer(exchange.getRequestURI().getPath(), form)).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    synchronized Map<String, Object> answer(String path, Map<String, String> form) {
        try {
            okMsg = "成功";
            Object data = serve(path, form);
            return map("code", "0", "msg", okMsg, "data", data);
        } catch (Refusal r) {
            return map("code", r.code, "msg", r.getMessage());
        } catch (NumberFormatException e) {
            return map("code", REFUSED, "msg", "参数错误");
        }
    }

    private Object serve(String path, Map<String, String> p) {
        switch (path) {
            case "/front/account/loginByVisitor.json":
                return login(newUser("0", null));
            case "/front/account/getMobileChkCode.json": {
                String code = String.format("%04d", random.nextInt(10000));
                chkCodes.put(need(p, "mobile"), code);
                System.out.println("ApiServer: verification code for " + p.get("mobile") + ": " + code);
                return null;
            }
            case "/front/account/loginByMobile.json": {
                String mobile = need(p, "mobile");
                if (!need(p, "code").equals(chkCodes.get(mobile))) {
                    throw new Refusal(REFUSED, "验证码错误");
                }
                chkCodes.remove(mobile);
                for (User u : users.values()) {
                    if (mobile.equals(u.mobile)) {
                        return login(u);
                    }
                }
                return login(newUser("1", mobile));
            }
            case "/main/hotLiveList.json":
                return page(listed(null), p);
            case "/gift/getAllGift.json":
                return seed.gifts;
            case "/requestsong/getSongByUserId.json":
                return map("song", songsOf(Long.parseLong(need(p, "userId"))));
            case "/money/getPechargeOptionList.json":
                return map("pechargeOption", seed.rechargeOptions);
            default:
                return serve(path, p, caller(p));
        }
    }

    /** The paths that need a known caller. */
    private Object serve(String path, Map<String, String> p, User me) {
        switch (path) {
            case "/account/exit.json":
                tokens.remove(p.get("accessToken"));
                return null;
            case "/account/transformTradeRandomCode.json":
                me.randomCode = UUID.randomUUID().toString().replace("-", "");
                return map("randomCode", me.randomCode);
            case "/user/me.json": {
                Map<String, Object> m = detail(me);
                m.putAll(map("role", me.role, "acerVal", me.acerVal, "copper", me.copper));
                return m;
            }
            case "/user/showInLive.json": {
                User u = user(p, "userId");
                Map<String, Object> m = detail(u);
                m.put("relation", following(me, u));
                return m;
            }
            case "/relation/followOne.json": {
                User u = user(p, "followUserId");
                if (u == me) {
                    throw new Refusal(REFUSED, "不能关注自己");
                }
                me.follows.add(u.userId);
                return null;
            }
            case "/relation/cancelAttention.json":
                me.follows.remove(user(p, "followUserId").userId);
                return null;
            case "/relation/queryFollowList.json":
                return relations(me, me.follows, p);
            case "/relation/queryFansList.json":
                return relations(me, fansOf(me), p);
            case "/main/attentionLiveList.json":
                return page(listed(me.follows), p);
            case "/live/start.json": {
                if (!"2".equals(me.role)) {
                    throw new Refusal(REFUSED, "只有主播可以开播");
                }
                Live l = new Live();
                l.liveId = ++serial;
                l.hostId = me.userId;
                l.title = me.nickname + "的直播";
                l.city = me.city;
                l.encryKey = UUID.randomUUID().toString().replace("-", "");
                l.running = true;
                lives.put(l.liveId, l);
                return map("title", l.title, "liveId", l.liveId, "encryKey", l.encryKey, "imRoomId", l.liveId,
                        "liveRoomId", l.liveId, "heartInterval", 10,
                        "settings", map("fileName", "live_" + l.liveId, "classId", 0, "isTransCode", 0,
                                "isScreenShot", 0, "isWaterMark", 0),
                        "shareInfo", share(l));
            }
            case "/live/join.json": {
                Live l = live(p);
                if (!l.running) {
                    throw new Refusal(REFUSED, "直播已结束");
                }
                l.viewers.add(me.userId);
                User host = users.get(l.hostId);
                return map("live", map("liveId", l.liveId, "imRoomId", l.liveId, "liveRoomId", l.liveId, "status", 1,
                                "encryKey", l.encryKey, "heartInterval", 10, "onlineUsers", l.viewers.size()),
                        "hostUser", map("userId", host.userId, "ddId", host.ddId, "nickname", host.nickname,
                                "header", host.header, "level", host.level, "contribution", host.copper,
                                "relation", following(me, host)),
                        "shareInfo", share(l));
            }
            case "/live/exit.json":
                live(p).viewers.remove(me.userId);
                return null;
            case "/live/finish.json": {
                Live l = live(p);
                if (l.hostId != me.userId) {
                    throw new Refusal(REFUSED, "不是你的直播");
                }
                l.running = false;
                return null;
            }
            case "/live/heart.json": {
                Live l = live(p);
                return map("acer", me.acerVal, "status", l.running ? 1 : 0, "onlineUsers", l.viewers.size(),
                        "contribution", users.get(l.hostId).copper);
            }
            case "/live/viewVod.json": {
                Live l = live(p);
                if (l.playList == null) {
                    throw new Refusal(REFUSED, "没有录像");
                }
                User host = users.get(l.hostId);
                List<Object> play = new ArrayList<Object>();
                for (String part : l.playList) {
                    play.add(map("url", host() + "/" + part));
                }
                return map("duration", l.duration, "playList", play, "shareInfo", share(l),
                        "hostUser", map("userId", host.userId, "nickname", host.nickname, "relation", following(me, host)));
            }
            case "/gift/wealthConsumeByGift.json":
                for (Gift g : seed.gifts) {
                    if (need(p, "giftId").equals("" + g.id)) {
                        return charge(me, user(p, "hostId"), Long.parseLong(g.price) * Long.parseLong(need(p, "count")));
                    }
                }
                throw new Refusal(REFUSED, "没有这个礼物");
            case "/requestsong/insertSong.json": {
                if (songsOf(me.userId).size() >= MAX_SONGS) {
                    throw new Refusal(REFUSED, "最多添加" + MAX_SONGS + "首才艺");
                }
                Song s = new Song();
                s.id = "" + ++serial;
                s.userId = me.userId;
                s.name = need(p, "name");
                s.price = "" + Long.parseLong(need(p, "price"));
                songs.put(s.id, s);
                return s;
            }
            case "/requestsong/updateSong.json": {
                Song s = song(me, p);
                s.name = need(p, "name");
                s.price = "" + Long.parseLong(need(p, "price"));
                return s;
            }
            case "/requestsong/deleteSong.json":
                songs.remove(song(me, p).id);
                return null;
            case "/requestsong/startReqSong.json": {
                Live l = live(p);
                if (l.hostId != me.userId || !l.running) {
                    throw new Refusal(REFUSED, "不能开始点歌");
                }
                reqSongs.put(++serial, l.liveId);
                return map("reqSongId", serial);
            }
            case "/requestsong/closeReqSong.json":
                reqSongs.remove(Integer.parseInt(need(p, "reqSongId")));
                return null;
            case "/requestsong/wealthConsumeBySong.json": {
                Integer liveId = reqSongs.get(Integer.parseInt(need(p, "reqSongId")));
                if (liveId == null || liveId != Integer.parseInt(need(p, "liveId"))) {
                    throw new Refusal(REFUSED, "点歌已结束");
                }
                return charge(me, user(p, "hostId"), Long.parseLong(need(p, "price")));
            }
            case "/money/getUserWealth.json":
                return map("userWealth", map("acerVal", me.acerVal));
            case "/money/sendPayRequestByPingxx.json":
                for (Option o : seed.rechargeOptions) {
                    if (o.id.equals(need(p, "optionId"))) {
                        // a pay request the billing service is asked to pay; nothing here ever pays it
                        return map("id", "ch_" + ++serial, "object", "charge", "livemode", false, "paid", false,
                                "channel", need(p, "thirdType"), "currency", "cny",
                                "amount", Long.parseLong(o.cost) * 100 * Long.parseLong(need(p, "quantity")),
                                "subject", o.acer + "元宝", "order_no", "" + serial);
                    }
                }
                throw new Refusal(REFUSED, "没有这个充值选项");
            case "/money/sendWithdrawalsRequestByBank.json": {
                long amount = Long.parseLong(need(p, "amount"));
                if (amount <= 0 || amount > me.copper) {
                    throw new Refusal(REFUSED, "可提现金豆不足");
                }
                me.copper -= amount;
                okMsg = "提现申请已提交";
                return null;
            }
            default:
                throw new Refusal(REFUSED, "没有这个接口");
        }
    }

    private User caller(Map<String, String> p) {
        User me = tokens.get(p.get("accessToken"));
        if (me == null) {
            throw new Refusal(REFUSED, "请先登录");
        }
        return me;
    }

    private static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(REFUSED, "缺少" + name);
        }
        return value;
    }

    private User user(Map<String, String> p, String name) {
        User u = users.get(Long.parseLong(need(p, name)));
        if (u == null) {
            throw new Refusal(REFUSED, "没有这个用户");
        }
        return u;
    }

    private Live live(Map<String, String> p) {
        Live l = lives.get(Integer.parseInt(need(p, "liveId")));
        if (l == null) {
            throw new Refusal(REFUSED, "没有这个直播");
        }
        return l;
    }

    private Song song(User me, Map<String, String> p) {
        Song s = songs.get(need(p, "songId"));
        if (s == null || s.userId != me.userId) {
            throw new Refusal(REFUSED, "没有这首歌");
        }
        return s;
    }

    private User newUser(String role, String mobile) {
        User u = new User();
        u.userId = users.lastKey() + 1;
        u.ddId = "" + (100000 + u.userId);
        u.nickname = ("0".equals(role) ? "游客" : "用户") + u.ddId;
        u.role = role;
        u.mobile = mobile;
        users.put(u.userId, u);
        return u;
    }

    private Object login(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return map("account", map("userId", u.userId, "userSig", UUID.randomUUID().toString(), "accessToken", token,
                        "refreshToken", UUID.randomUUID().toString()),
                "user", map("ddId", u.ddId, "nickname", u.nickname, "header", u.header, "level", u.level,
                        "role", u.role, "acerVal", u.acerVal));
    }

    /** Moves cost from the sender's balance to the host's income, or answers that the balance is short. */
    private Object charge(User me, User host, long cost) {
        if (cost <= 0) {
            throw new Refusal(REFUSED, "数量错误");
        }
        if (me.acerVal < cost) {
            throw new Refusal(BALANCE_SHORT, "余额不足");
        }
        me.acerVal -= cost;
        host.copper += cost;
        return map("acerVal", me.acerVal);
    }

    private List<Song> songsOf(long userId) {
        List<Song> list = new ArrayList<Song>();
        for (Song s : songs.values()) {
            if (s.userId == userId) {
                list.add(s);
            }
        }
        return list;
    }

    private TreeSet<Long> fansOf(User me) {
        TreeSet<Long> fans = new TreeSet<Long>();
        for (User u : users.values()) {
            if (u.follows.contains(me.userId)) {
                fans.add(u.userId);
            }
        }
        return fans;
    }

    /** "2" when me follows u, else "1". */
    private static String following(User me, User u) {
        return me.follows.contains(u.userId) ? "2" : "1";
    }

    private Map<String, Object> detail(User u) {
        int hosted = 0;
        for (Live l : lives.values()) {
            hosted += l.hostId == u.userId ? 1 : 0;
        }
        return map("userId", u.userId, "ddId", u.ddId, "nickname", u.nickname, "header", u.header, "level", u.level,
                "city", u.city, "sign", u.sign, "lives", hosted, "attentions", u.follows.size(), "fans", fansOf(u).size());
    }

    /** A page of users by descending id, after the cursor maxUserId (0: from the top), with the
     *  relation as me sees it: 4 mutual, 2 following, 3 followed by, 1 none. */
    private List<Object> relations(User me, TreeSet<Long> ids, Map<String, String> p) {
        long max = Long.parseLong(need(p, "maxUserId"));
        List<Object> rows = new ArrayList<Object>();
        for (Long id : ids.descendingSet()) {
            User u = users.get(id);
            if ((max == 0 || id < max) && rows.size() < PAGE) {
                boolean out = me.follows.contains(id), in = u.follows.contains(me.userId);
                rows.add(map("relation", out && in ? 4 : out ? 2 : in ? 3 : 1, "user", map("userId", id,
                        "nickname", u.nickname, "header", u.header, "level", u.level, "sign", u.sign)));
            }
        }
        return rows;
    }

    /** Lives running now, newest first, then recorded videos; only those of hosts when given. */
    private List<Live> listed(Set<Long> hosts) {
        List<Live> list = new ArrayList<Live>();
        for (int pass = 0; pass < 2; pass++) {
            for (Live l : lives.descendingMap().values()) {
                if ((pass == 0 ? l.running : l.playList != null) && (hosts == null || hosts.contains(l.hostId))) {
                    list.add(l);
                }
            }
        }
        return list;
    }

    /** Page page (from 1) of size rows. */
    private List<Object> page(List<Live> list, Map<String, String> p) {
        int size = Integer.parseInt(need(p, "size"));
        int from = (Integer.parseInt(need(p, "page")) - 1) * size;
        List<Object> rows = new ArrayList<Object>();
        for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
            Live l = list.get(i);
            User host = users.get(l.hostId);
            rows.add(map("user", map("userId", host.userId, "ddId", host.ddId, "nickname", host.nickname, "header", host.header),
                    "video", map("liveId", l.liveId, "type", l.running ? 1 : 0, "city", l.city, "users", l.viewers.size(),
                            "bgUrl", host.header)));
        }
        return rows;
    }

    private Map<String, Object> share(Live l) {
        User host = users.get(l.hostId);
        String url = host() + "/share/" + l.liveId;
        return map("title", l.title, "content", "快来看" + host.nickname + "的直播", "imgUrl", host.header,
                "url", url, "sinaContent", "快来看" + host.nickname + "的直播 " + url);
    }

    /** A JSON object from name, value pairs; numbers go out as text, as the app's models read them. */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            m.put((String) pairs[i], v instanceof Number ? v.toString() : v);
        }
        return m;
    }
}
