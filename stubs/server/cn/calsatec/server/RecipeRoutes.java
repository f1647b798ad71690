/*
 * Part of the server stand-in (see StubServer): recipe detail, its counts and comments, the
 * author's avatar, the basket log, video recipes (video file, step times, related videos, the
 * pre-roll ad), image sizes and the recipes users publish (kept with "state" "0", under review).
 * Tables "recipes" (see data.json; "video" {file, starts[] in ms,
 * index = page: 0 the materials, n step n}, "likes" [uid], "comments" [{uid, text, addtime}]),
 * "videoAds" {advid, advname, type, time, imageid, urlredirect}, and the logs "basketLogs",
 * "adSkips", "visits" that the app posts to.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.CollectionRoutes.collectCount;
import static cn.calsatec.server.CollectionRoutes.likeCount;
import static cn.calsatec.server.Routes.array;
import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class RecipeRoutes {

    static final String VIDEO_PREFIX = "http://images.example/video/";

    static void register(final Store s) {
        StubServer.route(path(Constant.GET_RECIPE_LIST_BY_IDS), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : byIds(s, req.param("ids", ""))) {
                    list.add(detail(s, r));
                }
                return obj("list", array(list));
            }
        });
        StubServer.route(path(Constant.GETCONTENTVERSION), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject r = s.find("recipes", "id", req.param("id", ""));
                return r == null ? obj("state", 0, "message", "菜谱不存在") : obj("version", version(r));
            }
        });
        StubServer.route(path(Constant.GET_RECIPE_INFO_BY_ID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject r = s.find("recipes", "id", req.param("id", ""));
                if (r == null) {
                    return obj("state", "404", "message", "菜谱不存在");
                }
                List<JsonObject> comments = new ArrayList<JsonObject>();
                for (JsonObject c : objects(r, "comments")) {
                    JsonObject u = s.find("users", "id", str(c, "uid"));
                    comments.add(obj("userid", str(c, "uid"), "username", str(u, "title"), "userimageid", str(u, "pic"),
                            "text", str(c, "text"), "displaytime", str(c, "addtime")));
                }
                List<JsonObject> works = new ArrayList<JsonObject>();
                for (JsonObject t : s.where("talks", "recipeId", str(r, "id"))) {
                    works.add(obj("id", str(t, "id"), "userid", str(t, "uid"), "text", str(t, "text")));
                }
                return obj("state", "200", "info", obj("collectionCount", String.valueOf(collectCount(s, str(r, "id"))),
                        "likeCount", String.valueOf(likeCount(r)), "commentCount", String.valueOf(comments.size()),
                        "comment", array(comments), "work", array(works)));
            }
        });
        StubServer.route(path(Constant.HASVIDEOORNOT), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : byIds(s, req.param("listStr", ""))) {
                    list.add(obj("id", str(r, "id"), "hasVideo", hasVideo(r)));
                }
                return obj("list", array(list));
            }
        });
        StubServer.route(path(Constant.GETVIDEOINFO), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject r = s.find("recipes", "id", req.param("project", ""));
                if (r == null || !hasVideo(r)) {
                    return obj("state", 0, "message", "没有视频");
                }
                return obj("id", str(r, "id"), "name", str(r.getAsJsonObject("video"), "file"), "project", str(r, "id"),
                        "type", "mp4", "urlprefix", VIDEO_PREFIX, "status", 1);
            }
        });
        // the author's avatar, on the host set by -Drecipe.avatar.host
        StubServer.route("/public/getUserInformationByUid.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = s.find("users", "id", req.param("uid", ""));
                return u == null ? obj("state", 0, "message", "用户不存在") : obj("id", str(u, "id"), "title", str(u, "title"), "pic", str(u, "pic"));
            }
        });
        StubServer.route(path(Constant.SHOP_BASKET_LOG), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                s.table("basketLogs").add(obj("userId", req.param("userId", ""), "machine", req.param("machine"),
                        "time", System.currentTimeMillis()));
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/public/urlVisit.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                s.table("visits").add(obj("page", req.param("page", ""), "machine", req.param("machine")));
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/public/getImageSize.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                String id = req.param("imageid", "");
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(s.image(id)));
                return obj("imageid", id, "width", image.getWidth(), "high", image.getHeight());
            }
        });
        // CreateRecipeActivity: the recipe as model/CreateRecipe JSON, stored as the user's, under review
        StubServer.route(path(Constant.INSERT_MY_RECIPE), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject in = JsonParser.parseString(req.param("recipe", "{}")).getAsJsonObject();
                JsonArray materials = new JsonArray();
                for (JsonObject m : objects(in, "materialList")) {
                    materials.add(obj("name", str(m, "name"), "dosage", str(m, "dosage")));
                }
                JsonArray steps = new JsonArray();
                boolean hasText = false;
                for (JsonObject st : objects(in, "stepList")) {
                    String details = str(st, "details");
                    steps.add(obj("details", details, "imageid", str(st, "imageid"), "time", 0));
                    hasText |= details != null && !details.trim().isEmpty();
                }
                String name = str(in, "name");
                if (name == null || name.trim().isEmpty() || materials.size() == 0 || !hasText) {
                    return obj("state", "0", "message", "菜谱名、用料和步骤不能为空");
                }
                JsonArray tips = new JsonArray();
                String tip = str(in, "tips");
                if (tip != null && !tip.trim().isEmpty()) {
                    tips.add(tip);
                }
                String id = s.nextId();
                // a recipe without a cover or a description keeps them as "", as the lists read them
                s.table("recipes").add(obj("id", id, "name", name.trim(), "imageid", in.has("imageid") ? str(in, "imageid") : "",
                        "description", in.has("description") ? str(in, "description") : "", "authorid", uid, "state", "0",
                        "createtime", now(), "likes", new JsonArray(),
                        "comments", new JsonArray(), "materials", materials, "steps", steps, "tips", tips));
                return obj("state", "200", "message", "菜谱已发布，审核通过后展示", "id", id);
            }
        });
        registerVideo(s);
    }

    private static void registerVideo(final Store s) {
        StubServer.route("/public/getViewContent.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject r = s.find("recipes", "id", req.param("id", ""));
                return r == null ? obj("state", 0, "message", "菜谱不存在") : content(s, r);
            }
        });
        StubServer.route("/public/selectVideoStepByRecipeid.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject r = s.find("recipes", "id", req.param("recipeid", ""));
                List<JsonObject> list = new ArrayList<JsonObject>();
                if (r != null && hasVideo(r)) {
                    JsonArray starts = r.getAsJsonObject("video").getAsJsonArray("starts");
                    for (int i = 0; i < starts.size(); i++) {
                        list.add(obj("ordernum", i, "starttime", starts.get(i).getAsInt()));
                    }
                }
                return obj("list", array(list));
            }
        });
        // the first ad not in the caller's list of ads already seen today
        StubServer.route("/public/getVideoAd.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<String> seen = Arrays.asList(req.param("watchedAdList", "").split(","));
                for (JsonObject ad : s.rows("videoAds")) {
                    if (!seen.contains(str(ad, "advid"))) {
                        return obj("id", str(ad, "advid"), "advid", str(ad, "advid"), "advname", str(ad, "advname"), "status", 1,
                                "type", str(ad, "type"), "time", str(ad, "time"),
                                "url", Constant.RECIPEPIC + str(ad, "imageid") + ".jpg", "urlredirect", str(ad, "urlredirect"),
                                "cleartype", "day");
                    }
                }
                return obj("state", 0, "message", "没有广告");
            }
        });
        StubServer.route("/public/notViewAd.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                s.table("adSkips").add(obj("recipeid", req.param("recipeid", ""), "machine", req.param("machine")));
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/public/selectMoreVideoRecipe.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : videoRecipes(s)) {
                    if (!str(r, "id").equals(req.param("recipeid", ""))) {
                        list.add(content(s, r));
                    }
                }
                return obj("list", array(list));
            }
        });
        StubServer.route(path(Constant.SELECTVIDEORECIPEDIDLIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray ids = new JsonArray();
                for (JsonObject r : videoRecipes(s)) {
                    ids.add(str(r, "id"));
                }
                return obj("list", ids);
            }
        });
        StubServer.route("/public/selectRecipeListByIdList.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : byIds(s, req.param("ids", ""))) {
                    list.add(content(s, r));
                }
                return obj("list", array(list));
            }
        });
    }

    /** The recipes whose ids a comma-joined list names, in its order (empty items skipped). */
    static List<JsonObject> byIds(Store s, String ids) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String id : ids.split(",")) {
            JsonObject r = s.find("recipes", "id", id.trim());
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    /** Video recipes, newest first. */
    static List<JsonObject> videoRecipes(Store s) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : s.rows("recipes")) {
            if (hasVideo(r)) {
                out.add(0, r);
            }
        }
        return out;
    }

    static boolean hasVideo(JsonObject r) {
        return r.has("video");
    }

    static String version(JsonObject r) {
        return str(r, "version") != null ? str(r, "version") : str(r, "createtime");
    }

    private static List<JsonElement> objectsOrValues(JsonObject o, String field) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        if (o.has(field)) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e);
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonObject o, String field) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : objectsOrValues(o, field)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray materials(JsonObject r) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = objects(r, "materials");
        for (int i = 0; i < list.size(); i++) {
            out.add(obj("id", str(r, "id") + "0" + i, "contentid", str(r, "id"), "name", str(list.get(i), "name"),
                    "dosage", str(list.get(i), "dosage"), "ordernum", i));
        }
        return out;
    }

    private static JsonArray steps(JsonObject r) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = objects(r, "steps");
        for (int i = 0; i < list.size(); i++) {
            out.add(obj("id", str(r, "id") + "1" + i, "contentid", str(r, "id"), "imageid", str(list.get(i), "imageid"),
                    "details", str(list.get(i), "details"), "time", list.get(i).has("time") ? list.get(i).get("time").getAsInt() : 0,
                    "type", 0));
        }
        return out;
    }

    /** One recipe in the NewRecipeDetailPo shape. */
    static JsonObject detail(Store s, JsonObject r) {
        JsonArray tips = new JsonArray();
        for (JsonElement t : objectsOrValues(r, "tips")) {
            tips.add(obj("details", t.getAsString(), "contentid", str(r, "id")));
        }
        return obj("id", str(r, "id"), "name", str(r, "name"), "imageid", str(r, "imageid"), "description", str(r, "description"),
                "authorid", str(r, "authorid"), "authorname", str(s.find("users", "id", str(r, "authorid")), "title"),
                "gettime", date(r), "version", version(r), "hasVideo", hasVideo(r),
                "materialList", materials(r), "stepList", steps(r), "tipList", tips);
    }

    /** One recipe in the ContentBean shape. */
    static JsonObject content(Store s, JsonObject r) {
        String author = str(s.find("users", "id", str(r, "authorid")), "title");
        return obj("id", str(r, "id"), "name", str(r, "name"), "content", str(r, "description"), "contenthtml", "",
                "description", str(r, "description"), "imageid", str(r, "imageid"), "hasVideo", hasVideo(r),
                "author", str(r, "authorid"), "authorname", author, "editid", str(r, "authorid"), "editname", author,
                "gettime", date(r), "likeCount", String.valueOf(likeCount(r)),
                "collectionCount", String.valueOf(collectCount(s, str(r, "id"))), "materialList", materials(r), "stepList", steps(r));
    }

    private static String date(JsonObject r) {
        String t = str(r, "createtime");
        return t == null ? "" : t.substring(0, Math.min(10, t.length()));
    }
}
