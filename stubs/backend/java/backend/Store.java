// Part of the backend stand-in (see BackendServer): the in-memory state, the seed it starts from,
// wallet changes with their records, and the JSON shapes shared by both hosts.
package backend;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.BackendServer.Fail;

class Store {
    final String base;
    final M seed;
    final double rate; // coins per yuan
    final Random rnd = new Random();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<Long, User> users = new HashMap<>();
    final List<M> products, orders = new ArrayList<>(), tickets = new ArrayList<>(), blindOrders = new ArrayList<>(),
            cash = new ArrayList<>(), returns = new ArrayList<>(), feedback = new ArrayList<>(), suppliers = new ArrayList<>();
    private long seq = 1000;

    static class User {
        long id, parentId, coins, collageNum, totalCoins, created;
        double balance;
        String mobile, token, nickName, picture, birthday, payPwd, realName, idNum, aliPayAcc, aliUserId, lastSign;
        int sex, realState = 1, aliBind, wxBind, signDays, totalSignDays;
        boolean pddBind;
        final List<M> coinsRec = new ArrayList<>(), balanceRec = new ArrayList<>(), collageRec = new ArrayList<>(),
                addresses = new ArrayList<>(), searches = new ArrayList<>(), messages = new ArrayList<>(),
                wheelRec = new ArrayList<>(), rebateOrders = new ArrayList<>();
        final Map<String, Integer> counts = new HashMap<>();

        int count(String key) { return counts.containsKey(key) ? counts.get(key) : 0; }

        void add(String key, int n) { counts.put(key, count(key) + n); }
    }

    Store(String base, String seedPath) {
        this.base = base;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = (M) norm(BackendServer.IN.fromJson(r, Object.class));
        } catch (Exception e) {
            throw new IllegalStateException("seed " + seedPath, e);
        }
        rate = seed.d("coinsPerYuan");
        products = seed.list("products");
        for (M p : products) {
            p.p("endAt", System.currentTimeMillis() + p.l("endHours") * 3600_000L).p("endTime", iso(p.l("endAt"))).p("startTime", ts(System.currentTimeMillis()));
            p.p("points2Rmb", round(p.d("points") / rate)).p("productId", p.l("id")).p("state", p.i("state") == 0 ? 2 : p.i("state"));
            List<M> pics = new ArrayList<>();
            pics.add(new M().p("id", p.l("id")).p("path", p.s("picture")).p("orderBy", 1).p("productId", p.l("id")));
            p.p("product", new M().p("id", p.l("id")).p("name", p.s("productName")).p("price", p.d("price"))
                    .p("category", p.l("category")).p("categoryName", categoryName(p.l("category")))
                    .p("remark", p.s("remark")).p("turnList", pics).p("detailList", pics));
        }
    }

    /** Seed JSON into M maps; "/uploads/..." paths become URLs of this server. */
    private Object norm(Object o) {
        if (o instanceof Map) {
            M m = new M();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), norm(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(norm(x));
            return l;
        }
        return o instanceof String && ((String) o).startsWith("/uploads/") ? base + o : o;
    }

    long id() { return ++seq; }

    // ---- time
    static String iso(long t) { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(t)); }

    static String ts(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    static String today() { return day(System.currentTimeMillis()); }

    static String now() { return iso(System.currentTimeMillis()); }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static void need(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

    // ---- accounts
    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byId(M q, String key) {
        User u = users.get(q.l(key));
        need(u != null, "用户不存在");
        return u;
    }

    User create(String mobile) {
        User u = new User();
        u.id = 10000 + users.size() + 1;
        u.mobile = mobile;
        u.created = System.currentTimeMillis();
        u.birthday = day(u.created); // the app reads a birthday for every account; none given yet: the sign-up day
        u.nickName = "用户" + mobile.substring(mobile.length() - 4);
        u.picture = base + "/uploads/avatar" + u.id + ".png";
        users.put(u.id, u);
        M init = seed.m("newUser");
        for (M a : seed.list("accounts")) if (mobile.equals(a.s("mobile"))) init = a;
        if (init.s("nickName") != null) u.nickName = init.s("nickName");
        u.signDays = init.i("signDays"); // a sign-in run the account had before (lastSign: its last day, yyyy-MM-dd)
        u.lastSign = init.s("lastSign");
        String pm = init.s("parentMobile");
        if (pm != null) {
            User parent = byMobile(pm) != null ? byMobile(pm) : create(pm);
            u.parentId = parent.id;
            collage(parent, seed.l("inviteReward"), "邀请奖励");
        }
        if (init.d("balance") > 0) balance(u, init.d("balance"), "新人奖励");
        if (init.l("coins") > 0) coins(u, init.l("coins"), "新人奖励");
        if (init.l("collageNum") > 0) collage(u, init.l("collageNum"), "新人奖励");
        for (M r : seed.list("rebateOrders")) if (mobile.equals(r.s("mobile"))) {
            M o = r.copy().p("user_id", String.valueOf(u.id));
            o.remove("mobile");
            u.rebateOrders.add(o);
        }
        for (M m : seed.list("messages")) message(u, m.s("title"), m.s("remark"));
        return u;
    }

    String sendSms(String mobile) {
        need(mobile != null && mobile.matches("1\\d{10}"), "请输入正确的手机号");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(mobile, code);
        lastSms.put(mobile, code);
        System.out.println("[sms] " + mobile + " code " + code);
        return code;
    }

    void checkSms(String mobile, String code) {
        need(code != null && code.equals(sms.get(mobile)), "验证码错误");
        sms.remove(mobile);
    }

    void message(User u, String title, String remark) {
        u.messages.add(0, new M().p("idl", id()).p("title", title).p("remark", remark).p("gmtCreate", now()).p("isRead", 0).p("userId", u.id));
    }

    // ---- wallet changes, each leaving a record
    void coins(User u, long n, String why) {
        need(u.coins + n >= 0, "金币不足");
        u.coins += n;
        if (n > 0) {
            u.totalCoins += n;
            u.add(today() + "|coins", (int) n);
        }
        u.coinsRec.add(0, new M().p("id", id()).p("typeName", why).p("coinsNum", Math.abs(n)).p("isAdd", n >= 0 ? 1 : 2)
                .p("isAddName", n >= 0 ? "收入" : "支出").p("totalCoinsNum", u.coins).p("gmtCreate", now()).p("userId", u.id));
    }

    void balance(User u, double v, String why) {
        v = round(v);
        need(u.balance + v >= -0.001, "余额不足");
        u.balance = round(u.balance + v);
        u.balanceRec.add(0, new M().p("typeName", why).p("balanceNum", Math.abs(v)).p("isAdd", v >= 0 ? 1 : 2)
                .p("isAddName", v >= 0 ? "收入" : "支出").p("gmtCreate", now()).p("userId", u.id));
    }

    void collage(User u, long n, String why) {
        need(u.collageNum + n >= 0, "拼团次数不足");
        u.collageNum += n;
        u.collageRec.add(0, new M().p("typeName", why).p("lottNum", Math.abs(n)).p("totalLottNum", u.collageNum)
                .p("isAdd", n >= 0 ? 1 : 2).p("isAddName", n >= 0 ? "收入" : "支出").p("gmtCreate", now()).p("userId", u.id));
    }

    /** The global parameters, from the seed's settings; the app reads entry 11 (invite reward). */
    List<M> globalParams() {
        String[] keys = {"coinsPerYuan", "shipAfterSeconds", "videoDrawsPerDay", "rebatePerDay", "cash.amtCashMin", "cash.amtCashMax",
                "cash.amtCashTime", "cash.coinsCashMin", "cash.coinsCashMax", "cash.coinsCashTime", "newUser.coins", "inviteReward"};
        List<M> out = new ArrayList<>();
        for (String k : keys) {
            M from = k.contains(".") ? seed.m(k.substring(0, k.indexOf('.'))) : seed;
            out.add(new M().p("id", out.size() + 1).p("name", k).p("value", from.s(k.substring(k.indexOf('.') + 1))));
        }
        return out;
    }

    // ---- JSON shapes
    M wallet(User u) {
        int today = u.count(today() + "|coins");
        return new M().p("id", u.id).p("userId", u.id).p("balance", u.balance).p("coinsNum", u.coins)
                .p("coinsToAmt", round(u.coins / rate)).p("collageNum", u.collageNum).p("lottNum", ticketsOf(u, 0).size())
                .p("todayCoins", today).p("todayCoinsToAmt", round(today / rate))
                .p("totalCoins", u.totalCoins).p("totalCoinsToAmt", round(u.totalCoins / rate));
    }

    M userInfo(User u) {
        return new M().p("userId", u.id).p("token", u.token).p("userCode", "U" + u.id).p("picture", u.picture)
                .p("balance", u.balance).p("coinsNum", u.coins).p("collageNum", u.collageNum).p("lottNum", ticketsOf(u, 0).size());
    }

    M fullInfo(User u) {
        M m = new M().p("id", u.id).p("userCode", "U" + u.id).p("mobile", u.mobile).p("nickName", u.nickName)
                .p("picture", u.picture).p("sex", u.sex).p("state", 1).p("parentId", u.parentId)
                .p("gmtCreate", ts(u.created)).p("strGmtCreate", ts(u.created))
                .p("isMobileBind", u.mobile != null ? 1 : 0).p("isWxBind", u.wxBind).p("isAliBind", u.aliBind)
                .p("aliPayAcc", u.aliPayAcc).p("aliUserId", u.aliUserId)
                .p("isRealNameAuth", u.realState).p("realNameAuthState", u.realState);
        try {
            if (u.birthday != null) m.p("birthday", iso(new SimpleDateFormat("yyyy-MM-dd").parse(u.birthday).getTime())).p("strBirthday", u.birthday);
        } catch (java.text.ParseException e) {
            m.p("strBirthday", u.birthday);
        }
        return m;
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    M address(User u, long id) {
        for (M a : u.addresses) if (a.l("id") == id) return a;
        return null;
    }

    M defaultAddress(User u) {
        for (M a : u.addresses) if (a.b("isDefault")) return a;
        return null;
    }

    String categoryName(long id) {
        for (M c : seed.list("categories")) if (c.l("id") == id) return c.s("name");
        return "";
    }

    M product(long id) {
        for (M p : products) if (p.l("id") == id) return p;
        throw new Fail("商品不存在");
    }

    List<M> ticketsOf(User u, long ruleId) {
        List<M> out = new ArrayList<>();
        for (M t : tickets) if (t.l("userId") == u.id && (ruleId == 0 || t.l("ruleId") == ruleId)) out.add(t);
        return out;
    }

    /** Group-buy orders of a rule whose deposit is paid. */
    List<M> joined(long ruleId) {
        List<M> out = new ArrayList<>();
        for (M o : orders) if (o.l("ruleId") == ruleId && o.i("type") == 3 && o.i("state") > 0) out.add(o);
        return out;
    }

    /** The product as the given user (or nobody) sees it. */
    M productJson(M p, User u) {
        M j = p.copy();
        if (p.i("activeType") == 3) {
            List<M> users = new ArrayList<>(), pics = new ArrayList<>();
            int i = 0;
            for (M o : joined(p.l("id"))) {
                User x = users(o.l("userId"));
                users.add(new M().p("index", String.valueOf(++i)).p("picture", x.picture).p("nickName", x.nickName)
                        .p("mobile", mask(x.mobile)).p("time", ts(o.l("paidAt"))).p("state", o.i("state")).p("stateName", o.s("stateName")));
                pics.add(new M().p("picture", x.picture).p("nickName", x.nickName));
                if (u != null && x == u) {
                    j.p("joinState", o.i("state")).p("orderId", o.l("id")).p("order", new M().p("orderState", o.i("orderState")));
                }
            }
            j.p("ruleUserList", users).p("lottConvertList", pics).p("joinUsers", users.size());
        } else if (p.i("activeType") == 4) {
            List<M> winners = new ArrayList<>();
            java.util.Set<Long> joinedUsers = new java.util.HashSet<>();
            for (M t : tickets) {
                if (t.l("ruleId") != p.l("id")) continue;
                joinedUsers.add(t.l("userId"));
                if (t.i("state") == 3 || t.i("state") == 4) {
                    User x = users(t.l("userId"));
                    winners.add(new M().p("index", String.valueOf(winners.size() + 1)).p("code", t.s("code")).p("nickName", x.nickName)
                            .p("picture", x.picture).p("mobile", mask(x.mobile)).p("state", 3).p("stateName", "已中奖").p("time", t.s("drawTime")));
                }
            }
            j.p("prizeUserList", winners).p("joinUsers", tickets(p.l("id")));
            if (u != null) {
                List<M> mine = ticketsOf(u, p.l("id"));
                j.p("lottConvertList", mine);
                for (M t : mine) if (t.i("state") == 3 || t.i("state") == 4) j.p("joinState", 3);
            }
        }
        return j;
    }

    int tickets(long ruleId) {
        int n = 0;
        for (M t : tickets) if (t.l("ruleId") == ruleId) n++;
        return n;
    }

    User users(long id) { return users.get(id); }

    /** Paid orders ship after the seed's delay, as the merchant would send them. */
    M tick(M o) {
        if (o.i("orderState") == 2 && System.currentTimeMillis() - o.l("paidAt") >= seed.l("shipAfterSeconds") * 1000) {
            o.p("orderState", 3).p("orderStateName", "已发货").p("sendDate", now()).p("tranCode", "SF" + (100000000L + o.l("id")));
        }
        return o;
    }

    M orderJson(M o, User u) {
        M j = tick(o).copy();
        j.p("userAccount", wallet(u)).p("coinsToAmt", rate);
        for (M p : products) if (p.l("id") == o.l("ruleId")) j.p("productRule", productJson(p, u)).p("product", p.get("product"));
        for (M r : returns) if (r.l("orderId") == o.l("id")) j.p("orderReturnMst", r);
        return j;
    }

    /** ExtPage of the list; with no pageSize in the request everything comes on one page. */
    static M page(List<?> all, M q) {
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : Math.max(1, all.size());
        int num = Math.max(1, q.i("pageNum"));
        int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
        return new M().p("pageNum", num).p("pageSize", size).p("totalCount", all.size())
                .p("pageCount", Math.max(1, (all.size() + size - 1) / size)).p("startRow", from).p("endRow", to)
                .p("dataList", new ArrayList<>(all.subList(from, to)));
    }

    /** The PHP host's paging shape: numbers as strings. */
    static M phpPage(List<?> all, int page, int size) {
        page = Math.max(1, page);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return new M().p("current_page", String.valueOf(page)).p("last_page", String.valueOf(Math.max(1, (all.size() + size - 1) / size)))
                .p("per_page", String.valueOf(size)).p("total", String.valueOf(all.size())).p("data", new ArrayList<>(all.subList(from, to)));
    }
}
