// Part of the backend stand-in (see BackendServer): host B, the PHP paths answering JsonBean
// {status,msg,data} (daily wheel, weekly prizes, blind box, rebate plans), plus the id-card host
// and the two update checks.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static backend.Store.need;
import static backend.Store.round;
import static backend.Store.today;

class HostB {
    private final BackendServer s;
    private final Store st;

    HostB(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        // ---- real-name check (form posts, reply {"status","msg"})
        s.raw("/api/IdCard/authInfo", q -> {
            Store.User u = st.byId(q.p, "userId");
            return new M().p("status", "1").p("msg", new M().p("real_name_auth_state", u.realState)
                    .p("real_name", u.realName).p("id_num", u.idNum));
        });
        s.raw("/api/IdCard/idCardValidate", q -> {
            Store.User u = st.byId(q.p, "userId");
            String name = q.p.s("name", "").trim(), id = q.p.s("idCard", "").trim().toUpperCase();
            need(u.realState != 2, "已完成实名认证");
            need(name.length() >= 2, "请输入真实姓名");
            for (Store.User x : st.users.values()) need(x == u || !id.equals(x.idNum) || x.realState != 2, "该身份证已被认证");
            if (!idValid(id)) {
                u.realState = 3;
                throw new BackendServer.Fail("身份证号码有误");
            }
            u.realState = 2;
            u.realName = name;
            u.idNum = id;
            return new M().p("status", "1").p("msg", "认证成功");
        });
        // ---- update checks
        s.b("/api/AppVersion/judgeVersionUpdate", q -> {
            M v = st.seed.m("version");
            boolean newer = compare(v.s("name"), q.p.s("versionNum", "0")) > 0;
            return new M().p("change", newer ? 1 : 0).p("force", newer ? v.i("force") : 0).p("newVersion", v.s("name"))
                    .p("desc", v.s("desc", "")).p("packages", newer ? v.s("apk") : "");
        });
        s.raw("/static/app_version/android_version.json", q -> {
            M v = st.seed.m("version");
            String[] n = v.s("name").split("\\.");
            return new M().p("major", n[0]).p("minor", v.i("code")).p("patch", n.length > 2 ? n[2] : "0")
                    .p("des", v.s("desc", "")).p("apkfile", v.s("apk"));
        });

        // ---- daily wheel: watch a video for today's draw, then draw once
        s.b("/api/DailyLottery/list", q -> {
            List<M> out = new ArrayList<>();
            for (M w : st.seed.list("wheel")) out.add(w.copy().p("id", w.s("id")));
            return out;
        });
        s.b("/api/DailyLotteryVideo/read", q -> {
            int st0 = st.byId(q.p, "userId").count(today() + "|wheel");
            return st0 == 0 ? null : new M().p("status", st0 == 1 ? "0" : "1");
        });
        s.b("/api/DailyLotteryVideo/insert", q -> {
            Store.User u = st.byId(q.p, "userId");
            need(u.count(today() + "|wheel") == 0, "今日抽奖次数已领取");
            u.add(today() + "|wheel", 1);
            u.add(today() + "|video", 1);
            return new BackendServer.Msg("领取成功", "1");
        });
        s.b("/api/DailyLottery/getGift", q -> {
            Store.User u = st.byId(q.p, "userId");
            int state = u.count(today() + "|wheel");
            need(state != 0, "请先观看视频领取抽奖次数");
            need(state == 1, "今日已抽奖");
            M prize = pick(st.seed.list("wheel"), "weight");
            long n = prize.l("num");
            if ("coins".equals(prize.s("type"))) st.coins(u, n, "每日抽奖");
            if ("balance".equals(prize.s("type"))) st.balance(u, prize.d("num"), "每日抽奖");
            if ("collage".equals(prize.s("type"))) st.collage(u, n, "每日抽奖");
            u.add(today() + "|wheel", 1);
            u.add(today() + "|draw", 1);
            u.wheelRec.add(0, new M().p("crt_time", Store.ts(System.currentTimeMillis()))
                    .p("info", "none".equals(prize.s("type")) ? "未中奖" : "抽中" + prize.s("name")));
            return prize.copy().p("id", prize.s("id"));
        });
        s.b("/api/DailyLottery/getInfo", q -> Store.phpPage(st.byId(q.p, "userId").wheelRec, q.p.i("page"), 10));

        // ---- weekly task prizes
        s.b("/api/UserTaskPrize/index", q -> {
            Store.User u = st.byId(q.p, "user_id");
            List<M> list = new ArrayList<>();
            for (M w : st.seed.list("weeklyPrizes")) list.add(weekItem(u, w));
            return new M().p("week", String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR))).p("list", list);
        });
        s.b("/api/UserTaskPrize/grantTaskPrize", q -> {
            Store.User u = st.byId(q.p, "user_id");
            M w = null;
            for (M x : st.seed.list("weeklyPrizes")) if (x.l("id") == q.p.l("id")) w = x;
            need(w != null, "奖励不存在");
            M item = weekItem(u, w);
            need(!"2".equals(item.s("status")), "奖励已领取");
            need("1".equals(item.s("status")), "任务未完成");
            int type = w.i("reward_type");
            if (type == 3) {
                M a = st.address(u, q.p.l("address_id"));
                need(a != null, "请选择收货地址");
                M pr = w.m("product_arr");
                M o = new M().p("id", st.id()).p("userId", u.id).p("ruleId", 0).p("productId", pr.l("id")).p("productName", pr.s("name"))
                        .p("picture", pr.s("image")).p("productPrice", pr.d("price")).p("price", pr.d("price")).p("type", 6).p("typeName", "每周福利")
                        .p("orderState", 2).p("orderStateName", "待发货").p("state", 0).p("orderPoints", 0.0).p("payPoints", 0.0)
                        .p("balancePoints", 0.0).p("coinsPoints", 0).p("remark", "").p("gmtCreate", Store.now()).p("payDate", Store.now())
                        .p("paidAt", System.currentTimeMillis()).p("addressId", a.l("id")).p("userAddress", a.copy());
                o.p("orderCode", "W" + o.l("id"));
                st.orders.add(o);
                u.counts.put("weekOrder|" + item.s("crt_time") + "|" + w.l("id"), (int) o.l("id"));
            } else if (type == 2) {
                st.collage(u, w.l("reward_num"), "每周福利");
            } else {
                st.coins(u, w.l("reward_num"), "每周福利");
            }
            u.add("week|" + item.s("crt_time") + "|" + w.l("id"), 1);
            return new BackendServer.Msg("领取成功", new M().p("balance", String.valueOf(u.balance)));
        });
        s.b("/api/UserAddress/defaultList", q -> addressArr(st.defaultAddress(st.byId(q.p, "user_id"))));

        // ---- blind box
        s.b("/api/BlindConfig/index", q -> {
            M c = st.seed.m("blindConfig").copy();
            List<String> imgs = new ArrayList<>();
            for (M i : st.seed.list("blindItems")) imgs.add(i.s("path"));
            return c.p("one_price", c.s("one_price")).p("three_price", c.s("three_price")).p("recovery", c.s("recovery")).p("imgArr", imgs);
        });
        s.b("/api/ProductRule/list", q -> {
            List<M> out = new ArrayList<>();
            for (M i : st.seed.list("blindItems")) {
                M j = new M();
                for (String k : i.keySet()) j.p(k, i.s(k));
                out.add(j);
            }
            return new M().p("total", String.valueOf(out.size())).p("data", out);
        });
        s.b("/api/BlindOrder/insert", q -> {
            Store.User u = st.byId(q.p, "user_id");
            int n = q.p.i("blind_type");
            need(n == 1 || n == 3, "盲盒类型错误");
            M c = st.seed.m("blindConfig");
            long id = st.id();
            M bo = new M().p("id", id).p("order_sn", "B" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id)
                    .p("userId", u.id).p("num", n).p("price", c.d(n == 1 ? "one_price" : "three_price")).p("title", c.s("title"))
                    .p("image", st.seed.list("blindItems").get(0).s("path")).p("paid", false).p("removed", "0").p("items", new ArrayList<M>());
            st.blindOrders.add(bo);
            return new M().p("order_id", String.valueOf(id)).p("order_sn", bo.s("order_sn")).p("price", String.valueOf(bo.d("price")))
                    .p("balance", String.valueOf(u.balance));
        });
        s.b("/api/BlindOrder/list", q -> {
            Store.User u = st.byId(q.p, "user_id");
            List<M> out = new ArrayList<>();
            for (M bo : st.blindOrders)
                if (bo.l("userId") == u.id && bo.b("paid"))
                    out.add(0, new M().p("id", bo.s("id")).p("image", bo.s("image")).p("title", bo.s("title")).p("num", bo.s("num"))
                            .p("price", String.valueOf(bo.d("price"))).p("crt_time", bo.s("crt_time")).p("removed", bo.s("removed")));
            return Store.phpPage(out, q.p.i("page"), 10);
        });
        s.b("/api/BlindOrder/detail", q -> {
            M bo = null;
            for (M x : st.blindOrders) if (x.l("id") == q.p.l("order_id") && x.b("paid")) bo = x;
            need(bo != null, "订单不存在");
            bo.p("removed", "1");
            return new M().p("image", bo.s("image")).p("title", bo.s("title")).p("num", bo.s("num")).p("price", String.valueOf(bo.d("price")))
                    .p("order_detail", bo.get("items")).p("address_arr", addressArr(st.defaultAddress(st.users(bo.l("userId")))));
        });
        s.b("/api/BlindOrderDetail/recovery", q -> {
            Store.User u = st.byId(q.p, "user_id");
            List<M> picked = pickedItems(u, q.p.s("ids", ""));
            double sum = 0;
            for (M i : picked) {
                sum += round(i.d("one_price") * st.seed.m("blindConfig").d("recovery") / 100);
                i.p("status", "1");
            }
            st.balance(u, sum, "盲盒回收");
            return new BackendServer.Msg("回收成功", new M().p("balance", String.valueOf(u.balance)));
        });
        // shipping: each picked item becomes a paid shop order (type 5) to the address, the item points at it
        s.b("/api/Order/insert", q -> {
            Store.User u = st.byId(q.p, "user_id");
            M a = st.address(u, q.p.l("address_id"));
            need(a != null, "请选择收货地址");
            List<M> picked = pickedItems(u, q.p.s("ids", ""));
            for (M i : picked) {
                M o = new M().p("id", st.id()).p("userId", u.id).p("ruleId", 0).p("productName", i.s("title")).p("picture", i.s("image"))
                        .p("productPrice", i.d("price")).p("price", i.d("price")).p("type", 5).p("typeName", "盲盒")
                        .p("orderState", 2).p("orderStateName", "待发货").p("state", 0).p("orderPoints", i.d("one_price")).p("payPoints", i.d("one_price"))
                        .p("balancePoints", 0.0).p("coinsPoints", 0).p("remark", "").p("gmtCreate", Store.now()).p("payDate", Store.now())
                        .p("paidAt", System.currentTimeMillis()).p("addressId", a.l("id")).p("userAddress", a.copy());
                o.p("orderCode", "M" + o.l("id"));
                st.orders.add(o);
                i.p("status", "2").p("to_order_id", String.valueOf(o.l("id")));
            }
            return new BackendServer.Msg("发货成功", null);
        });

        // ---- rebate plans (orders come from the shop's side: seeded per mobile number)
        s.raw("/pdd/auth", q -> {
            st.byId(q.p, "uid").pddBind = true;
            return new M().p("status", "1").p("msg", "授权成功");
        });
        s.b("/api/PddDdkGoods/pddDdkOauthMemberAuthorityQuery", q -> new M().p("bind", st.byId(q.p, "user_id").pddBind ? 1 : 0));
        s.b("/api/PddDdkGoods/pddDdkRpPromUrlGenerate", q -> {
            String url = st.base + "/pdd/auth?uid=" + st.byId(q.p, "user_id").id;
            return new M().p("url", url).p("mobile_url", url);
        });
        s.b("/api/DuoduoBuyFrequency/read", q -> new M().p("num", String.valueOf(quota(st.byId(q.p, "user_id")))));
        s.b("/api/PromotionPlan/list", q -> {
            Store.User u = st.byId(q.p, "user_id");
            List<M> out = new ArrayList<>();
            for (M p : st.seed.list("rebatePlans")) out.add(planJson(u, p));
            return Store.phpPage(out, q.p.i("page"), q.p.i("pageSize") > 0 ? q.p.i("pageSize") : 20);
        });
        s.b("/api/PddDdkGoods/pddDdkGoodsPromotionUrlGenerate", q -> {
            Store.User u = st.byId(q.p, "user_id");
            M plan = null;
            for (M p : st.seed.list("rebatePlans")) if (p.l("id") == q.p.l("promotion_plan_id")) plan = p;
            need(plan != null, "商品不存在");
            need(u.pddBind, "请先完成授权");
            String status = planJson(u, plan).s("receive_status");
            need(!"2".equals(status), "已领取");
            need(!"1".equals(status), "商品已失效");
            need(quota(u) > 0, "今日领取次数已用完");
            u.add("plan|" + plan.l("id"), 1);
            u.add(today() + "|plan", 1);
            plan.p("received", plan.l("received") + 1);
            String url = st.base + "/pdd/goods/" + plan.l("id") + "?uid=" + u.id;
            return new BackendServer.Msg("领取成功", new M().p("url", url).p("mobile_url", url).p("schema_url", url).p("short_url", url));
        });
        s.b("/api/DuoduoOrder/list", q -> {
            Store.User u = st.byId(q.p, "user_id");
            List<M> out = new ArrayList<>();
            for (M o : u.rebateOrders) if (q.p.i("type") == 0 || o.i("status") == q.p.i("type")) out.add(o);
            return Store.phpPage(out, q.p.i("page"), q.p.i("page_size") > 0 ? q.p.i("page_size") : 20);
        });
        s.b("/api/DuoduoOrder/read", q -> {
            for (Store.User u : st.users.values()) for (M o : u.rebateOrders) if (o.l("id") == q.p.l("id")) return o;
            throw new BackendServer.Fail("订单不存在");
        });
        s.b("/api/DuoduoOrder/receive_rebate", q -> {
            Store.User u = st.byId(q.p, "user_id");
            for (M o : u.rebateOrders) {
                if (o.l("id") != q.p.l("id")) continue;
                need(!"2".equals(o.s("settle_status")), "返利已领取");
                need("1".equals(o.s("settle_status")), "订单未结算，暂不可领取");
                st.balance(u, o.d("receiving_return"), "返利");
                o.p("settle_status", "2");
                return new BackendServer.Msg("领取成功", null);
            }
            throw new BackendServer.Fail("订单不存在");
        });
    }

    // ---- blind-box payment (from /api/order/update.htm and the pay paths with idType 1)
    M blindUnpaid(Store.User u, long id) {
        for (M bo : st.blindOrders)
            if (bo.l("id") == id && bo.l("userId") == u.id) {
                need(!bo.b("paid"), "订单已支付");
                return bo;
            }
        throw new BackendServer.Fail("订单不存在");
    }

    Object blindPay(Store.User u, M p) {
        M bo = blindUnpaid(u, p.l("id"));
        int payType = p.i("payType");
        bo.p("payType", payType);
        if (payType != 4) return null;
        need(u.payPwd != null, "请先设置支付密码");
        need(u.payPwd.equals(p.s("payPwd")), "支付密码错误");
        st.balance(u, -bo.d("price"), "购买盲盒");
        blindPaid(u, bo);
        return null;
    }

    /** Paid: the box is filled by drawing items by their probability. */
    void blindPaid(Store.User u, M bo) {
        List<M> items = new ArrayList<>();
        for (int i = 0; i < bo.i("num"); i++) {
            M it = pick(st.seed.list("blindItems"), "blind_probability");
            items.add(new M().p("id", String.valueOf(st.id())).p("image", it.s("path")).p("title", it.s("title"))
                    .p("blind_level", it.s("blind_level")).p("blind_level_name", it.s("blind_level_name")).p("price", it.s("price"))
                    .p("one_price", String.valueOf(round(bo.d("price") / bo.i("num")))).p("status", "0").p("to_order_id", ""));
        }
        bo.p("items", items).p("paid", true).p("crt_time", Store.ts(System.currentTimeMillis()));
        u.add(today() + "|blind", 1);
        u.add(today() + "|order", 1);
    }

    // ---- helpers
    private M pick(List<M> list, String weightKey) {
        double total = 0;
        for (M m : list) total += m.d(weightKey);
        double r = st.rnd.nextDouble() * total;
        for (M m : list) if ((r -= m.d(weightKey)) < 0) return m;
        return list.get(list.size() - 1);
    }

    private M weekItem(Store.User u, M w) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.DAY_OF_MONTH, w.i("day") - 1);
        String date = Store.day(c.getTimeInMillis());
        boolean done = true;
        List<M> tasks = new ArrayList<>();
        for (M t : w.list("task")) {
            boolean ok = u.count(date + "|" + t.s("task_type")) >= t.i("task_num");
            done &= ok;
            tasks.add(t.copy().p("task_num", t.s("task_num")).p("task_status", ok ? "1" : "0"));
        }
        String status = u.count("week|" + date + "|" + w.l("id")) > 0 ? "2" : done ? "1" : date.compareTo(today()) < 0 ? "3" : "0";
        Integer order = u.counts.get("weekOrder|" + date + "|" + w.l("id"));
        return w.copy().p("id", w.s("id")).p("day", w.s("day")).p("reward_type", w.s("reward_type")).p("reward_num", w.s("reward_num"))
                .p("task", tasks).p("status", status).p("week", String.valueOf(c.get(Calendar.WEEK_OF_YEAR))).p("crt_time", date)
                .p("user_id", String.valueOf(u.id)).p("to_order_id", order == null ? "" : String.valueOf(order));
    }

    /** The user's blind-box items named by the comma-separated ids, each still held (status 0); at least one. */
    private List<M> pickedItems(Store.User u, String ids) {
        List<M> picked = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            M item = null;
            for (M bo : st.blindOrders) if (bo.l("userId") == u.id) for (M i : bo.list("items")) if (i.s("id").equals(id.trim())) item = i;
            need(item != null, "商品不存在");
            need("0".equals(item.s("status")), "商品已回收或已发货");
            picked.add(item);
        }
        need(!picked.isEmpty(), "请选择商品");
        return picked;
    }

    private M addressArr(M a) {
        if (a == null) return null;
        return new M().p("id", a.s("id")).p("is_default", a.b("isDefault") ? "1" : "0").p("province", a.s("province")).p("city", a.s("city"))
                .p("area", a.s("area")).p("address", a.s("address")).p("name", a.s("name")).p("mobile", a.s("mobile"));
    }

    private int quota(Store.User u) {
        return Math.max(0, st.seed.i("rebatePerDay") - u.count(today() + "|plan"));
    }

    private M planJson(Store.User u, M p) {
        String status = u.count("plan|" + p.l("id")) > 0 ? "2" : p.l("received") >= p.l("stock") ? "1" : "0";
        M j = new M();
        for (String k : p.keySet()) j.p(k, p.s(k));
        return j.p("receive_status", status).p("crt_time", Store.today());
    }

    /** GB 11643 check: 17 digits, birth date, check character. */
    static boolean idValid(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return false;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            return f.parse(id.substring(6, 14)).getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
