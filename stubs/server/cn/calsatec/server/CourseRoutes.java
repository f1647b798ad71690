/*
 * Part of the server stand-in (see StubServer): courses. Online courses "onlineTeaches" {id,
 * teacherid, title, content, himg, startTime, endTime, status (5 video, 8 soon live, 9 live),
 * paytype, price, ecookCoin, learnedNum} with their comments "teachComments" {teachid, uid,
 * comment, createtime} and purchases "boughtTeaches" {uid, teachid, paytype ("pk": by ticket)};
 * offline classes "offlineCourses" by "offlineCities"; the home's "teachBanners" and
 * "teachConfig" {default, locationCity}; course tickets: tiers "teachPackageRules" {banner,
 * list [{type, title, description, lessons (-200 unlimited)}]}, orders "packageOrders" {id, uid,
 * type, teachid, paid} and each user's "userPackages" {uid, type, remainNum}.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class CourseRoutes {

    static void register(final Store s) {
        StubServer.route(path(Constant.GET_ONLINE_TEACH_BANNER_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("state", "200", "list", s.table("teachBanners"));
            }
        });
        StubServer.route(path(Constant.GET_ONLINE_TEACH_CONFIG), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                // the app reads the setting as a JSON text in "message"
                return obj("state", 1, "message", obj("default", str(s.object("teachConfig"), "default")).toString());
            }
        });
        StubServer.route(path(Constant.GET_OFFLINE_CITY), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject here = s.find("offlineCities", "id", str(s.object("teachConfig"), "locationCity"));
                return obj("cityList", s.table("offlineCities"), "loctionCity", here == null ? new JsonObject() : here);
            }
        });
        StubServer.route(path(Constant.GET_COURSE_BY_CITY_ID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("state", "200", "list", Routes.array(s.where("offlineCourses", "cityid", req.param("cityid", ""))));
            }
        });
        StubServer.route(path(Constant.SEARCH_ONLINE_TEACH), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String keyword = req.param("keyword", "");
                JsonArray list = new JsonArray();
                for (JsonObject t : s.rows("onlineTeaches")) {
                    JsonObject teacher = s.find("users", "id", str(t, "teacherid"));
                    if (!keyword.isEmpty() && (str(t, "title").contains(keyword) || str(t, "content").contains(keyword)
                            || str(teacher, "title").contains(keyword))) {
                        list.add(teach(s, t));
                    }
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.GET_ONLINE_TEACH_BY_TEACHER_ID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray list = new JsonArray();
                for (JsonObject t : s.where("onlineTeaches", "teacherid", req.param("id", ""))) {
                    list.add(teach(s, t));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.GET_BOUGHT_ONLINE_TEACH_LIST), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonArray list = new JsonArray();
                for (JsonObject b : s.where("boughtTeaches", "uid", uid)) {
                    list.add(obj("paytype", str(b, "paytype"), "onlineTeach", teach(s, s.find("onlineTeaches", "id", str(b, "teachid")))));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.Route comments = new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> rows = s.where("teachComments", "teachid", req.param("id", ""));
                // newest first: the app shows the list reversed, the newest at the bottom
                Collections.reverse(rows);
                JsonArray list = new JsonArray();
                for (JsonObject c : rows) {
                    list.add(obj("comment", str(c, "comment"), "user", QaRoutes.user(s, str(c, "uid"))));
                }
                return obj("state", "200", "list", list);
            }
        };
        StubServer.route(path(Constant.GET_ONLINE_TEACH_COMMENT), comments);
        StubServer.route(path(Constant.GET_VIDEO_TEACH_COMMENT), comments);
        StubServer.route(path(Constant.INSERT_ONLINE_TEACH_COMMENT), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String comment = req.param("comment", "").trim();
                if (comment.isEmpty() || s.find("onlineTeaches", "id", req.param("id", "")) == null) {
                    return obj("state", "0", "message", "评论失败");
                }
                s.table("teachComments").add(obj("teachid", req.param("id"), "uid", uid, "comment", comment,
                        "createtime", now()));
                return obj("state", "200", "message", "评论成功");
            }
        });
        registerTickets(s);
    }

    private static void registerTickets(final Store s) {
        StubServer.route(path(Constant.GET_ONLINE_TEACH_PACKAGE_RULE_DETAIL), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject rules = s.object("teachPackageRules");
                JsonArray list = new JsonArray();
                for (int i = 0; i < rules.getAsJsonArray("list").size(); i++) {
                    JsonObject tier = rules.getAsJsonArray("list").get(i).getAsJsonObject();
                    list.add(obj("title", str(tier, "title"), "description", str(tier, "description")));
                }
                return obj("state", "200", "data", obj("banner", rules.get("banner"), "list", list));
            }
        });
        StubServer.route(path(Constant.GET_MY_ONLINE_TEACH_PACKAGE_DETAIL), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject p = s.find("userPackages", "uid", uid);
                return obj("state", "200", "data", p == null ? obj("type", "0", "remainNum", 0)
                        : obj("type", str(p, "type"), "remainNum", p.get("remainNum").getAsInt()));
            }
        });
        StubServer.route(path(Constant.BUY_ONLINE_TEACH_PACKAGE), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String teachid = req.param("teachid");
                if (tier(s, req.param("type", "")) == null || teachid != null && s.find("onlineTeaches", "id", teachid) == null) {
                    return obj("state", "0", "message", "没有这种课程券");
                }
                String id = s.nextId();
                s.table("packageOrders").add(obj("id", id, "uid", uid, "type", req.param("type"), "teachid", teachid, "paid", false));
                return obj("state", "200", "packageid", id);
            }
        });
    }

    /** Marks the user's ticket order paid: the tier's lessons are added, and its course bought with it. */
    static boolean payPackage(Store s, String orderId, JsonObject u) {
        JsonObject order = s.find("packageOrders", "id", orderId);
        if (order == null || !str(u, "id").equals(str(order, "uid")) || order.get("paid").getAsBoolean()) {
            return false;
        }
        order.addProperty("paid", true);
        int lessons = tier(s, str(order, "type")).get("lessons").getAsInt();
        JsonObject p = s.find("userPackages", "uid", str(u, "id"));
        if (p == null) {
            p = obj("uid", str(u, "id"), "remainNum", 0);
            s.table("userPackages").add(p);
        }
        int remain = p.get("remainNum").getAsInt();
        p.addProperty("type", str(order, "type"));
        p.addProperty("remainNum", lessons == -200 || remain == -200 ? -200 : remain + lessons);
        String teachid = str(order, "teachid");
        if (teachid != null) {
            s.table("boughtTeaches").add(obj("uid", str(u, "id"), "teachid", teachid, "paytype", "pk"));
            if (p.get("remainNum").getAsInt() > 0) {
                p.addProperty("remainNum", p.get("remainNum").getAsInt() - 1);
            }
        }
        return true;
    }

    private static JsonObject tier(Store s, String type) {
        JsonArray list = s.object("teachPackageRules").getAsJsonArray("list");
        for (int i = 0; i < list.size(); i++) {
            if (str(list.get(i).getAsJsonObject(), "type").equals(type)) {
                return list.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** An online course as OnlineTeachPro reads it. */
    private static JsonObject teach(Store s, JsonObject t) {
        JsonObject out = t.deepCopy();
        out.remove("teacherid");
        out.add("teacher", QaRoutes.user(s, str(t, "teacherid")));
        return out;
    }
}
