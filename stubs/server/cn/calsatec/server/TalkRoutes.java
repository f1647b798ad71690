/*
 * Part of the server stand-in (see StubServer): talks (the community feed), their comments and
 * likes, topics and a recipe's works, publishing and sharing as a talk, @-contacts and reports.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.newestById;
import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class TalkRoutes {

    static final int PAGE = 10;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(final Store s) {
        // the following feed: talks of the users the viewer follows, and the viewer's own
        StubServer.route(path(Constant.GET_TALK_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "401", "message", "请先登录");
                }
                Set<String> authors = new LinkedHashSet<String>();
                authors.add(str(me, "id"));
                for (JsonObject f : s.where("follows", "uid", str(me, "id"))) {
                    authors.add(str(f, "frienduid"));
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject t : newestById(s, "talks")) {
                    if (authors.contains(str(t, "uid"))) {
                        rows.add(t);
                    }
                }
                return obj("state", "200", "list", talkPage(s, rows, req.param("lastTalkid", "0"), str(me, "id")));
            }
        });
        // the square: every talk, for anyone
        StubServer.route(path(Constant.GET_TALK_LIST_NOT_LOGIN), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("state", "200", "list", talkPage(s, newestById(s, "talks"), req.param("lastTalkid", "0"), null));
            }
        });
        StubServer.route(path(Constant.GET_TALK_SQUARE_ADS), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("state", "200", "data", obj("squareList", s.table("talkSquareAds")));
            }
        });
        StubServer.route(path(Constant.GET_TIME), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("qupai_video_config", obj("talk", obj("time", s.object("talkVideoTime"))));
            }
        });
        // users the viewer does not follow yet, with their fan and recipe counts
        StubServer.route(path(Constant.GET_REC_FRIENDS), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "401", "message", "请先登录");
                }
                JsonArray list = new JsonArray();
                for (JsonObject u : s.rows("users")) {
                    String id = str(u, "id");
                    if (id.equals(str(me, "id")) || follows(s, str(me, "id"), id)) {
                        continue;
                    }
                    list.add(obj("id", Integer.parseInt(id), "nick", str(u, "title"), "image", str(u, "pic"),
                            "fansNum", s.where("follows", "frienduid", id).size(), "recipeNum", s.where("recipes", "authorid", id).size()));
                }
                return obj("state", "200", "data", obj("list", list));
            }
        });
        StubServer.route(path(Constant.HAS_FIRST_TALK), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                boolean talked = !s.where("talks", "uid", req.param("userId", "")).isEmpty();
                return obj("state", "200", "data", obj("isTalk", talked ? 1 : 0));
            }
        });
        StubServer.Route detail = new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject t = s.find("talks", "id", req.param("talkid", ""));
                JsonObject me = req.user();
                return obj("state", "200", "obj", t == null ? JsonNull.INSTANCE : talkJson(s, t, me == null ? null : str(me, "id")));
            }
        };
        StubServer.route(path(Constant.GET_TALK_DETAIL), detail);
        StubServer.route(path(Constant.GET_TALK_DETAIL_NOT_LOGIN), detail);
        StubServer.route(path(Constant.TALK_CLICK_LIKE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject t = s.find("talks", "id", req.param("talkid", ""));
                if (me == null || t == null) {
                    return obj("state", "0", "message", me == null ? "请先登录" : "食话不存在");
                }
                JsonArray likes = t.getAsJsonArray("likes");
                String id = str(me, "id");
                remove(likes, id);
                if ("1".equals(req.param("isLike"))) {
                    likes.add(id);
                }
                return obj("state", "200");
            }
        });
        StubServer.route(path(Constant.PUBLISH_COMMENT), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject t = s.find("talks", "id", req.param("id", ""));
                String text = req.param("text", "").trim();
                if (me == null || t == null || text.isEmpty()) {
                    return obj("state", "0", "message", me == null ? "请先登录" : t == null ? "食话不存在" : "评论内容不能为空");
                }
                JsonObject c = obj("id", s.nextId(), "uid", str(me, "id"), "text", text, "replyid", req.param("replyid", ""),
                        "targetuserid", req.param("targetuserid", ""), "addtime", now());
                t.getAsJsonArray("comments").add(c);
                return obj("state", "200", "obj", commentJson(s, c));
            }
        });
        // a comment goes away by its author or by the talk's owner
        StubServer.route(path(Constant.DELETE_COMMENT), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject t = s.find("talks", "id", req.param("talkid", ""));
                JsonArray comments = t == null ? new JsonArray() : t.getAsJsonArray("comments");
                for (int i = 0; me != null && i < comments.size(); i++) {
                    JsonObject c = comments.get(i).getAsJsonObject();
                    if (str(c, "id").equals(req.param("commentid"))
                            && (str(me, "id").equals(str(c, "uid")) || str(me, "id").equals(str(t, "uid")))) {
                        comments.remove(i);
                        return obj("state", "200");
                    }
                }
                return obj("state", "0", "message", "删除失败");
            }
        });
        StubServer.route(path(Constant.DELETE_TALK), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject t = s.find("talks", "id", req.param("talkid", ""));
                if (me == null || t == null || !str(me, "id").equals(str(t, "uid"))) {
                    return obj("state", "0", "message", "删除失败");
                }
                s.remove("talks", "id", str(t, "id"));
                return obj("state", "200");
            }
        });
        StubServer.route("/ecook/sentWeiboReport.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", 0, "message", "请先登录");
                }
                s.table("reports").add(obj("uid", str(me, "id"), "mid", req.param("mid"), "reportType", req.param("reportType"),
                        "type", req.param("type")));
                return obj("state", 1, "message", "举报成功");
            }
        });
        StubServer.Route topic = new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String name = req.param("topicname", "");
                JsonObject me = req.user();
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject t : newestById(s, "talks")) {
                    if (str(t, "text") != null && str(t, "text").contains("#" + name + "#")) {
                        rows.add(t);
                    }
                }
                JsonObject tp = s.find("topics", "name", name);
                return obj("state", "200", "id", tp == null ? "" : str(tp, "id"), "imageid", tp == null ? "" : str(tp, "imageid"),
                        "description", tp == null ? "" : str(tp, "description"),
                        "list", talkPage(s, rows, req.param("lastTalkid", "0"), me == null ? null : str(me, "id")));
            }
        };
        StubServer.route(path(Constant.GET_TALK_TOPIC_LIST), topic);
        StubServer.route(path(Constant.GET_TALK_TOPIC_LIST_NON_LOGIN), topic);
        // a recipe's works: the talks posted for that recipe; the viewer is the userId sent
        StubServer.route(path(Constant.GET_WORK_LIST_INFO), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject r = s.find("recipes", "id", req.param("recipeId", ""));
                JsonObject data = obj("image", r == null ? "null" : str(r, "imageid"), "desc", r == null ? "null" : str(r, "description"),
                        "workList", talkPage(s, works(s, req.param("recipeId", "")), "0", req.param("userId")));
                return obj("state", "200", "data", data);
            }
        });
        StubServer.route(path(Constant.GET_WORK_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("state", "200", "data", obj("workList",
                        talkPage(s, works(s, req.param("recipeId", "")), req.param("minWorkId", "0"), req.param("userId"))));
            }
        });
        StubServer.route(path(Constant.PUBLISH_TALK), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "0", "message", "请先登录");
                }
                JsonArray images = new JsonArray();
                for (String id : req.param("imageids", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        images.add(id.trim());
                    }
                }
                if (images.size() == 0 && req.param("text", "").trim().isEmpty()) {
                    return obj("state", "0", "message", "内容不能为空");
                }
                s.table("talks").add(newTalk(s, me, req, images));
                return obj("state", "200", "message", "发布成功");
            }
        });
        // shares a recipe (type 0), an album (1), a talk (2), a topic (3) or a page (5) as a talk
        StubServer.route(path(Constant.SHARE_TO_TALK), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject att = attachment(s, req);
                if (me == null || att == null) {
                    return obj("state", "0", "message", me == null ? "请先登录" : "分享的内容不存在");
                }
                JsonObject t = newTalk(s, me, req, new JsonArray());
                t.addProperty("contentType", "share");
                t.add("attachment", att);
                s.table("talks").add(t);
                return obj("state", "200", "message", "分享成功");
            }
        });
        // Api.recordShareContent: a share of content cid by the user, kept as a record
        StubServer.route("/ecook/recordShareContent.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", 0, "message", "请先登录");
                }
                s.table("shares").add(obj("uid", str(me, "id"), "cid", req.param("cid"), "wtype", req.param("wtype"), "type", req.param("type")));
                return obj("state", 200, "message", "分享成功");
            }
        });
        // people to @: those the user follows, and first those the user mentioned lately
        StubServer.route(path(Constant.GET_CONTACT_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "401", "message", "请先登录");
                }
                JsonArray list = new JsonArray();
                for (JsonObject f : s.where("follows", "uid", str(me, "id"))) {
                    JsonObject u = s.find("users", "id", str(f, "frienduid"));
                    if (u != null) {
                        list.add(contact(u));
                    }
                }
                Set<String> latest = new LinkedHashSet<String>();
                for (JsonObject t : newestById(s, "talks")) {
                    if (str(me, "id").equals(str(t, "uid")) && str(t, "atuserids") != null) {
                        for (String id : str(t, "atuserids").split(",")) {
                            if (!id.trim().isEmpty() && latest.size() < 5) {
                                latest.add(id.trim());
                            }
                        }
                    }
                }
                JsonArray recent = new JsonArray();
                for (String id : latest) {
                    JsonObject u = s.find("users", "id", id);
                    if (u != null) {
                        recent.add(contact(u));
                    }
                }
                return obj("state", "200", "data", obj("list", list, "latestContactList", recent));
            }
        });
    }

    static JsonObject newTalk(Store s, JsonObject me, Req req, JsonArray images) {
        return obj("id", s.nextId(), "uid", str(me, "id"), "text", req.param("text", ""), "imageids", images,
                "recipeId", req.param("recipeId", ""), "atuserids", req.param("atuserids", ""),
                "addtime", now(), "likes", new JsonArray(), "comments", new JsonArray());
    }

    /** The card a shared talk shows, built from the shared thing; null when it does not exist. */
    static JsonObject attachment(Store s, Req req) {
        String id = req.param("id", "");
        String type = req.param("type", "0");
        if ("5".equals(type)) {
            return obj("title", req.param("title", ""), "imageid", req.param("imageurl", ""), "url", req.param("url", ""));
        }
        if ("1".equals(type)) {
            JsonObject a = s.find("albums", "id", id);
            JsonArray ids = a == null ? null : a.getAsJsonArray("recipeids");
            JsonObject first = ids == null || ids.size() == 0 ? null : s.find("recipes", "id", ids.get(0).getAsString());
            return a == null ? null : obj("title", str(a, "name"), "imageid", first == null ? "" : str(first, "imageid"),
                    "url", Api.ECOOKSHARE + "/share?id=" + id);
        }
        if ("2".equals(type)) {
            JsonObject t = s.find("talks", "id", id);
            JsonArray images = t == null ? null : t.getAsJsonArray("imageids");
            return t == null ? null : obj("title", str(t, "text"), "imageid", images.size() == 0 ? "" : images.get(0).getAsString(),
                    "url", Api.ECOOK + "/m/talk.html?id=" + id);
        }
        JsonObject topic = "3".equals(type) ? s.find("topics", "id", id) : null;
        if (topic != null) {
            return obj("title", "#" + str(topic, "name") + "#", "imageid", str(topic, "imageid"),
                    "url", "topic://talk_topic/?uid=" + str(topic, "name") + "&" + id + "_normal");
        }
        JsonObject r = s.find("recipes", "id", id);
        return r == null ? null : obj("title", str(r, "name"), "imageid", str(r, "imageid"), "url", Api.ECOOKSHARE + "/recipeDetail/" + id);
    }

    static JsonObject contact(JsonObject u) {
        return obj("id", str(u, "id"), "nickname", str(u, "title"), "imageid", str(u, "pic"), "profile", str(u, "profile"));
    }

    static boolean follows(Store s, String uid, String friend) {
        for (JsonObject f : s.where("follows", "uid", uid)) {
            if (friend.equals(str(f, "frienduid"))) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> works(Store s, String recipeId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : newestById(s, "talks")) {
            if (!recipeId.isEmpty() && recipeId.equals(str(t, "recipeId")) && !t.has("attachment")) {
                rows.add(t);
            }
        }
        return rows;
    }

    /** The page of rows (newest first) older than the cursor id ("0": from the newest). */
    static JsonArray talkPage(Store s, List<JsonObject> rows, String cursor, String viewer) {
        long before = "0".equals(cursor) ? Long.MAX_VALUE : Long.parseLong(cursor);
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            if (Long.parseLong(str(t, "id")) < before && out.size() < PAGE) {
                out.add(talkJson(s, t, viewer));
            }
        }
        return out;
    }

    /** A stored talk in the app's TalkItem shape, with the viewer's like state. */
    static JsonObject talkJson(Store s, JsonObject t, String viewer) {
        JsonObject u = s.find("users", "id", str(t, "uid"));
        StringBuilder images = new StringBuilder();
        for (JsonElement e : t.getAsJsonArray("imageids")) {
            images.append(images.length() == 0 ? "" : ",").append(e.getAsString());
        }
        JsonArray atUsers = new JsonArray();
        String atIds = str(t, "atuserids") == null ? "" : str(t, "atuserids");
        for (String id : atIds.split(",")) {
            JsonObject at = s.find("users", "id", id.trim());
            if (at != null) {
                atUsers.add(obj("id", str(at, "id"), "nickname", str(at, "title")));
            }
        }
        JsonArray likers = new JsonArray();
        boolean liked = false;
        for (JsonElement e : t.getAsJsonArray("likes")) {
            JsonObject liker = s.find("users", "id", e.getAsString());
            liked |= e.getAsString().equals(viewer);
            likers.add(obj("userid", e.getAsString(), "userimageid", liker == null ? "" : str(liker, "pic")));
        }
        JsonArray comments = new JsonArray();
        JsonArray stored = t.getAsJsonArray("comments");
        for (int i = stored.size() - 1; i >= 0; i--) {
            comments.add(commentJson(s, stored.get(i).getAsJsonObject()));
        }
        String recipeId = str(t, "recipeId") == null ? "" : str(t, "recipeId");
        JsonObject recipe = s.find("recipes", "id", recipeId);
        String type = str(t, "contentType") != null ? str(t, "contentType") : recipe != null ? "homework" : "normal";
        JsonObject o = obj("id", str(t, "id"), "userid", str(t, "uid"), "username", u == null ? "" : str(u, "title"),
                "userimageid", u == null ? "" : str(u, "pic"), "usertype", u == null || str(u, "type") == null ? "" : str(u, "type"),
                "text", str(t, "text"), "imageids", images.toString(), "atuserids", atIds, "atUserList", atUsers,
                "contentType", type, "contentId", recipeId, "contentName", recipe == null ? "" : str(recipe, "name"),
                "contentText", recipe == null ? "" : str(recipe, "name"), "addtime", str(t, "addtime"),
                "displaytime", displayTime(str(t, "addtime")), "splitText", "homework".equals(type) ? " 晒了作品" : "",
                "commentnum", String.valueOf(stored.size()), "commentPoList", comments, "top", 0,
                "talkLikeWebPo", obj("likenum", String.valueOf(likers.size()), "isLike", liked ? "1" : "0", "userList", likers));
        if (t.has("attachment")) {
            o.add("attachment", t.get("attachment"));
        }
        return o;
    }

    static JsonObject commentJson(Store s, JsonObject c) {
        JsonObject u = s.find("users", "id", str(c, "uid"));
        JsonObject target = s.find("users", "id", str(c, "targetuserid") == null ? "" : str(c, "targetuserid"));
        return obj("id", str(c, "id"), "userid", str(c, "uid"), "username", u == null ? "" : str(u, "title"),
                "userimageid", u == null ? "" : str(u, "pic"), "targetuserid", str(c, "targetuserid"),
                "targetusername", target == null ? "" : str(target, "title"), "text", str(c, "text"), "addtime", str(c, "addtime"));
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date for older posts. */
    static String displayTime(String addtime) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat(TIME, Locale.CHINA).parse(addtime).getTime()) / 60000;
            return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前"
                    : minutes < 7 * 1440 ? minutes / 1440 + "天前" : addtime.substring(0, 10);
        } catch (ParseException e) {
            return addtime;
        }
    }

    static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) {
                a.remove(i);
            }
        }
    }
}
