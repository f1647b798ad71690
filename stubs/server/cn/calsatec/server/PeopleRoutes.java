/*
 * Part of the server stand-in (see StubServer): people. A user's home page and lists, follows
 * (table follows {uid, frienduid, addtime, read}: uid follows frienduid; read once the followed
 * user has seen the new fan), recommended users, cook search, and friends found among phone
 * contacts and Weibo ids.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;

import static cn.calsatec.server.CollectionRoutes.collectCount;
import static cn.calsatec.server.CollectionRoutes.cover;
import static cn.calsatec.server.CollectionRoutes.likeCount;
import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;
import static cn.calsatec.server.TalkRoutes.follows;

class PeopleRoutes {

    private static final JsonObject LOGIN_FIRST = obj("state", "0", "message", "请先登录");

    static void register(final Store s) {
        registerHomePage(s);
        registerFollows(s);
        registerFriends(s);
    }

    private static void registerHomePage(final Store s) {
        StubServer.route(path(Constant.GET_ME_CENTER_DATA), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String id = req.param("id", "");
                JsonObject u = s.find("users", "id", id);
                if (u == null) {
                    return obj("state", "404", "message", "用户不存在");
                }
                List<JsonObject> recipes = recipesOf(s, id);
                JsonArray recipeList = new JsonArray();
                for (JsonObject r : page(recipes, 0, 6)) {
                    recipeList.add(obj("id", str(r, "id"), "name", str(r, "name"), "imageid", str(r, "imageid")));
                }
                List<JsonObject> albums = s.where("albums", "uid", id);
                JsonArray albumList = new JsonArray();
                for (JsonObject a : page(albums, 0, 4)) {
                    albumList.add(obj("id", str(a, "id"), "name", str(a, "name"), "imageid", cover(s, a)));
                }
                JsonArray teaches = new JsonArray();
                for (JsonObject t : s.where("onlineTeaches", "teacherid", id)) {
                    JsonObject teach = t.deepCopy();
                    teach.remove("teacherid");
                    teach.add("teacher", QaRoutes.user(s, id));
                    teaches.add(teach);
                }
                String type = str(u, "type");
                return obj("state", "200", "data", obj("id", id, "title", str(u, "title"), "imageid", str(u, "pic"),
                        "sex", str(u, "sex"), "profile", str(u, "profile"), "medal", str(u, "medal"),
                        "type", type == null || type.isEmpty() ? "Normal" : type,
                        "followsCount", String.valueOf(s.where("follows", "uid", id).size()),
                        "fansCount", String.valueOf(s.where("follows", "frienduid", id).size()),
                        "recipeCount", String.valueOf(recipes.size()), "recipeList", recipeList,
                        "collectionSortCount", String.valueOf(albums.size()), "collectionSortList", albumList,
                        "qaCount", String.valueOf(s.where("questions", "uid", id).size() + s.where("answers", "uid", id).size()),
                        "talkCount", String.valueOf(s.where("talks", "uid", id).size()),
                        "onlineTeachList", teaches, "onlineTeachCount", String.valueOf(teaches.size())));
            }
        });
        StubServer.route(path(Constant.GET_ME_CENTER_TALK), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> talks = newestFirst(s.where("talks", "uid", req.param("userid", "")), "addtime");
                int from = 0;
                String last = req.param("lastTalkid", "0");
                for (int i = 0; i < talks.size(); i++) {
                    if (last.equals(str(talks.get(i), "id"))) {
                        from = i + 1;
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject t : page(talks, from, 10)) {
                    list.add(TalkRoutes.talkJson(s, t, ""));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.GET_ME_CENTER_RECIPE_ALL), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String uid = req.param("userid", "");
                JsonObject author = s.find("users", "id", uid);
                JsonArray list = new JsonArray();
                for (JsonObject r : recipesOf(s, uid)) {
                    list.add(obj("id", str(r, "id"), "name", str(r, "name"), "imageid", str(r, "imageid"),
                            "description", str(r, "description"), "authorname", str(author, "title"),
                            "collectCount", String.valueOf(collectCount(s, str(r, "id"))),
                            "likeCount", String.valueOf(likeCount(r)),
                            "hasVideo", r.has("hasVideo") && r.get("hasVideo").getAsBoolean()));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.DEL_MY_RECIPE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject r = s.find("recipes", "id", req.param("id", ""));
                if (me == null) {
                    return LOGIN_FIRST;
                }
                if (r == null || !str(me, "id").equals(str(r, "authorid"))) {
                    return obj("state", "403", "message", "只能删除自己的菜谱");
                }
                s.table("recipes").remove(r);
                return obj("state", "200", "message", "已删除");
            }
        });
        // MineRecipeActivity: 10 recipes from the offset "page", each with its review state.
        StubServer.route("/public/getUserContentByUidPage.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray list = new JsonArray();
                for (JsonObject r : page(recipesOf(s, req.param("uid", "")), req.intParam("page", 0), 10)) {
                    String state = str(r, "state");
                    String content = str(r, "description");
                    list.add(obj("id", str(r, "id"), "name", str(r, "name"), "content", content == null ? "" : content,
                            "imageid", str(r, "imageid"), "state", state == null ? "1" : state));
                }
                return obj("list", list);
            }
        });
    }

    private static void registerFollows(final Store s) {
        StubServer.route(path(Constant.FOLLOW_SOME_ONE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return LOGIN_FIRST;
                }
                String friend = req.param("frienduid", "");
                if (!follow(s, str(me, "id"), friend)) {
                    return obj("state", "0", "message", "关注失败");
                }
                return obj("state", "1", "isfollow", "1");
            }
        });
        StubServer.route(path(Constant.UNFOLLOW_SOME_ONE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return LOGIN_FIRST;
                }
                unfollow(s, str(me, "id"), req.param("frienduid", ""));
                return obj("state", "1", "isfollow", "0");
            }
        });
        StubServer.route(path(Constant.QUERY_CURRENT_FOLLOW_STATE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return LOGIN_FIRST;
                }
                return obj("state", "200", "isfollow", follows(s, str(me, "id"), req.param("frienduid", "")) ? "1" : "0");
            }
        });
        // Api.addFollowUser: one id or several joined by commas.
        StubServer.route(path(Api.ADDFOLLOWUSER), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", 0, "message", "请先登录");
                }
                int followed = 0;
                for (String friend : req.param("frienduid", "").split(",")) {
                    if (follow(s, str(me, "id"), friend.trim())) {
                        followed++;
                    }
                }
                return followed > 0 ? obj("state", 1, "message", "关注成功") : obj("state", 0, "message", "关注失败");
            }
        });
        StubServer.route("/ecook/deleteFollowUser.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", 0, "message", "请先登录");
                }
                unfollow(s, str(me, "id"), req.param("frienduid", ""));
                return obj("state", 1, "message", "已取消关注");
            }
        });
        // Api.selectUserByFollowFriendUidAndStart: the fans of uid, 10 from start.
        StubServer.route("/public/selectUserByFollowFriendUidAndStart.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<String> ids = new ArrayList<String>();
                for (JsonObject f : newestFirst(s.where("follows", "frienduid", req.param("uid", "")), "addtime")) {
                    ids.add(str(f, "uid"));
                }
                return obj("list", fansPros(s, page(ids, req.intParam("start", 0), 10)));
            }
        });
        // Api.selectUserByFollowFansUidAndStart: the users uid follows, 10 from start.
        StubServer.route("/public/selectUserByFollowFansUidAndStart.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<String> ids = new ArrayList<String>();
                for (JsonObject f : newestFirst(s.where("follows", "uid", req.param("uid", "")), "addtime")) {
                    ids.add(str(f, "frienduid"));
                }
                return obj("list", fansPros(s, page(ids, req.intParam("start", 0), 10)));
            }
        });
        // Users the caller does not follow yet, the newest first.
        StubServer.route(path(Constant.GET_UNFOLLOWED_USER_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return LOGIN_FIRST;
                }
                List<JsonObject> users = new ArrayList<JsonObject>();
                for (JsonObject u : s.rows("users")) {
                    if (!str(u, "id").equals(str(me, "id")) && !follows(s, str(me, "id"), str(u, "id"))) {
                        users.add(u);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject u : newestFirst(users, "createtime")) {
                    list.add(obj("id", str(u, "id"), "nickname", str(u, "title"), "imageid", str(u, "pic"), "profile", str(u, "profile")));
                }
                return obj("state", "200", "list", list);
            }
        });
    }

    private static void registerFriends(final Store s) {
        // Cooks whose name contains queryString, 10 from begin.
        StubServer.route(path(Constant.SEARCH_COOK_FRIENDS), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String q = req.param("queryString", "").toLowerCase();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject u : s.rows("users")) {
                    if (str(u, "title") != null && str(u, "title").toLowerCase().contains(q)) {
                        found.add(u);
                    }
                }
                int begin = req.intParam("begin", 0);
                JsonArray list = new JsonArray();
                for (JsonObject u : page(found, begin, 10)) {
                    list.add(obj("id", str(u, "id"), "title", str(u, "title"), "pic", str(u, "pic"), "profile", str(u, "profile"),
                            "fansCount", String.valueOf(s.where("follows", "frienduid", str(u, "id")).size()),
                            "recipeCount", String.valueOf(recipesOf(s, str(u, "id")).size())));
                }
                return obj("total", found.size(), "from", begin, "userList", list);
            }
        });
        // Api.getFocuseOn / getWeiboFocuseOn: which of the phone numbers and Weibo ids (both
        // comma-joined) belong to users, and whether the caller follows them. Numbers are echoed
        // as sent, since the app matches them as text.
        StubServer.route("/ecook/getFocuseOn.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return LOGIN_FIRST;
                }
                JsonArray mobiles = new JsonArray();
                for (String mobile : list(req.param("mobile", ""))) {
                    JsonObject u = userByMobile(s, mobile);
                    if (u != null && !str(u, "id").equals(str(me, "id"))) {
                        mobiles.add(obj("userid", str(u, "id"), "nickname", str(u, "title"), "mobile", mobile, "type", "mobile",
                                "followed", follows(s, str(me, "id"), str(u, "id")) ? "1" : "0"));
                    }
                }
                JsonArray weibos = new JsonArray();
                for (String weiboId : list(req.param("weibo", ""))) {
                    JsonObject u = s.find("users", "sinauid", weiboId);
                    if (u != null && !str(u, "id").equals(str(me, "id"))) {
                        weibos.add(obj("userid", str(u, "id"), "nickname", str(u, "title"), "weibo_userid", weiboId, "type", "weibo",
                                "followed", follows(s, str(me, "id"), str(u, "id")) ? "1" : "0"));
                    }
                }
                return obj("mobilelist", mobiles, "weibolist", weibos);
            }
        });
        // Api.selectWeiboIdListeEcook (sent at every start): the users among the Weibo ids and
        // phone numbers; the app ignores the answer.
        StubServer.route("/ecook/selectWeiboIdList.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                if (req.user() == null) {
                    return obj("state", 0, "message", "请先登录");
                }
                List<String> ids = new ArrayList<String>();
                for (String weiboId : list(req.param("weiboids", ""))) {
                    JsonObject u = s.find("users", "sinauid", weiboId);
                    if (u != null) {
                        ids.add(str(u, "id"));
                    }
                }
                for (String mobile : list(req.param("mobiles", ""))) {
                    JsonObject u = userByMobile(s, mobile);
                    if (u != null) {
                        ids.add(str(u, "id"));
                    }
                }
                return obj("state", 1, "message", Routes.GSON.toJson(ids));
            }
        });
        // Api.getAllThirdpartyInfoPhone: the third-party login types bound to the account (1 Weibo, 3 QQ).
        StubServer.route("/ecook/getAllThirdpartyInfo.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return LOGIN_FIRST;
                }
                JsonArray types = new JsonArray();
                if (str(me, "sinauid") != null) {
                    types.add("1");
                }
                if (str(me, "qqopenid") != null) {
                    types.add("3");
                }
                return obj("list", types);
            }
        });
    }

    /** False when the friend is no user or the caller himself. */
    private static boolean follow(Store s, String uid, String friend) {
        if (s.find("users", "id", friend) == null || friend.equals(uid)) {
            return false;
        }
        if (!follows(s, uid, friend)) {
            s.table("follows").add(obj("uid", uid, "frienduid", friend, "addtime", now(), "read", false));
        }
        return true;
    }

    private static void unfollow(Store s, String uid, String friend) {
        for (JsonObject f : s.where("follows", "uid", uid)) {
            if (friend.equals(str(f, "frienduid"))) {
                s.table("follows").remove(f);
            }
        }
    }

    private static JsonArray fansPros(Store s, List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject u = s.find("users", "id", id);
            if (u != null) {
                list.add(TalkRoutes.contact(u));
            }
        }
        return list;
    }

    private static List<JsonObject> recipesOf(Store s, String uid) {
        return newestFirst(s.where("recipes", "authorid", uid), "createtime");
    }

    /** Phone numbers compared by their digits, without a leading country code 86. */
    private static JsonObject userByMobile(Store s, String mobile) {
        String digits = mobile.replaceAll("\\D", "").replaceFirst("^86(?=\\d{11}$)", "");
        return digits.isEmpty() ? null : s.find("users", "mobile", digits);
    }

    private static List<String> list(String joined) {
        List<String> out = new ArrayList<String>();
        for (String v : joined.split(",")) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out;
    }

    /** Sorted by the time field, the newest first (equal times: the larger id first). */
    static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeField) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = time(b, timeField).compareTo(time(a, timeField));
                return c != 0 ? c : Long.compare(number(str(b, "id")), number(str(a, "id")));
            }
        });
        return rows;
    }

    /** A row's time as text; a row without one counts as oldest. */
    private static String time(JsonObject row, String field) {
        String t = str(row, field);
        return t == null ? "" : t;
    }

    private static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }
}
