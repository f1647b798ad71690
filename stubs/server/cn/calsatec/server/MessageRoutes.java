/*
 * Part of the server stand-in (see StubServer): messages. "Related to me" is worked out from the
 * talks (comments, replies, likes, @mentions) and the follows; the ids the user has seen are kept
 * in the user's row (aboutmeRead). Private chats: table privatetalks {id, uids[2], hidden[uid]}
 * and table privatemsgs {id, talkid, senduid, receiveuid, message, type, audioid, alength, uri,
 * addtime, read}. The partner "feedback" is the feedback desk. Feedback from the feedback form:
 * table feedbacks {id, feedback, email, addtime}.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.PeopleRoutes.newestFirst;
import static cn.calsatec.server.Routes.after;
import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class MessageRoutes {

    private static final String FEEDBACK = "feedback";

    static void register(final Store s) {
        StubServer.route(path(Constant.TALK_ME_RELATED), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "0", "message", "请先登录");
                }
                List<JsonObject> items = related(s, str(me, "id"));
                return obj("state", "200", "list", Routes.array(page(items, after(items, req.param("id", "")), 10)));
            }
        });
        // Marks one kind of message read: aboutme, secret (private messages) or fans.
        StubServer.route(path(Constant.SET_READ_STATE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "0", "message", "请先登录");
                }
                String uid = str(me, "id");
                String type = req.param("type", "");
                if ("aboutme".equals(type)) {
                    JsonArray seen = new JsonArray();
                    for (JsonObject item : related(s, uid)) {
                        seen.add(str(item, "id"));
                    }
                    me.add("aboutmeRead", seen);
                } else if ("secret".equals(type)) {
                    for (JsonObject m : s.where("privatemsgs", "receiveuid", uid)) {
                        m.addProperty("read", true);
                    }
                } else if ("fans".equals(type)) {
                    for (JsonObject f : s.where("follows", "frienduid", uid)) {
                        f.addProperty("read", true);
                    }
                }
                return "ok";
            }
        });
        // The caller's chats, the latest message of each, newest first.
        StubServer.route(path(Constant.GET_PRIVATE_MSG_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", "0", "message", "请先登录");
                }
                String uid = str(me, "id");
                List<JsonObject> latest = new ArrayList<JsonObject>();
                for (JsonObject t : s.rows("privatetalks")) {
                    List<JsonObject> msgs = newestFirst(s.where("privatemsgs", "talkid", str(t, "id")), "addtime");
                    if (has(t, "uids", uid) && !has(t, "hidden", uid) && !msgs.isEmpty()) {
                        int unread = 0;
                        for (JsonObject m : msgs) {
                            if (uid.equals(str(m, "receiveuid")) && !m.get("read").getAsBoolean()) {
                                unread++;
                            }
                        }
                        JsonObject last = message(s, msgs.get(0));
                        last.addProperty("total", unread);
                        latest.add(last);
                    }
                }
                latest = newestFirst(latest, "addtime");
                return obj("state", "200", "list", Routes.array(page(latest, after(latest, req.param("id", "")), 10)));
            }
        });
        // Takes the chat off the caller's list until a new message comes.
        StubServer.route(path(Constant.DELETE_PRIVATE_MSG), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject t = s.find("privatetalks", "id", req.param("talkid", ""));
                if (me == null || t == null || !has(t, "uids", str(me, "id"))) {
                    return obj("state", "0", "message", "删除失败");
                }
                t.getAsJsonArray("hidden").add(str(me, "id"));
                return obj("state", "200");
            }
        });
        // The id of the caller's chat with receiveuid, a new one when they have none yet.
        StubServer.route(path(Constant.GETTALKID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                String other = req.param("receiveuid", "");
                if (me == null || !isPartner(s, other) || other.equals(str(me, "id"))) {
                    return obj("state", 0, "message", "无法发起私信");
                }
                return obj("state", 1, "message", str(talk(s, str(me, "id"), other), "id"));
            }
        });
        // The chat's messages in time order: the latest 10 before the newest startnum.
        StubServer.route(path(Constant.SELECTPRIVATEMESSAGEBYTALKID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                JsonObject t = s.find("privatetalks", "id", req.param("talkid", ""));
                if (me == null || t == null || !has(t, "uids", str(me, "id"))) {
                    return obj("state", 0, "message", "私信不存在");
                }
                List<JsonObject> msgs = newestFirst(s.where("privatemsgs", "talkid", str(t, "id")), "addtime");
                JsonArray list = new JsonArray();
                List<JsonObject> older = page(msgs, req.intParam("startnum", 0), 10);
                for (int i = older.size() - 1; i >= 0; i--) {
                    list.add(message(s, older.get(i)));
                }
                return obj("list", list);
            }
        });
        // Api.insertPrivateMessage: text, a picture (message = image id) or voice (audioid).
        StubServer.route("/ecook/insertPrivateMessage.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject me = req.user();
                if (me == null) {
                    return obj("state", 0, "message", "请先登录");
                }
                String uid = str(me, "id");
                JsonObject t = s.find("privatetalks", "id", req.param("talkid", ""));
                String other = req.param("receiveuid", "");
                if (t == null && (!isPartner(s, other) || other.equals(uid))) {
                    return obj("state", 0, "message", "收信人不存在");
                }
                if (t == null) {
                    t = talk(s, uid, other);
                } else if (!has(t, "uids", uid)) {
                    return obj("state", 0, "message", "私信不存在");
                }
                String message = req.param("message", "");
                String audio = req.param("audioid", "");
                if (message.isEmpty() && audio.isEmpty()) {
                    return obj("state", 0, "message", "内容不能为空");
                }
                for (JsonElement u : t.getAsJsonArray("uids")) {
                    if (!u.getAsString().equals(uid)) {
                        other = u.getAsString();
                    }
                }
                s.table("privatemsgs").add(obj("id", s.nextId(), "talkid", str(t, "id"), "senduid", uid, "receiveuid", other,
                        "message", message, "type", req.param("type", ""), "audioid", audio, "alength", req.param("alength", "0"),
                        "uri", req.param("uri", ""), "addtime", now(), "read", false));
                t.add("hidden", new JsonArray());
                return obj("state", 1, "message", "发送成功");
            }
        });
        // Api.setFeedback (the feedback form); public, so it carries no user.
        StubServer.route("/public/feedback.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String text = req.param("feedback", "").trim();
                if (text.isEmpty()) {
                    return obj("state", 0, "message", "反馈内容不能为空");
                }
                s.table("feedbacks").add(obj("id", s.nextId(), "feedback", text, "email", req.param("email", ""), "addtime", now()));
                return obj("state", 1, "message", "感谢反馈");
            }
        });
    }

    /** Unread counts for the message dots: "aboutme", "secret" or "fans". */
    static int unread(Store s, String uid, String type) {
        int n = 0;
        if ("aboutme".equals(type)) {
            JsonObject u = s.find("users", "id", uid);
            for (JsonObject item : related(s, uid)) {
                if (!has(u, "aboutmeRead", str(item, "id"))) {
                    n++;
                }
            }
        } else if ("secret".equals(type)) {
            for (JsonObject m : s.where("privatemsgs", "receiveuid", uid)) {
                n += m.get("read").getAsBoolean() ? 0 : 1;
            }
        } else if ("fans".equals(type)) {
            for (JsonObject f : s.where("follows", "frienduid", uid)) {
                n += f.has("read") && !f.get("read").getAsBoolean() ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * What others did to the user, newest first, in the MeRelated shape: comments on and likes of
     * the user's talks, replies to the user's comments, @mentions, and new fans.
     */
    private static List<JsonObject> related(Store s, String uid) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject t : s.rows("talks")) {
            boolean mine = uid.equals(str(t, "uid"));
            if (t.has("comments")) {
                for (JsonElement e : t.getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    boolean reply = uid.equals(str(c, "targetuserid"));
                    if (!uid.equals(str(c, "uid")) && (mine || reply)) {
                        items.add(onTalk(s, t, "c" + str(c, "id"), str(c, "uid"), reply ? "回复了你的评论" : "评论了你的食话",
                                str(c, "text"), str(c, "addtime")));
                    }
                }
            }
            if (mine && t.has("likes")) {
                for (JsonElement e : t.getAsJsonArray("likes")) {
                    String liker = e.isJsonObject() ? str(e.getAsJsonObject(), "uid") : e.getAsString();
                    String time = e.isJsonObject() ? str(e.getAsJsonObject(), "addtime") : str(t, "addtime");
                    if (!uid.equals(liker)) {
                        items.add(onTalk(s, t, "l" + str(t, "id") + "_" + liker, liker, "喜欢了你的食话", "", time));
                    }
                }
            }
            if (!mine && ("," + str(t, "atuserids") + ",").contains("," + uid + ",")) {
                items.add(onTalk(s, t, "a" + str(t, "id"), str(t, "uid"), "@了你", str(t, "text"), str(t, "addtime")));
            }
        }
        for (JsonObject f : s.where("follows", "frienduid", uid)) {
            JsonObject fan = s.find("users", "id", str(f, "uid"));
            items.add(obj("id", "f" + str(f, "uid"), "title", "关注了你", "time", String.valueOf(str(f, "addtime")), "text", "",
                    "userid", str(f, "uid"), "user_nickname", str(fan, "title"), "user_imageid", str(fan, "pic"),
                    "target_text", "", "target_imageid", "", "target_type", "user", "targettid", str(f, "uid")));
        }
        return newestFirst(items, "time");
    }

    private static JsonObject onTalk(Store s, JsonObject t, String id, String uid, String title, String text, String time) {
        JsonObject u = s.find("users", "id", uid);
        JsonArray images = t.has("imageids") ? t.getAsJsonArray("imageids") : new JsonArray();
        return obj("id", id, "title", title, "time", time == null ? "" : time, "text", text, "userid", uid,
                "user_nickname", str(u, "title"), "user_imageid", str(u, "pic"), "target_text", str(t, "text"),
                "target_imageid", images.size() > 0 ? images.get(0).getAsString() : "", "target_type", "talk",
                "targettid", str(t, "id"));
    }

    private static boolean isPartner(Store s, String uid) {
        return FEEDBACK.equals(uid) || s.find("users", "id", uid) != null;
    }

    /** The chat of the two users, made when missing. */
    private static JsonObject talk(Store s, String a, String b) {
        for (JsonObject t : s.rows("privatetalks")) {
            if (has(t, "uids", a) && has(t, "uids", b)) {
                return t;
            }
        }
        JsonArray uids = new JsonArray();
        uids.add(a);
        uids.add(b);
        JsonObject t = obj("id", s.nextId(), "uids", uids, "hidden", new JsonArray());
        s.table("privatetalks").add(t);
        return t;
    }

    private static boolean has(JsonObject o, String field, String value) {
        if (o == null || !o.has(field)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(field)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A privatemsgs row in the PrivateMessagePo / PrivateMsg shape; voice as the address of the upload. */
    private static JsonObject message(Store s, JsonObject m) {
        JsonObject from = person(s, str(m, "senduid"));
        JsonObject to = person(s, str(m, "receiveuid"));
        String audio = str(m, "audioid");
        return obj("id", str(m, "id"), "talkid", str(m, "talkid"), "senduid", str(m, "senduid"),
                "sendName", str(from, "title"), "sendPic", str(from, "pic"), "receiveuid", str(m, "receiveuid"),
                "receiveName", str(to, "title"), "receivePic", str(to, "pic"), "message", str(m, "message"),
                "addtime", str(m, "addtime"), "type", str(m, "type"),
                "audioid", audio.isEmpty() ? "" : Constant.RECIPEPIC + audio + ".amr", "alength", str(m, "alength"));
    }

    private static JsonObject person(Store s, String uid) {
        return FEEDBACK.equals(uid) ? obj("title", "意见反馈", "pic", "") : s.find("users", "id", uid);
    }
}
