/*
 * Part of the server stand-in (see StubServer): collections (favourite recipes) and collection
 * sorts (a user's categories, shown as albums), tables "collections" {uid, cid, sortid} and
 * "albums" {id, uid, name, description, tags, recipeids[], createtime}.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class CollectionRoutes {

    /** A route for a logged-in user: without one it answers {"state":0,"message":"请先登录"}. */
    abstract static class UserRoute implements StubServer.Route {
        @Override
        public Object handle(Req req) throws Exception {
            JsonObject u = req.user();
            return u == null ? obj("state", 0, "message", "请先登录") : handle(req, str(u, "id"));
        }

        abstract Object handle(Req req, String uid) throws Exception;
    }

    static void register(final Store s) {
        StubServer.route("/ecook/addCollection.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String cid = req.param("cid", "");
                String sortid = req.param("sortid", "");
                JsonObject album = sortid.isEmpty() ? null : album(s, sortid, uid);
                if (cid.isEmpty() || !sortid.isEmpty() && album == null) {
                    return obj("state", 0, "message", "收藏失败");
                }
                JsonObject row = collection(s, uid, cid);
                if (row == null) {
                    s.table("collections").add(obj("uid", uid, "cid", cid, "sortid", sortid));
                } else if (album != null) {
                    row.addProperty("sortid", sortid);
                }
                if (album != null && !ids(album).contains(cid)) {
                    album.getAsJsonArray("recipeids").add(cid);
                }
                return obj("state", 1, "message", "收藏成功");
            }
        });
        StubServer.route("/ecook/deleteCollection.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                uncollect(s, uid, req.param("cid", ""));
                return obj("state", 1, "message", "已取消收藏");
            }
        });
        StubServer.route("/ecook/removeCollection.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                uncollect(s, uid, req.param("cid", ""));
                return obj("state", 200, "message", "已移除");
            }
        });
        StubServer.route("/ecook/getCollectionList.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonArray list = new JsonArray();
                for (JsonObject c : s.where("collections", "uid", uid)) {
                    list.add(obj("cid", str(c, "cid")));
                }
                return obj("list", list);
            }
        });
        StubServer.route("/ecook/getCollectionSortList.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonArray list = new JsonArray();
                for (JsonObject a : s.where("albums", "uid", uid)) {
                    list.add(obj("id", str(a, "id"), "name", str(a, "name"), "createtime", str(a, "createtime"),
                            "recipeididlist", join(ids(a))));
                }
                return obj("list", list);
            }
        });
        StubServer.route("/ecook/getMineCollectionSortList.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonArray list = new JsonArray();
                for (JsonObject a : s.where("albums", "uid", uid)) {
                    list.add(obj("id", str(a, "id"), "name", str(a, "name"), "title", str(a, "name"),
                            "description", str(a, "description"), "imageid", cover(s, a),
                            "recipeCount", String.valueOf(ids(a).size()), "createtime", str(a, "createtime"),
                            "recipeididlist", join(ids(a))));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route("/ecook/addCollectionSort.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String name = req.param("name", "").trim();
                if (name.isEmpty()) {
                    return obj("state", 0, "message", "分类名称不能为空");
                }
                String id = s.nextId();
                s.table("albums").add(obj("id", id, "uid", uid, "name", name, "description", "", "tags", "",
                        "recipeids", new JsonArray(), "createtime", now()));
                return obj("state", 1, "message", "添加成功", "id", id);
            }
        });
        StubServer.route("/ecook/updateCollectionSort.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject a = album(s, req.param("id", ""), uid);
                String name = req.param("name", "").trim();
                if (a == null || name.isEmpty()) {
                    return obj("state", 0, "message", a == null ? notYours(s, req.param("id", "")) : "专辑名称不能为空");
                }
                a.addProperty("name", name);
                // RecipeSort renames only and sends "" for these: "" leaves a field as it is
                String description = req.param("description", ""), tags = req.param("tags", ""), recipeids = req.param("recipeids", "");
                if (!description.isEmpty()) {
                    a.addProperty("description", description);
                }
                if (!tags.isEmpty()) {
                    a.addProperty("tags", tags);
                }
                if (!recipeids.isEmpty()) {
                    JsonArray list = new JsonArray();
                    for (String id : recipeids.split(",")) {
                        list.add(id);
                    }
                    a.add("recipeids", list);
                }
                return obj("state", 1, "message", "修改成功");
            }
        });
        StubServer.route("/ecook/deleteCollectionSort.shtml", new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String id = req.param("id", "");
                if (album(s, id, uid) == null) {
                    return obj("state", 0, "message", notYours(s, id));
                }
                s.remove("albums", "id", id);
                for (JsonObject c : s.where("collections", "uid", uid)) {
                    if (id.equals(str(c, "sortid"))) {
                        c.addProperty("sortid", "");
                    }
                }
                return obj("state", 1, "message", "删除成功");
            }
        });
        StubServer.route(path(Constant.GET_COLLECTION_RECIPELIST_BY_USERID), new UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                List<JsonObject> mine = s.where("collections", "uid", req.param("userid", uid));
                Collections.reverse(mine);
                List<JsonObject> recipes = new ArrayList<JsonObject>();
                for (JsonObject c : mine) {
                    JsonObject r = s.find("recipes", "id", str(c, "cid"));
                    if (r != null) {
                        recipes.add(obj("id", str(r, "id"), "name", str(r, "name"), "imageid", str(r, "imageid"),
                                "collectCount", String.valueOf(collectCount(s, str(r, "id"))), "likeCount", String.valueOf(likeCount(r))));
                    }
                }
                int size = 10;
                return obj("state", "200", "list", Routes.array(Routes.page(recipes, req.intParam("page", 0) * size, size)));
            }
        });
    }

    /** The album (collection sort) with that id when it belongs to the user, or null. */
    static JsonObject album(Store s, String id, String uid) {
        JsonObject a = s.find("albums", "id", id);
        return a != null && uid.equals(str(a, "uid")) ? a : null;
    }

    private static String notYours(Store s, String albumId) {
        return s.find("albums", "id", albumId) == null ? "专辑不存在" : "只能修改自己的专辑";
    }

    static List<String> ids(JsonObject album) {
        List<String> out = new ArrayList<String>();
        if (album.has("recipeids")) {
            for (JsonElement e : album.getAsJsonArray("recipeids")) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static String join(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            b.append(b.length() > 0 ? "," : "").append(id);
        }
        return b.toString();
    }

    /** The album's image: its own imageid, else its first recipe's image, else "". */
    static String cover(Store s, JsonObject album) {
        if (str(album, "imageid") != null) {
            return str(album, "imageid");
        }
        for (String id : ids(album)) {
            JsonObject r = s.find("recipes", "id", id);
            if (r != null) {
                return str(r, "imageid");
            }
        }
        return "";
    }

    static int collectCount(Store s, String recipeId) {
        return s.where("collections", "cid", recipeId).size();
    }

    static int likeCount(JsonObject recipe) {
        return recipe.has("likes") && recipe.get("likes").isJsonArray() ? recipe.getAsJsonArray("likes").size() : 0;
    }

    private static JsonObject collection(Store s, String uid, String cid) {
        for (JsonObject c : s.where("collections", "uid", uid)) {
            if (cid.equals(str(c, "cid"))) {
                return c;
            }
        }
        return null;
    }

    /** Drops the user's collection of the recipe and takes it out of the user's albums. */
    private static void uncollect(Store s, String uid, String cid) {
        JsonArray t = s.table("collections");
        for (int i = t.size() - 1; i >= 0; i--) {
            JsonObject c = t.get(i).getAsJsonObject();
            if (uid.equals(str(c, "uid")) && cid.equals(str(c, "cid"))) {
                t.remove(i);
            }
        }
        for (JsonObject a : s.where("albums", "uid", uid)) {
            JsonArray ids = a.getAsJsonArray("recipeids");
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (cid.equals(ids.get(i).getAsString())) {
                    ids.remove(i);
                }
            }
        }
    }
}
