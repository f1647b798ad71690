/*
 * Part of the server stand-in (see StubServer): the wallet (table "wallets" {uid, balance, income,
 * account, name} and its bills "walletBills" {id, uid, type, description, amount, createtime}),
 * coins (users' "coins", the coin tools' "coinRecords", apps that pay coins for a download:
 * "thirdApps" {id, title, brief, image, coin, url} and "thirdAppDownloads" {uid, appid}), and the
 * payment service. Payment is a billing service that can't be had here: its stand-in answers
 * unpaid, so nothing bought is unlocked; only a test may set PAID.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

/**
 * Registers the wallet, coin and payment handlers on StubServer, all reading and changing rows of
 * one shared Store. A wallet row is created on first use with zero balance and income, and credit
 * raises both and adds a bill. The coin routes change a user's "coins" and record app downloads.
 * The download routes are made from the "thirdApps" rows present when register runs, so apps added
 * later get no file route. The payment route reports paid only while PAID is set and the qa or
 * course handler accepts the order.
 */
public class WalletRoutes {

    /** Whether the payment service reports orders paid; false unless a test sets it. */
    public static boolean PAID = false;

    static void register(final Store s) {
        StubServer.route(path(Constant.GET_WALLET_PAGE_DATA), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject w = wallet(s, uid);
                boolean bound = str(w, "account") != null;
                return obj("state", "200", "data", obj("balance", w.get("balance").getAsDouble(),
                        "income", w.get("income").getAsDouble(), "accountExist", bound,
                        "description", bound ? "提现至支付宝账号：" + str(w, "account") + "（" + str(w, "name") + "）" : ""));
            }
        });
        StubServer.route(path(Constant.GET_WALLET_BILL_LIST), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                List<JsonObject> bills = s.where("walletBills", "uid", uid);
                Collections.sort(bills, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("id").getAsInt() - a.get("id").getAsInt();
                    }
                });
                int from = 0;
                for (int i = 0; i < bills.size(); i++) {
                    if (str(bills.get(i), "id").equals(req.param("id"))) {
                        from = i + 1;
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject b : page(bills, from, 20)) {
                    JsonObject row = b.deepCopy();
                    row.remove("uid");
                    list.add(row);
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.BIND_WALLET_CASH_ACCOUNT), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String account = req.param("account", "").trim();
                String name = req.param("name", "").trim();
                if (account.isEmpty() || name.isEmpty()) {
                    return obj("state", "0", "message", "请填写账号和姓名");
                }
                JsonObject w = wallet(s, uid);
                w.addProperty("account", account);
                w.addProperty("name", name);
                return obj("state", "200", "message", "绑定成功");
            }
        });
        registerCoins(s);
        registerPayment(s);
    }

    private static void registerCoins(final Store s) {
        StubServer.route(path(Constant.GETTHIRDAPPLIST), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonArray list = new JsonArray();
                for (JsonObject app : s.rows("thirdApps")) {
                    JsonObject row = app.deepCopy();
                    row.addProperty("isDown", downloaded(s, uid, str(app, "id")) ? 1 : 0);
                    list.add(row);
                }
                return obj("state", 200, "message", "ok", "data", obj("list", list));
            }
        });
        StubServer.route(path(Constant.DEALTHIRDAPPCOIN), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject app = s.find("thirdApps", "id", req.param("id", ""));
                if (app == null) {
                    return obj("state", 0, "message", "应用不存在");
                }
                if (downloaded(s, uid, str(app, "id"))) {
                    return obj("state", 0, "message", "已领取过该应用的厨币");
                }
                s.table("thirdAppDownloads").add(obj("uid", uid, "appid", str(app, "id")));
                addCoins(s, uid, app.get("coin").getAsInt());
                return obj("state", 200, "message", "获得" + app.get("coin").getAsInt() + "厨币");
            }
        });
        // each listed app's download is a file served here
        for (JsonObject app : s.rows("thirdApps")) {
            final String name = str(app, "title");
            StubServer.route(path(str(app, "url")), new StubServer.Route() {
                @Override
                public Object handle(Req req) throws Exception {
                    return ("placeholder package of " + name).getBytes("UTF-8");
                }
            });
        }
        StubServer.route("/public/selectUserWeibo.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = s.find("users", "id", req.param("uid", ""));
                return u == null ? obj("state", 0, "message", "用户不存在")
                        : obj("id", str(u, "id"), "title", str(u, "title"), "pic", str(u, "pic"), "profile", str(u, "profile"));
            }
        });
        StubServer.route("/ecook/insertCoinRecord.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String operator) {
                String uid = req.param("uid", "");
                int num = req.intParam("num", 0);
                boolean add = "add".equals(req.param("type"));
                JsonObject u = s.find("users", "id", uid);
                if (u == null || num <= 0) {
                    return obj("state", 0, "message", "用户或厨币数目有误");
                }
                if (!add && u.get("coins").getAsInt() < num) {
                    return obj("state", 0, "message", "TA的厨币不足" + num);
                }
                addCoins(s, uid, add ? num : -num);
                s.table("coinRecords").add(obj("uid", uid, "num", add ? num : -num, "command", req.param("command", ""),
                        "operator", operator, "createtime", now()));
                return obj("state", 200, "message", (add ? "已为TA增加" : "已扣除TA的") + num + "厨币");
            }
        });
    }

    /**
     * The payment service: Api.getRSAsignature (the question's reward, type "qa") and PayUtils'
     * online-teach sign servlet (course tickets, type "online_teach_package"). It answers unpaid
     * (no order fields, so the app reports the payment failed). Only while PAID is set does it
     * mark the order paid and answer the signed order as the real service would.
     */
    private static void registerPayment(final Store s) {
        StubServer.Route pay = new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = req.user();
                String order = req.param("orderid", req.param("id", ""));
                String type = req.param("type", "");
                boolean paid = PAID && u != null
                        && ("qa".equals(type) ? QaRoutes.pay(s, order, u) : "online_teach_package".equals(type) && CourseRoutes.payPackage(s, order, u));
                if (!paid) {
                    return obj("status", "unpaid", "message", "未支付", "data", obj("orderid", order));
                }
                return "weixinpay".equals(req.param("paytype")) ? obj("status", "200", "data", new JsonObject())
                        : obj("orderid", order, "type", type, "status", "paid");
            }
        };
        StubServer.route("/ecook/getRSAsignature.shtml", pay);
        StubServer.route("/onlineTeachSignServlet", pay);
    }

    /** Adds money to the user's wallet and writes the bill. */
    static void credit(Store s, String uid, double amount, String type, String description) {
        JsonObject w = wallet(s, uid);
        w.addProperty("balance", w.get("balance").getAsDouble() + amount);
        w.addProperty("income", w.get("income").getAsDouble() + amount);
        s.table("walletBills").add(obj("id", Integer.parseInt(s.nextId()), "uid", uid, "type", type,
                "description", description, "amount", String.format("%.2f", amount),
                "createtime", now()));
    }

    static void addCoins(Store s, String uid, int n) {
        JsonObject u = s.find("users", "id", uid);
        u.addProperty("coins", u.get("coins").getAsInt() + n);
    }

    private static boolean downloaded(Store s, String uid, String appId) {
        for (JsonObject d : s.where("thirdAppDownloads", "uid", uid)) {
            if (appId.equals(str(d, "appid"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject wallet(Store s, String uid) {
        JsonObject w = s.find("wallets", "uid", uid);
        if (w == null) {
            w = obj("uid", uid, "balance", 0.0, "income", 0.0);
            s.table("wallets").add(w);
        }
        return w;
    }
}
