/*
 * Part of the server stand-in (see StubServer): the home feed, the category tab and the recipe
 * and album lists around them, and the message counts behind the red dot.
 * - Home feed: every recipe, album, talk, question and online course, newest first (their ids in
 *   getSecondaryHomeData, the items in GET_DIFFERENT_DATA_LIST); banners from table "banners" {imageid, url}, the bottom ad
 *   from object "homeAd" {imageid}.
 * - Categories: table "categories" {id, name, imageid, subs[{id, name, imageid}]}; a recipe is
 *   listed under its "classid" and its "subclassid". Hottest = most collected and liked.
 * - Message counts (MessageRoutes.unread, its read marks): GET_MSG_NOTIFICATION's secret and
 *   aboutme and the avatar of the latest unread sender; getUserMessage's counts (atme = unseen
 *   talks naming the user, comment = unseen comments on the user's talks or replying to the user).
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.after;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class HomeRoutes {

    static final int PAGE = 10;

    static void register(final Store s) {
        StubServer.route("/public/getSecondaryHomeData.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray ids = new JsonArray();
                for (JsonObject o : newest(feed(s))) {
                    if (str(o, "id").matches("\\d{1,9}")) {
                        ids.add(Integer.parseInt(str(o, "id")));
                    }
                }
                JsonArray banners = new JsonArray();
                for (JsonObject b : s.rows("banners")) {
                    banners.add(obj("imageid", str(b, "imageid"), "url", str(b, "url")));
                }
                JsonObject data = obj("bannerlist", banners, "idList", ids);
                String ad = str(s.object("homeAd"), "imageid");
                if (ad != null) {
                    data.add("ad", obj("imageid", ad));
                }
                return obj("state", "200", "message", "", "data", data);
            }
        });
        StubServer.route(path(Constant.GET_DIFFERENT_DATA_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray list = new JsonArray();
                for (String id : req.param("ids", "").split(",")) {
                    JsonObject item = feedItem(s, id.trim());
                    if (item != null) {
                        list.add(item);
                    }
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.GET_MORE_CONTENT), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject r : newest(s.rows("recipes"))) {
                    if (RecipeRoutes.hasVideo(r) || !"video_recipe".equals(req.param("type"))) {
                        rows.add(r);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject r : page(rows, after(rows, req.param("id")), PAGE)) {
                    list.add(obj("id", str(r, "id"), "name", str(r, "name"), "imageid", str(r, "imageid"),
                            "description", str(r, "description"), "authorname", str(user(s, str(r, "authorid")), "nickname"),
                            "collectCount", String.valueOf(CollectionRoutes.collectCount(s, str(r, "id"))),
                            "likeCount", String.valueOf(CollectionRoutes.likeCount(r)), "hasVideo", RecipeRoutes.hasVideo(r)));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.GET_RECIPE_HOME_DATA), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray list = new JsonArray();
                for (JsonObject c : s.rows("categories")) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement e : c.getAsJsonArray("subs")) {
                        JsonObject sub = e.getAsJsonObject();
                        subs.add(obj("id", str(sub, "id"), "name", str(sub, "name"), "imageid", str(sub, "imageid")));
                    }
                    list.add(obj("name", str(c, "name"), "list", subs));
                }
                List<JsonObject> latest = newest(s.rows("recipes"));
                List<JsonObject> hotest = hottest(s, latest);
                return obj("state", "200", "latest", latest.isEmpty() ? "" : str(latest.get(0), "imageid"),
                        "hotest", hotest.isEmpty() ? "" : str(hotest.get(0), "imageid"), "list", list);
            }
        });
        StubServer.route(path(Constant.GET_CONTENTS_BY_SUB_CLASSID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String id = req.param("id", "");
                String name = null;
                for (JsonObject c : s.rows("categories")) {
                    if (id.equals(str(c, "id"))) {
                        name = str(c, "name");
                    }
                    for (JsonElement sub : c.getAsJsonArray("subs")) {
                        if (id.equals(str(sub.getAsJsonObject(), "id"))) {
                            name = str(sub.getAsJsonObject(), "name");
                        }
                    }
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject r : newest(s.rows("recipes"))) {
                    if (id.equals(str(r, "subclassid")) || id.equals(str(r, "classid"))) {
                        rows.add(r);
                    }
                }
                return recipePage(s, name, page(rows, req.intParam("page", 0) * PAGE, PAGE));
            }
        });
        StubServer.route(path(Constant.GET_RECIPE_LIST_BY_TYPE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> rows = newest(s.rows("recipes"));
                if ("hotest".equals(req.param("type"))) {
                    rows = hottest(s, rows);
                }
                // the app sends its page number as "id"
                return recipePage(s, null, page(rows, req.intParam("id", 0) * PAGE, PAGE));
            }
        });
        StubServer.route(path(Constant.GET_COLLECTION_SORT_LIST_BY_TYPE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> rows = newest(s.rows("albums"));
                if ("hotest".equals(req.param("type"))) {
                    Collections.sort(rows, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return collected(s, b) - collected(s, a);
                        }
                    });
                }
                JsonArray list = new JsonArray();
                for (JsonObject a : page(rows, after(rows, req.param("id")), PAGE)) {
                    List<String> ids = CollectionRoutes.ids(a);
                    list.add(obj("id", str(a, "id"), "name", str(a, "name"), "title", str(a, "name"),
                            "description", str(a, "description"), "imageid", CollectionRoutes.cover(s, a),
                            "recipeCount", String.valueOf(ids.size()), "createtime", str(a, "createtime"),
                            "recipeididlist", CollectionRoutes.join(ids)));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.GET_MSG_NOTIFICATION), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                List<JsonObject> from = comments(s, uid);
                from.addAll(mentions(s, uid));
                for (JsonObject m : s.where("privatemsgs", "receiveuid", uid)) {
                    if (!m.get("read").getAsBoolean()) {
                        from.add(obj("from", str(m, "senduid"), "addtime", str(m, "addtime")));
                    }
                }
                from = newest(from);
                return obj("state", "200", "secret", String.valueOf(MessageRoutes.unread(s, uid, "secret")),
                        "aboutme", String.valueOf(MessageRoutes.unread(s, uid, "aboutme")),
                        "userimageid", str(user(s, from.isEmpty() ? "" : str(from.get(0), "from")), "imageid"));
            }
        });
        StubServer.route("/ecook/getUserMessage.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                // the stand-in sends no system notices ("common")
                return obj("atme", mentions(s, uid).size(), "comment", comments(s, uid).size(), "common", 0,
                        "fans", MessageRoutes.unread(s, uid, "fans"), "secret", MessageRoutes.unread(s, uid, "secret"),
                        "aboutme", MessageRoutes.unread(s, uid, "aboutme"));
            }
        });
    }

    private static String time(JsonObject o) {
        for (String field : Arrays.asList("createtime", "addtime", "startTime")) {
            if (str(o, field) != null) {
                return str(o, field);
            }
        }
        return "";
    }

    /** The rows sorted newest first by createtime or addtime (a copy). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return time(b).compareTo(time(a));
            }
        });
        return out;
    }

    /** The recipes sorted by collections plus likes, most first (a copy; ties keep their order). */
    private static List<JsonObject> hottest(final Store s, List<JsonObject> recipes) {
        List<JsonObject> out = new ArrayList<JsonObject>(recipes);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return heat(s, b) - heat(s, a);
            }
        });
        return out;
    }

    private static int heat(Store s, JsonObject r) {
        return CollectionRoutes.collectCount(s, str(r, "id")) + CollectionRoutes.likeCount(r);
    }

    /** How often the album's recipes are collected. */
    private static int collected(Store s, JsonObject album) {
        int n = 0;
        for (String id : CollectionRoutes.ids(album)) {
            n += CollectionRoutes.collectCount(s, id);
        }
        return n;
    }

    private static List<JsonObject> feed(Store s) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (String table : Arrays.asList("recipes", "albums", "talks", "questions", "onlineTeaches")) {
            all.addAll(s.rows(table));
        }
        return all;
    }

    /** One home feed item in the DifferentDataContentListPo shape, or null for an unknown id. */
    private static JsonObject feedItem(Store s, String id) {
        JsonObject r = s.find("recipes", "id", id);
        if (r != null) {
            return obj("type", RecipeRoutes.hasVideo(r) ? 3 : 1, "recipe", obj("id", id, "name", str(r, "name"),
                    "description", str(r, "description"), "imageid", str(r, "imageid"), "infos", infos(s, r),
                    "user", user(s, str(r, "authorid"))));
        }
        JsonObject a = s.find("albums", "id", id);
        if (a != null) {
            return obj("type", 2, "collectionsort", obj("id", id, "name", str(a, "name"), "description", str(a, "description"),
                    "imageid", CollectionRoutes.cover(s, a), "recipeCount", String.valueOf(CollectionRoutes.ids(a).size()),
                    "user", user(s, str(a, "uid"))));
        }
        JsonObject t = s.find("talks", "id", id);
        if (t != null) {
            return obj("type", 4, "talk", obj("id", id, "text", str(t, "text"), "imageids", CollectionRoutes.join(strings(t, "imageids")),
                    "likeCount", String.valueOf(strings(t, "likes").size()), "user", user(s, str(t, "uid"))));
        }
        JsonObject q = s.find("questions", "id", id);
        if (q != null) {
            return obj("type", 6, "question", obj("id", id, "text", str(q, "text"), "imageids", CollectionRoutes.join(strings(q, "imageids")),
                    "reward", str(q, "reward"), "rewardtype", str(q, "rewardtype"),
                    "answerCount", s.where("answers", "questionid", id).size(), "user", user(s, str(q, "uid"))));
        }
        JsonObject c = s.find("onlineTeaches", "id", id);
        if (c != null) {
            JsonObject teach = obj("teacher", user(s, str(c, "teacherid")));
            for (String field : Arrays.asList("title", "content", "himg", "startTime", "endTime", "status", "paytype", "price",
                    "ecookCoin", "learnedNum")) {
                teach.add(field, c.get(field));
            }
            return obj("type", 5, "onlineTeach", teach);
        }
        return null;
    }

    private static JsonObject infos(Store s, JsonObject r) {
        return obj("collectionCount", String.valueOf(CollectionRoutes.collectCount(s, str(r, "id"))),
                "likeCount", String.valueOf(CollectionRoutes.likeCount(r)), "hasVideo", RecipeRoutes.hasVideo(r));
    }

    /** A user in the UserBean shape (empty texts for an unknown user). */
    static JsonObject user(Store s, String uid) {
        JsonObject u = s.find("users", "id", uid == null ? "" : uid);
        return obj("id", uid == null ? "" : uid, "nickname", u == null ? "" : str(u, "title"),
                "imageid", u == null ? "" : str(u, "pic"), "type", u == null ? "" : str(u, "type"));
    }

    /** A page of recipes in the CollectionRecipeBean shape (SpecialRecipePo, type 2 = video). */
    private static JsonObject recipePage(Store s, String name, List<JsonObject> recipes) {
        JsonArray list = new JsonArray();
        for (JsonObject r : recipes) {
            list.add(obj("id", str(r, "id"), "name", str(r, "name"), "description", str(r, "description"),
                    "imageid", str(r, "imageid"), "type", RecipeRoutes.hasVideo(r) ? 2 : 0, "infos", infos(s, r),
                    "user", user(s, str(r, "authorid"))));
        }
        return obj("state", "200", "name", name, "list", list);
    }

    /** A list field, held as a JSON array or as comma-joined text. */
    private static List<String> strings(JsonObject o, String field) {
        List<String> out = new ArrayList<String>();
        if (o.has(field) && o.get(field).isJsonPrimitive() && !o.get(field).getAsString().isEmpty()) {
            out.addAll(Arrays.asList(o.get(field).getAsString().split(",")));
        } else if (o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** Whether the user has not yet seen the "related to me" item with that id (MessageRoutes keeps "aboutmeRead"). */
    private static boolean unseen(Store s, String uid, String itemId) {
        return !strings(s.find("users", "id", uid), "aboutmeRead").contains(itemId);
    }

    /** Unread comments on the user's talks or replying to the user, as {from, addtime}. */
    private static List<JsonObject> comments(Store s, String uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : s.rows("talks")) {
            if (!t.has("comments")) {
                continue;
            }
            for (JsonElement e : t.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                boolean toMe = uid.equals(str(t, "uid")) || uid.equals(str(c, "targetuserid"));
                if (toMe && !uid.equals(str(c, "uid")) && unseen(s, uid, "c" + str(c, "id"))) {
                    out.add(obj("from", str(c, "uid"), "addtime", str(c, "addtime")));
                }
            }
        }
        return out;
    }

    /** Unread talks of others that name the user in atuserids, as {from, addtime}. */
    private static List<JsonObject> mentions(Store s, String uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : s.rows("talks")) {
            if (strings(t, "atuserids").contains(uid) && !uid.equals(str(t, "uid")) && unseen(s, uid, "a" + str(t, "id"))) {
                out.add(obj("from", str(t, "uid"), "addtime", str(t, "addtime")));
            }
        }
        return out;
    }
}
