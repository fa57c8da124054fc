// Part of the backend stand-in (see BackendServer): host A, the "/api/...htm" paths answering
// ExtResult {c,d,r}: accounts, catalogue, orders and payment, lottery, sign-in, wallet.
// WeChat sign-in can't be had here, so it refuses every WeChat code: login.htm with a code and no
// phone number, and bindingWx.htm, answer 微信授权失败.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backend.Store.need;
import static backend.Store.now;
import static backend.Store.round;
import static backend.Store.today;

class HostA {
    private final BackendServer s;
    private final Store st;
    private static final String[] ORDER_STATES = {"全部", "待付款", "待发货", "已发货", "已收货", "已退换货"};
    private static final String[] TYPES = {"", "秒杀", "直购", "拼团", "抽奖", "盲盒", "新人奖励"};

    HostA(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        // ---- account
        s.a("/api/getValidateCode.htm", false, q -> {
            st.sendSms(q.p.s("mobile"));
            return null;
        });
        s.a("/api/login.htm", false, q -> {
            String mobile = q.p.s("mobile", "");
            need(!mobile.isEmpty() || q.p.s("code", "").isEmpty(), "微信授权失败");
            need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
            st.checkSms(mobile, q.p.s("validateCode"));
            Store.User u = st.byMobile(mobile);
            if (u == null) u = st.create(mobile);
            u.token = UUID.randomUUID().toString().replace("-", "");
            return st.userInfo(u);
        });
        s.a("/api/user/getUser.htm", true, q -> st.fullInfo(q.user));
        s.a("/api/userAccount/getUserAccount.htm", true, q -> st.wallet(q.user));
        s.a("/api/user/myMessages.htm", true, q -> q.user.messages);
        s.a("/api/user/logout.htm", true, q -> {
            q.user.token = null; // the account is closed; its number may register anew
            q.user.mobile = null;
            return null;
        });
        s.a("/api/user/update.htm", true, q -> {
            Store.User u = q.user;
            String bd = q.p.s("birthday", "");
            need(bd.isEmpty() || bd.matches("\\d{4}-\\d{2}-\\d{2}"), "生日格式错误");
            need(q.p.i("sex") == 0 || q.p.i("sex") == 1 || q.p.i("sex") == 2, "性别错误");
            u.nickName = q.p.s("nickName", u.nickName);
            u.picture = q.p.s("picture", u.picture);
            if (!bd.isEmpty()) u.birthday = bd;
            if (q.p.i("sex") > 0) u.sex = q.p.i("sex");
            return null;
        });
        s.a("/api/user/getUserPwd.htm", true, q -> new M().p("userId", q.user.id).p("oldPayPwd", q.user.payPwd));
        s.a("/api/user/updatePayPwd.htm", true, q -> {
            need(q.user.payPwd == null, "支付密码已设置");
            q.user.payPwd = newPwd(q.p);
            return null;
        });
        s.a("/api/user/resetPayPwd.htm", true, q -> {
            String pwd = newPwd(q.p);
            st.checkSms(q.user.mobile, q.p.s("validationCode"));
            q.user.payPwd = pwd;
            return null;
        });
        s.a("/api/user/bindingMobile.htm", true, q -> {
            String mobile = q.p.s("mobile", "");
            Store.User other = st.byMobile(mobile);
            need(other == null || other == q.user, "该手机号已被绑定");
            st.checkSms(mobile, q.p.s("validateCode"));
            q.user.mobile = mobile;
            return null;
        });
        s.a("/api/user/bindingWx.htm", true, q -> {
            throw new BackendServer.Fail("微信授权失败");
        });
        // The auth info string ends without sign_type or sign parameters, unlike the string
        // Alipay's account authorization is started with, which carries a signature made with the
        // merchant's private key.
        s.a("/api/payAli/getInfoStr.htm", true, q -> "apiname=com.alipay.account.auth&app_id=" + st.seed.m("pay").s("aliAppId")
                + "&method=alipay.open.auth.sdk.code.get&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=U"
                + q.user.id + "&auth_type=AUTHACCOUNT");
        s.a("/api/payAli/saveAliUser.htm", true, q -> {
            need(!q.p.s("authCode", "").isEmpty() && !q.p.s("aliUserId", "").isEmpty(), "支付宝授权失败");
            need(!q.p.s("aliPayAcc", "").isEmpty(), "请输入支付宝账号");
            need(q.user.realState != 2 || q.user.realName.equals(q.p.s("realName")), "姓名与实名认证信息不一致");
            q.user.aliPayAcc = q.p.s("aliPayAcc");
            q.user.aliUserId = q.p.s("aliUserId");
            q.user.aliBind = 1;
            return null;
        });
        s.a("/api/payAli/deleteAliUser.htm", true, q -> {
            need(q.user.aliBind == 1, "未绑定支付宝");
            st.checkSms(q.user.mobile, q.p.s("validateCode"));
            q.user.aliBind = 0;
            q.user.aliPayAcc = q.user.aliUserId = null;
            return null;
        });
        s.a("/api/user/getShareList.htm", true, q -> {
            List<M> kids = new ArrayList<>();
            for (Store.User x : st.users.values())
                if (x.parentId == q.user.id) kids.add(new M().p("mobile", Store.mask(x.mobile)).p("strGmtCreate", Store.ts(x.created)));
            return new M().p("userList", Store.page(kids, q.p)).p("shareRewardCount", kids.size() * st.seed.l("inviteReward"));
        });
        s.a("/api/globalParams/list.htm", true, q -> st.globalParams());

        // ---- catalogue
        s.a("/api/productRule/getCategoryList.htm", false, q -> {
            List<M> out = new ArrayList<>();
            for (M c : st.seed.list("categories")) out.add(new M().p("id", c.s("id")).p("name", c.s("name")));
            return out;
        });
        s.a("/api/commonPic/getSlideshowList.htm", false, q -> st.seed.list("banners"));
        s.a("/api/productRule/getProductList.htm", false, q -> {
            String name = q.p.s("productName", "");
            List<M> out = new ArrayList<>();
            for (M p : st.products) {
                boolean hit = name.isEmpty() ? p.i("activeType") == 2 && inCategory(p, q.p)
                        : (p.s("title") + p.s("productName")).contains(name);
                if (hit) out.add(st.productJson(p, null));
            }
            return Store.page(sort(out, q.p), q.p);
        });
        s.a("/api/productRule/getGroupBuyList.htm", false, q -> {
            List<M> out = new ArrayList<>();
            for (M p : st.products)
                if (p.i("activeType") == 3 && inCategory(p, q.p) && (q.p.i("isTop") != 1 || p.i("isTop") == 1)) out.add(st.productJson(p, null));
            return Store.page(sort(out, q.p), q.p);
        });
        s.a("/api/productRule/getLottList.htm", false, q -> {
            List<M> out = new ArrayList<>();
            for (M p : st.products)
                if (p.i("activeType") == 4 && (q.p.i("state") == 0 || p.i("state") == q.p.i("state"))) out.add(st.productJson(p, null));
            return Store.page(out, q.p);
        });
        s.a("/api/productRule/getSeckillActivities.htm", false, q -> {
            List<M> out = new ArrayList<>();
            for (M p : st.products) if (p.i("activeType") == 1) out.add(st.productJson(p, null));
            out.sort(Comparator.comparing(p -> !open(p)));
            return out;
        });
        s.a("/api/productRule/enterView.htm", false, q -> st.productJson(st.product(q.p.l("id")), q.user));
        s.a("/api/productRule/groupBuyUserList.htm", false, q -> {
            List<M> out = new ArrayList<>();
            for (M o : st.joined(st.product(q.p.l("id")).l("id"))) {
                Store.User x = st.users(o.l("userId"));
                out.add(new M().p("index", String.valueOf(out.size() + 1)).p("picture", x.picture).p("nickName", x.nickName)
                        .p("mobile", Store.mask(x.mobile)).p("state", o.i("state")).p("stateName", o.s("stateName")).p("time", o.s("payDate")));
            }
            return out;
        });

        // ---- product lottery
        s.a("/api/viewVideo/canViewVideo.htm", true, q -> {
            need(q.user.count(today() + "|video|" + q.p.l("id")) < st.seed.i("videoDrawsPerDay"), "今日观看视频次数已用完");
            return null;
        });
        s.a("/api/productRule/lott.htm", true, q -> {
            M p = st.product(q.p.l("id"));
            Store.User u = q.user;
            need(p.i("activeType") == 4 && p.i("state") == 5 && p.i("convertAmount") < p.i("startNum"), "抽奖已结束");
            int type = q.p.i("type");
            need(type == 1 || type == 2, "抽奖方式错误");
            String videoKey = today() + "|video|" + p.l("id");
            if (type == 1) st.coins(u, -p.l("points"), "抽奖消耗");
            else {
                need(u.count(videoKey) < st.seed.i("videoDrawsPerDay"), "今日观看视频次数已用完");
                u.add(videoKey, 1);
                u.add(today() + "|video", 1);
            }
            long id = st.id();
            st.tickets.add(new M().p("id", id).p("ruleId", p.l("id")).p("productId", p.l("id")).p("userId", u.id)
                    .p("code", String.valueOf(10000000 + id)).p("serialNo", st.tickets(p.l("id")) + 1)
                    .p("type", type).p("typeName", type == 1 ? "金币抽奖" : "视频抽奖").p("gmtCreate", now())
                    .p("state", 1).p("stateName", "未开奖").p("nickName", u.nickName).p("picture", u.picture));
            p.p("convertAmount", p.i("convertAmount") + 1);
            u.add(today() + "|lott", 1);
            if (p.i("convertAmount") >= p.i("startNum")) drawLottery(p);
            return st.ticketsOf(u, p.l("id"));
        });
        s.a("/api/lottConvert/getLottListByUserId.htm", true, q -> {
            List<M> out = new ArrayList<>();
            for (M t : st.ticketsOf(q.user, 0)) {
                if (q.p.i("state") > 0 && t.i("state") != q.p.i("state")) continue;
                M p = st.product(t.l("ruleId"));
                out.add(0, t.copy().p("picture", p.s("picture")).p("productName", p.s("productName")).p("startNum", p.i("startNum"))
                        .p("convertAmount", p.i("convertAmount")).p("ruleState", p.i("state")).p("ruleStateName", p.i("state") == 6 ? "已开奖" : "进行中"));
            }
            return Store.page(out, q.p);
        });

        // ---- sign-in and daily tasks
        s.a("/api/userSignMst/getSignDays.htm", true, q -> {
            Store.User u = q.user;
            boolean signed = today().equals(u.lastSign);
            List<M> rewards = new ArrayList<>();
            for (long v : signRewards()) rewards.add(new M().p("id", rewards.size() + 1).p("cond", rewards.size() + 1).p("value", v).p("rewardType", 1).p("taskType", 1));
            M mst = new M().p("id", u.id).p("userId", u.id).p("days", signed || yesterday().equals(u.lastSign) ? u.signDays : 0)
                    .p("isSign", signed).p("totalDays", u.totalSignDays);
            return new M().p("id", u.id).p("userSignMst", mst).p("taskRewardList", rewards);
        });
        s.a("/api/userSignMst/userSign.htm", true, q -> {
            Store.User u = q.user;
            need(!today().equals(u.lastSign), "今日已签到");
            u.signDays = yesterday().equals(u.lastSign) ? u.signDays + 1 : 1;
            u.totalSignDays++;
            u.lastSign = today();
            List<Long> rewards = signRewards();
            st.coins(u, rewards.get((u.signDays - 1) % rewards.size()), "签到奖励");
            u.add(today() + "|sign", 1);
            return null;
        });
        s.a("/api/userSignMst/getTaskFinishListByDay.htm", true, q -> {
            List<M> out = new ArrayList<>();
            for (M t : st.seed.list("dailyTasks")) {
                int state = taskState(q.user, t);
                out.add(t.copy().p("state", state).p("btnTitle", state == 5 ? "已完成" : state == 4 ? "领取" : t.s("btnTitle"))
                        .p("canDo", state != 5).p("finishTimes", q.user.count(today() + "|task" + t.l("id"))).p("userId", q.user.id));
            }
            return out;
        });
        s.a("/api/userSignMst/finishTask.htm", true, q -> {
            M task = null;
            for (M t : st.seed.list("dailyTasks")) if (t.l("id") == q.p.l("id")) task = t;
            need(task != null, "任务不存在");
            int state = taskState(q.user, task);
            need(state != 5, "今日任务已完成");
            need(state == 4 || task.i("taskId") == 1, "任务未完成");
            q.user.add(today() + "|task" + task.l("id"), 1);
            if (task.i("taskId") == 1) q.user.add(today() + "|video", 1);
            st.coins(q.user, task.l("value"), task.s("title"));
            return null;
        });

        // ---- wallet
        s.a("/api/coinsRecord/list.htm", true, q -> Store.page(q.user.coinsRec, recordPage(q.p)));
        s.a("/api/balanceRecord/list.htm", true, q -> Store.page(q.user.balanceRec, recordPage(q.p)));
        s.a("/api/collageRecord/list.htm", true, q -> Store.page(q.user.collageRec, recordPage(q.p)));
        s.a("/api/orderCash/enterView.htm", true, q -> {
            M c = st.seed.m("cash"), w = c.copy();
            w.remove("tiers");
            List<?> t = (List<?>) c.get("tiers");
            return w.p("balance", q.user.balance).p("coinsNum", q.user.coins).p("coinsAmt", round(q.user.coins / st.rate))
                    .p("coinsToRmb", st.rate).p("firstCoinsToRmb", t.get(0)).p("secondCoinsToRmb", t.get(1)).p("thirdCoinsToRmb", t.get(2))
                    .p("todayAmtTimes", q.user.count(today() + "|cash2")).p("todayCoinsTimes", q.user.count(today() + "|cash1"))
                    .p("totalCoinsTimes", q.user.count("cash1"));
        });
        s.a("/api/orderCash/save.htm", true, q -> cashSave(q.user, q.p));
        s.a("/api/orderCash/list.htm", true, q -> {
            List<M> out = new ArrayList<>();
            for (M c : st.cash)
                if (c.l("userId") == q.user.id && c.i("isAdd") == q.p.i("isAdd") && (q.p.i("type") == 0 || c.i("type") == q.p.i("type"))) out.add(0, c);
            return Store.page(out, recordPage(q.p));
        });
        for (String w : new String[]{"payAli", "payWx"}) {
            final boolean ali = w.equals("payAli");
            s.a("/api/" + w + "/payOrderCash.htm", true, q -> payInfo(ali, cashOrder(q), "余额充值", q.user));
            s.a("/api/" + w + "/payOrderCashSuccess.htm", true, q -> {
                M c = paying(cashOrder(q), ali);
                st.balance(q.user, c.d("preAmt"), "余额充值");
                c.p("state", 3).p("stateName", "已到账");
                return null;
            });
            s.a("/api/" + w + "/payOrderCashFail.htm", true, q -> {
                cashOrder(q).p("state", 4).p("stateName", "支付失败");
                return null;
            });
            s.a("/api/" + w + "/payOrder.htm", true, q -> {
                if (q.p.i("idType") == 1) return payInfo(ali, s.hostB.blindUnpaid(q.user, q.p.l("id")), "盲盒", q.user);
                M o = order(q.user, q.p.l("id"));
                need(due(o) > 0 && o.i("orderState") == 1, "订单无需支付");
                return payInfo(ali, o, o.s("productName"), q.user);
            });
            s.a("/api/" + w + "/payOrderSuccess.htm", true, q -> {
                if (q.p.i("idType") == 1) {
                    M bo = paying(s.hostB.blindUnpaid(q.user, q.p.l("id")), ali);
                    bo.p("payType", ali ? 2 : 1);
                    s.hostB.blindPaid(q.user, bo);
                    return null;
                }
                M o = paying(order(q.user, q.p.l("id")), ali);
                need(o.i("orderState") == 1 && due(o) > 0, "订单状态异常");
                long coins = coinsNeeded(o);
                need(q.user.coins >= coins, "金币不足");
                check(q.user, o);
                if (coins > 0) st.coins(q.user, -coins, "金币抵扣");
                o.p("payPoints", due(o)).p("balancePoints", 0);
                settle(q.user, o, ali ? 2 : 1);
                return null;
            });
            s.a("/api/" + w + "/payOrderFail.htm", true, q -> {
                st.message(q.user, "支付失败", "订单支付未完成，可在订单详情中重新支付");
                return null;
            });
        }

        // ---- orders
        s.a("/api/order/save.htm", true, q -> orderSave(q.user, st.product(q.p.l("ruleId")), q.p.i("type")));
        s.a("/api/order/update.htm", true, q -> {
            if (q.p.i("idType") == 1) return s.hostB.blindPay(q.user, q.p);
            orderUpdate(q.user, order(q.user, q.p.l("id")), q.p);
            return null;
        });
        s.a("/api/order/enterView.htm", true, q -> st.orderJson(order(q.user, q.p.l("id")), q.user));
        s.a("/api/order/getOrderByOrderState.htm", true, q -> {
            List<M> out = new ArrayList<>();
            for (M o : st.orders)
                if (o.l("userId") == q.user.id && (o.i("type") != 3 || o.i("state") == 3)
                        && (q.p.i("state") == 0 || st.tick(o).i("orderState") == q.p.i("state"))) out.add(0, st.orderJson(o, q.user));
            return Store.page(out, q.p);
        });
        s.a("/api/order/getOrderByState.htm", true, q -> {
            List<M> out = new ArrayList<>();
            for (M o : st.orders)
                if (o.l("userId") == q.user.id && o.i("type") == 3 && o.i("state") > 0
                        && (q.p.i("state") == 0 || o.i("state") == q.p.i("state"))) out.add(0, st.orderJson(o, q.user));
            return Store.page(out, q.p);
        });
        s.a("/api/order/updateAddress.htm", true, q -> {
            M o = st.tick(order(q.user, q.p.l("id")));
            need(o.i("orderState") <= 2, "订单已发货，不能修改地址");
            setAddress(q.user, o, q.p.l("addressId"));
            return null;
        });
        s.a("/api/order/confirm.htm", true, q -> {
            M o = st.tick(order(q.user, q.p.l("id")));
            need(o.i("orderState") == 3, "订单未发货");
            o.p("orderState", 4).p("orderStateName", ORDER_STATES[4]).p("receDate", now());
            return null;
        });
        s.a("/api/orderReturnMst/save.htm", true, q -> {
            M o = st.tick(order(q.user, q.p.l("orderId")));
            need(o.i("orderState") == 3 || o.i("orderState") == 4, "当前订单不可申请换货");
            long id = st.id();
            List<M> atts = new ArrayList<>();
            for (M a : q.p.list("orderReturnAttchList")) atts.add(new M().p("id", st.id()).p("mstId", id).p("path", a.s("path")));
            st.returns.add(new M().p("id", id).p("orderId", o.l("id")).p("productId", o.l("productId")).p("userId", q.user.id)
                    .p("type", q.p.i("type")).p("remark", q.p.s("remark")).p("tranCode", q.p.s("tranCode")).p("state", 1)
                    .p("gmtCreate", now()).p("orderReturnAttchList", atts));
            o.p("orderState", 5).p("orderStateName", ORDER_STATES[5]);
            return null;
        });

        // ---- addresses
        s.a("/api/userAddress/getAddressList.htm", true, q -> q.user.addresses);
        s.a("/api/userAddress/save.htm", true, q -> {
            M a = new M().p("id", st.id()).p("userId", q.user.id);
            q.user.addresses.add(a);
            try {
                fillAddress(q.user, a, q.p);
            } catch (BackendServer.Fail f) {
                q.user.addresses.remove(a);
                throw f;
            }
            return null;
        });
        s.a("/api/userAddress/update.htm", true, q -> {
            M a = st.address(q.user, q.p.l("id"));
            need(a != null, "地址不存在");
            M copy = a.copy();
            try {
                fillAddress(q.user, a, q.p);
            } catch (BackendServer.Fail f) {
                a.putAll(copy);
                throw f;
            }
            return null;
        });
        s.a("/api/userAddress/setDefault.htm", true, q -> {
            M a = st.address(q.user, q.p.l("id"));
            need(a != null, "地址不存在");
            for (M x : q.user.addresses) x.p("isDefault", x == a);
            return null;
        });
        s.a("/api/userAddress/delete.htm", true, q -> {
            M a = st.address(q.user, q.p.l("id"));
            need(a != null, "地址不存在");
            need(!a.b("isDefault"), "默认地址不可删除");
            q.user.addresses.remove(a);
            return null;
        });

        // ---- search, feedback, merchants, uploads
        s.a("/api/userSearch/getList.htm", true, q -> q.user.searches);
        s.a("/api/userSearch/delete.htm", true, q -> {
            q.user.searches.clear();
            return null;
        });
        s.a("/api/userSearch/insertUserSearch.htm", true, q -> {
            String name = q.p.s("name", "").trim();
            need(!name.isEmpty(), "请输入搜索内容");
            q.user.searches.removeIf(x -> x.s("name").equals(name));
            q.user.searches.add(0, new M().p("id", String.valueOf(st.id())).p("name", name).p("userId", String.valueOf(q.user.id)).p("gmtCreate", Store.ts(System.currentTimeMillis())));
            while (q.user.searches.size() > 20) q.user.searches.remove(20);
            return null;
        });
        s.a("/api/advise/save.htm", true, q -> {
            need(!q.p.s("remark", "").trim().isEmpty(), "请输入反馈内容");
            st.feedback.add(q.p.copy().p("userId", q.user.id).p("gmtCreate", now()));
            return null;
        });
        s.a("/api/supplier/save.htm", true, q -> {
            for (String k : new String[]{"typeName", "productName", "name", "concatName", "phone"})
                need(!q.p.s(k, "").trim().isEmpty(), "请填写完整信息");
            need(q.p.s("phone").matches("1\\d{10}"), "请输入正确的手机号");
            st.suppliers.add(q.p.copy().p("userId", q.user.id).p("gmtCreate", now()));
            return null;
        });
        s.a("/api/commonPic/uploadFile.htm", false, q -> {
            byte[] f = q.files.get("file");
            need(f != null && f.length > 0, "请选择文件");
            String orig = q.fileNames.get("file");
            String name = st.id() + "-" + orig.replaceAll("[^A-Za-z0-9._-]", "_");
            st.uploads.put(name, f);
            return new M().p("path", st.base + "/uploads/" + name).p("attName", orig).p("fileId", name).p("folderName", "uploads");
        });
    }

    // ---- helpers
    private static String yesterday() { return Store.day(System.currentTimeMillis() - 86400_000L); }

    private List<Long> signRewards() {
        List<Long> out = new ArrayList<>();
        for (Object v : (List<?>) st.seed.get("signRewards")) out.add(((Number) v).longValue());
        return out;
    }

    /** The wallet record lists page by the seed's recordPageSize when the app names no pageSize (none set: one page). */
    private M recordPage(M p) {
        return p.i("pageSize") > 0 ? p : p.p("pageSize", st.seed.i("recordPageSize"));
    }

    private static String newPwd(M p) {
        String pwd = p.s("newPayPwd", "");
        need(pwd.matches("[0-9a-f]{32}"), "请输入6位支付密码");
        need(pwd.equals(p.s("reNewPayPwd")), "两次输入的密码不一致");
        return pwd;
    }

    private static boolean inCategory(M p, M q) {
        String c = q.s("category", "");
        return c.isEmpty() || c.equals("0") || p.l("category") == q.l("category");
    }

    /** orderBy arrives as a column name (shelf_time, start_num, collage_price...): the camelCase field. */
    private static List<M> sort(List<M> list, M q) {
        String by = q.s("orderBy", "");
        if (by.isEmpty()) return list;
        StringBuilder f = new StringBuilder();
        for (String part : by.split("_")) f.append(f.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        final String key = f.toString().equals("shelfTime") ? "id" : f.toString();
        list.sort(Comparator.comparingDouble(p -> p.d(key)));
        if ("DESC".equalsIgnoreCase(q.s("orderType"))) Collections.reverse(list);
        return list;
    }

    private static boolean open(M p) {
        return p.i("convertAmount") < p.i("amount") && p.l("endAt") > System.currentTimeMillis();
    }

    private int taskState(Store.User u, M t) {
        int done = u.count(today() + "|task" + t.l("id"));
        int max = Math.max(1, t.i("maxTimes"));
        if (t.i("taskId") == 1) return done >= max ? 5 : done == 0 ? 2 : 3;
        if (done > 0) return 5;
        int progress = u.count(today() + "|" + t.s("event"));
        return progress >= max ? 4 : progress > 0 ? 3 : 2;
    }

    private M order(Store.User u, long id) {
        for (M o : st.orders) if (o.l("id") == id && o.l("userId") == u.id) return o;
        throw new BackendServer.Fail("订单不存在");
    }

    private void fillAddress(Store.User u, M a, M p) {
        for (String k : new String[]{"name", "mobile", "province", "city", "area", "address"}) a.p(k, p.s(k, "").trim());
        need(!a.s("name").isEmpty(), "请填写收货人");
        need(a.s("mobile").matches("1\\d{10}"), "请输入正确的手机号");
        need(!a.s("address").isEmpty() && !a.s("province").isEmpty(), "请填写收货地址");
        a.p("allAddress", a.s("province") + a.s("city") + a.s("area") + a.s("address"));
        boolean def = p.b("isDefault") || u.addresses.size() == 1;
        if (def) for (M x : u.addresses) x.p("isDefault", false);
        a.p("isDefault", def || a.b("isDefault"));
    }

    private void setAddress(Store.User u, M o, long addressId) {
        M a = st.address(u, addressId);
        need(a != null, "请填写收货地址");
        o.p("addressId", addressId).p("userAddress", a.copy()).p("addressName", a.s("name")).p("receName", a.s("name")).p("mobile", a.s("mobile"));
    }

    private M orderSave(Store.User u, M p, int type) {
        need(type == p.i("activeType") || type == 2 && p.d("purchPrice") > 0, "活动类型不符");
        for (M o : st.orders)
            if (o.l("userId") == u.id && o.l("ruleId") == p.l("id") && o.i("type") == type && o.i("orderState") == 1 && o.i("state") == 0 && o.get("payDate") == null) {
                if (o.l("addressId") == 0 && st.defaultAddress(u) != null) setAddress(u, o, st.defaultAddress(u).l("id"));
                return st.orderJson(o, u);
            }
        M o = new M().p("id", st.id()).p("userId", u.id).p("ruleId", p.l("id")).p("productId", p.l("id"))
                .p("productName", p.s("productName")).p("picture", p.s("picture")).p("title", p.s("title"))
                .p("productPrice", p.d("price")).p("price", p.d("price")).p("type", type).p("typeName", TYPES[type])
                .p("orderState", 1).p("orderStateName", ORDER_STATES[1]).p("state", 0).p("remark", "").p("gmtCreate", now())
                .p("coinsPoints", type == 1 ? p.l("points") : 0).p("balancePoints", 0.0).p("addressId", 0);
        o.p("orderCode", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + o.l("id"));
        o.p("orderPoints", type == 1 ? p.d("killPrice") : type == 2 ? p.d("purchPrice") : type == 3 ? p.d("collagePrice") : 0.0);
        if (type == 3) o.p("collageImprest", p.d("collageImprest")).p("finalPayment", round(p.d("collagePrice") - p.d("collageImprest")));
        check(u, o);
        M def = st.defaultAddress(u);
        if (def != null) setAddress(u, o, def.l("id"));
        o.p("payPoints", due(o));
        st.orders.add(o);
        return st.orderJson(o, u);
    }

    /** Can this order still be paid for its current stage? */
    private void check(Store.User u, M o) {
        M p = st.product(o.l("ruleId"));
        int type = o.i("type");
        if (type == 1) need(open(p), p.i("convertAmount") >= p.i("amount") ? "已售完" : "活动已结束");
        if (type == 2) need(p.i("convertAmount") < p.i("amount"), "已售完");
        if (type == 3 && o.i("state") == 0) {
            need(p.i("state") == 3 && p.i("convertAmount") < p.i("startNum"), "已拼完");
            for (M x : st.joined(p.l("id"))) need(x.l("userId") != u.id, "您已参与该拼团");
            need(u.collageNum > 0, "拼团次数不足");
        }
        if (type == 4) need(winningTicket(u, p.l("id")) != null, "您没有可兑换的中奖券");
    }

    private M winningTicket(Store.User u, long ruleId) {
        for (M t : st.ticketsOf(u, ruleId)) if (t.i("state") == 3) return t;
        return null;
    }

    /** Cash due for the order's current stage. */
    private double due(M o) {
        switch (o.i("type")) {
            case 1: return o.d("orderPoints");
            case 2: return round(o.d("orderPoints") - o.l("coinsPoints") / st.rate);
            case 3: return o.i("state") == 0 ? o.d("collageImprest") : o.i("state") == 3 && o.i("orderState") == 1 ? o.d("finalPayment") : 0;
            default: return 0;
        }
    }

    private long coinsNeeded(M o) {
        return o.i("type") == 1 || o.i("type") == 2 ? o.l("coinsPoints") : 0;
    }

    private void orderUpdate(Store.User u, M o, M p) {
        need(o.i("orderState") == 1 && (o.i("type") != 3 || o.i("state") == 0 || o.i("state") == 3), "订单已支付");
        M next = o.copy(); // the order as this request would leave it; stored only if the checks pass
        if (p.l("addressId") > 0) setAddress(u, next, p.l("addressId"));
        if (p.get("remark") != null) next.p("remark", p.s("remark"));
        if (o.i("type") == 2 && p.get("coinsPoints") != null) {
            long c = Math.max(0, p.l("coinsPoints"));
            need(c <= u.coins, "金币不足");
            need(c / st.rate <= o.d("orderPoints"), "抵扣金币超过订单金额");
            next.p("coinsPoints", c);
        }
        int payType = p.i("payType");
        double due = due(next);
        long coins = coinsNeeded(next);
        next.p("payPoints", due);
        boolean onlyAmounts = payType == 4 && due > 0 && p.s("payPwd", "").isEmpty();
        boolean external = payType != 4 && due > 0;
        if (!onlyAmounts) {
            need(next.l("addressId") > 0, "请填写收货地址");
            if (external) {
                need(payType == 1 || payType == 2, "支付方式错误");
                next.p("payType", payType).p("payTypeName", payType == 1 ? "微信支付" : "支付宝支付");
            } else {
                if (due > 0) {
                    need(u.payPwd != null, "请先设置支付密码");
                    need(u.payPwd.equals(p.s("payPwd")), "支付密码错误");
                    need(u.balance >= due, "余额不足");
                }
                need(u.coins >= coins, "金币不足");
                check(u, next);
            }
        }
        o.putAll(next);
        if (onlyAmounts || external) return;
        if (due > 0) st.balance(u, -due, TYPES[o.i("type")] + "支付");
        if (coins > 0) st.coins(u, -coins, o.i("type") == 1 ? "秒杀金币" : "金币抵扣");
        o.p("balancePoints", due).p("payPoints", 0.0);
        settle(u, o, due > 0 ? 4 : payType);
    }

    /** The current stage of the order is paid. */
    private void settle(Store.User u, M o, int payType) {
        M p = st.product(o.l("ruleId"));
        o.p("payType", payType).p("payTypeName", payType == 1 ? "微信支付" : payType == 2 ? "支付宝支付" : "余额支付")
                .p("payDate", now()).p("paidAt", System.currentTimeMillis());
        u.add(today() + "|order", 1);
        if (o.i("type") == 3 && o.i("state") == 0) {
            st.collage(u, -1, "参与拼团");
            o.p("state", 1).p("stateName", "未开奖");
            p.p("convertAmount", p.i("convertAmount") + 1);
            u.add(today() + "|group", 1);
            if (p.i("convertAmount") >= p.i("startNum")) drawGroup(p);
            return;
        }
        o.p("orderState", 2).p("orderStateName", ORDER_STATES[2]);
        if (o.i("type") == 1 || o.i("type") == 2) {
            p.p("convertAmount", p.i("convertAmount") + 1);
            u.add(today() + "|buy", 1);
        }
        if (o.i("type") == 4) winningTicket(u, p.l("id")).p("state", 4).p("stateName", "已兑换");
    }

    private void drawGroup(M p) {
        List<M> js = st.joined(p.l("id"));
        Collections.shuffle(js, st.rnd);
        for (int i = 0; i < js.size(); i++) {
            M o = js.get(i);
            Store.User x = st.users(o.l("userId"));
            if (x == null) continue;
            if (i < p.i("collageNum")) {
                o.p("state", 3).p("stateName", "已中奖").p("payPoints", o.d("finalPayment"));
                st.message(x, "拼团中奖", "恭喜您在「" + p.s("title") + "」拼团中中奖，请支付尾款");
            } else {
                o.p("state", 2).p("stateName", "未中奖");
                st.balance(x, o.d("collageImprest"), "拼团退款");
                st.coins(x, p.l("points"), "拼团奖励");
                st.message(x, "拼团未中奖", "「" + p.s("title") + "」拼团未中奖，定金已退回余额，奖励" + p.l("points") + "金币");
            }
        }
        p.p("state", 4).p("stateName", "已完成");
    }

    private void drawLottery(M p) {
        List<M> all = new ArrayList<>();
        for (M t : st.tickets) if (t.l("ruleId") == p.l("id")) all.add(t);
        Collections.shuffle(all, st.rnd);
        for (int i = 0; i < all.size(); i++) {
            boolean win = i < Math.max(1, p.i("amount"));
            all.get(i).p("state", win ? 3 : 2).p("stateName", win ? "已中奖" : "未中奖").p("drawTime", now());
            Store.User x = st.users(all.get(i).l("userId"));
            if (win && x != null) st.message(x, "抽奖中奖", "恭喜您的抽奖券" + all.get(i).s("code") + "在「" + p.s("title") + "」中奖，请尽快兑换");
        }
        p.p("state", 6).p("stateName", "已开奖").p("expireDate", Store.iso(System.currentTimeMillis() + 7 * 86400_000L));
    }

    // ---- cash orders: recharge (isAdd 1) and withdraw (isAdd 2) of coins (type 1) or balance (type 2)
    private Long cashSave(Store.User u, M p) {
        M cfg = st.seed.m("cash");
        int isAdd = p.i("isAdd"), type = p.i("type"), mode = p.i("mode");
        double amt = round(p.d("preAmt"));
        need(amt > 0, "请输入正确的金额");
        String[] modes = {"", "微信", "支付宝", "银行卡", "余额"};
        need(mode >= 1 && mode <= 4, "请选择提现方式");
        M c = new M().p("id", st.id()).p("userId", u.id).p("isAdd", isAdd).p("type", type).p("mode", mode).p("modeName", modes[mode])
                .p("preAmt", amt).p("realAmt", amt).p("gmtCreate", Store.ts(System.currentTimeMillis()));
        if (isAdd == 1) {
            need(mode == 1 || mode == 2, "请选择支付方式");
            st.cash.add(c.p("state", 1).p("stateName", "待支付"));
            return c.l("id");
        }
        need(isAdd == 2 && (type == 1 || type == 2), "参数错误");
        need(u.realState == 2, "请先完成实名认证");
        need(mode != 2 || u.aliBind == 1, "请先绑定支付宝");
        need(mode != 1 || u.wxBind == 1, "请先绑定微信");
        need(mode != 3, "请先绑定银行卡"); // no account binds a bank card here
        String times = today() + "|cash" + type;
        if (type == 1) {
            need(amt >= cfg.d("coinsCashMin") && amt <= cfg.d("coinsCashMax"), "提现金额需在" + cfg.s("coinsCashMin") + "-" + cfg.s("coinsCashMax") + "元之间");
            need(u.count(times) < cfg.i("coinsCashTime"), "今日提现次数已用完");
            st.coins(u, -Math.round(amt * st.rate), "金币提现");
            c.p("useCoins", Math.round(amt * st.rate));
            if (mode == 4) st.balance(u, amt, "金币提现");
            u.add("cash1", 1);
        } else {
            need(mode != 4, "请选择提现方式");
            need(amt >= cfg.d("amtCashMin"), "最低提现" + cfg.s("amtCashMin") + "元");
            need(amt <= cfg.d("amtCashMax"), "单次最多提现" + cfg.s("amtCashMax") + "元");
            need(u.count(times) < cfg.i("amtCashTime"), "今日提现次数已用完");
            st.balance(u, -amt, "余额提现");
            c.p("realAmt", round(amt * (1 - cfg.d("amtCashRate"))));
        }
        u.add(times, 1);
        st.cash.add(c.p("state", mode == 4 ? 3 : 2).p("stateName", mode == 4 ? "已到账" : "审核中"));
        return c.l("id");
    }

    private M cashOrder(BackendServer.Req q) {
        for (M c : st.cash)
            if (c.l("id") == q.p.l("id") && c.l("userId") == q.user.id && c.i("isAdd") == 1) {
                need(c.i("state") == 1, "订单已处理");
                return c;
            }
        throw new BackendServer.Fail("订单不存在");
    }

    /** A success report needs a payment created on the same channel. */
    private static M paying(M o, boolean ali) {
        need(o.i("paying") == (ali ? 2 : 1), "支付未创建");
        return o;
    }

    /** The record a payment SDK is started with (order, blind order or recharge). */
    private M payInfo(boolean ali, M o, String subject, Store.User u) {
        M pay = st.seed.m("pay");
        double amt = o.get("preAmt") != null ? o.d("preAmt") : o.get("payPoints") != null ? o.d("payPoints") : o.d("price");
        String code = o.s("orderCode", o.s("order_sn", "C" + o.l("id")));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        o.p("paying", ali ? 2 : 1);
        // The Alipay reply's sign is an MD5 of the biz content and a random nonce with no key, not
        // the RSA signature made with the merchant's private key that Alipay app payment orders
        // carry.
        if (ali) {
            String biz = BackendServer.OUT.toJson(new M().p("out_trade_no", code).p("total_amount", String.format("%.2f", amt)).p("subject", subject));
            return new M().p("id", o.l("id")).p("appId", pay.s("aliAppId")).p("bizContent", biz).p("body", subject).p("subject", subject)
                    .p("outTradeNo", code).p("totalAmount", String.format("%.2f", amt)).p("productCode", "QUICK_MSECURITY_PAY")
                    .p("notifyUrl", st.base + "/api/payAli/notify").p("sign", md5(biz + nonce));
        }
        // The prepay id is made up locally from the nonce instead of being issued by WeChat Pay's
        // order API. The sign and paySign are unkeyed MD5s of a few concatenated fields, not
        // WeChat Pay's signature over the request's parameters and the merchant key.
        String prepay = "wx" + nonce.substring(0, 24);
        o.p("prepayId", prepay);
        long ts = System.currentTimeMillis() / 1000;
        return new M().p("id", o.l("id")).p("appid", pay.s("wxAppId")).p("mchId", pay.s("wxMchId")).p("prepayId", prepay)
                .p("nonceStr", nonce).p("timeStamp", ts).p("sign", md5(prepay + nonce + ts)).p("paySign", md5(nonce + prepay));
    }

    static String md5(String s) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
