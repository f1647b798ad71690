/*
 * Part of the server stand-in (see StubServer): questions and answers. A question's status is
 * 0 unpaid (cash reward not paid yet), 1 open, 2 solved; a coin reward is taken from the asker's
 * coins when asking and given to the adopted answer's author.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.NEWEST_ID;
import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Routes.time;
import static cn.calsatec.server.Store.str;

class QaRoutes {

    static final JsonObject NOT_LOGGED_IN = obj("state", "0", "message", "请先登录");

    static void register(final Store s) {
        StubServer.route(path(Constant.GET_QUESTION_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String type = req.param("type", "latest");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject q : s.rows("questions")) {
                    int status = q.get("status").getAsInt();
                    if ("solved".equals(type) ? status >= 2
                            : "latest".equals(type) ? status >= 1 : status == 1) {
                        list.add(q);
                    }
                }
                Comparator<JsonObject> order = NEWEST_ID;
                if ("highest".equals(type)) {
                    order = new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int c = Double.compare(worth(b), worth(a));
                            return c != 0 ? c : NEWEST_ID.compare(a, b);
                        }
                    };
                } else if ("hotest".equals(type)) {
                    order = new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int c = answersOf(s, str(b, "id")).size() - answersOf(s, str(a, "id")).size();
                            return c != 0 ? c : NEWEST_ID.compare(a, b);
                        }
                    };
                }
                Collections.sort(list, order);
                return obj("state", "200", "list", questionItems(s, after(list, req.param("id", "0"))));
            }
        });
        StubServer.route(path(Constant.GET_QUESTION_LIST_BY_USERID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> list = s.where("questions", "uid", req.param("userid", ""));
                Collections.sort(list, NEWEST_ID);
                return obj("state", "200", "list", questionItems(s, after(list, req.param("id", "0"))));
            }
        });
        StubServer.route(path(Constant.GET_ANSWER_LIST_BY_USERID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                List<JsonObject> list = s.where("answers", "uid", req.param("userid", ""));
                Collections.sort(list, NEWEST_ID);
                JsonArray out = new JsonArray();
                for (JsonObject a : after(list, req.param("id", "0"))) {
                    JsonObject item = answerItem(s, a);
                    item.add("question", questionItem(s, s.find("questions", "id", str(a, "questionid"))));
                    out.add(item);
                }
                return obj("state", "200", "list", out);
            }
        });
        StubServer.route(path(Constant.GET_QADETAILS), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject q = s.find("questions", "id", req.param("id", ""));
                if (q == null) {
                    return obj("state", "404", "message", "问题不存在");
                }
                JsonObject data = questionItem(s, q);
                JsonArray answers = new JsonArray();
                for (JsonObject a : answersOf(s, str(q, "id"))) {
                    answers.add(answerItem(s, a));
                }
                data.add("answerList", answers);
                return obj("state", "200", "data", data);
            }
        });
        StubServer.route(path(Constant.GET_QUESTION_STATUS_BY_ID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject q = s.find("questions", "id", req.param("id", ""));
                return q == null ? obj("state", "404", "message", "问题不存在")
                        : obj("state", "200", "status", q.get("status").getAsInt());
            }
        });
        StubServer.route(path(Constant.GET_REWARDS_CONFIG), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                // a public path carries no Authorization: the asker is the user bound to this machine
                JsonObject m = s.find("machines", "machine", req.param("machine", ""));
                JsonObject u = m == null ? null : s.find("users", "id", str(m, "uid"));
                JsonObject config = s.object("rewardsConfig").deepCopy();
                config.addProperty("coin", u == null ? 0 : u.get("coins").getAsInt());
                return obj("state", "200", "data", config);
            }
        });
        StubServer.route(path(Constant.SUBMIT_QUESTION), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return NOT_LOGGED_IN;
                }
                String text = req.param("text", "").trim();
                String type = req.param("rewardtype", "");
                int reward = req.intParam("reward", 0);
                if (text.length() < 10) {
                    return obj("state", "0", "message", "不能少于10个字");
                }
                if (!offered(s, type, reward)) {
                    return obj("state", "0", "message", "悬赏金额有误");
                }
                int status = 0;
                if ("coin".equals(type)) {
                    int coins = u.get("coins").getAsInt();
                    if (coins < reward) {
                        return obj("state", "0", "message", "厨币不足");
                    }
                    u.addProperty("coins", coins - reward);
                    status = 1;
                }
                String id = s.nextId();
                long now = System.currentTimeMillis();
                s.table("questions").add(obj("id", id, "uid", str(u, "id"), "text", text,
                        "imageids", req.param("imageids", ""), "reward", String.valueOf(reward), "rewardtype", type,
                        "status", status, "createtime", time(now), "endtime", time(now + 3 * 24 * 3600 * 1000L)));
                return obj("state", "200", "id", id, "message", "提交成功");
            }
        });
        StubServer.route(path(Constant.SUBMIT_ANSWER), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return NOT_LOGGED_IN;
                }
                JsonObject q = s.find("questions", "id", req.param("questionid", ""));
                String text = req.param("text", "").trim();
                if (q == null || q.get("status").getAsInt() != 1) {
                    return obj("state", "0", "message", "该问题不能回答");
                }
                if (str(u, "id").equals(str(q, "uid"))) {
                    return obj("state", "0", "message", "不能回答自己的问题");
                }
                if (text.isEmpty()) {
                    return obj("state", "0", "message", "请输入回答内容");
                }
                JsonObject mine = null;
                for (JsonObject a : answersOf(s, str(q, "id"))) {
                    if (str(u, "id").equals(str(a, "uid"))) {
                        mine = a;
                    }
                }
                if (mine == null) {
                    mine = obj("id", s.nextId(), "questionid", str(q, "id"), "uid", str(u, "id"), "result", 0,
                            "createtime", now());
                    s.table("answers").add(mine);
                }
                mine.addProperty("text", text);
                mine.addProperty("imageids", req.param("imageids", ""));
                return obj("state", "200", "message", req.param("id") == null ? "回答成功" : "修改成功");
            }
        });
        StubServer.route(path(Constant.ADOPT_ANSWER), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return NOT_LOGGED_IN;
                }
                JsonObject q = s.find("questions", "id", req.param("questionid", ""));
                JsonObject a = s.find("answers", "id", req.param("id", ""));
                if (q == null || a == null || !str(q, "id").equals(str(a, "questionid"))
                        || !str(u, "id").equals(str(q, "uid")) || q.get("status").getAsInt() != 1) {
                    return obj("state", "0", "message", "采纳失败");
                }
                q.addProperty("status", 2);
                a.addProperty("result", 1);
                a.addProperty("reward", str(q, "reward"));
                a.addProperty("rewardtype", str(q, "rewardtype"));
                JsonObject answerer = s.find("users", "id", str(a, "uid"));
                if ("coin".equals(str(q, "rewardtype"))) {
                    answerer.addProperty("coins", answerer.get("coins").getAsInt() + q.get("reward").getAsInt());
                } else {
                    WalletRoutes.credit(s, str(answerer, "id"), q.get("reward").getAsDouble(), "qa_reward", "回答被采纳获得悬赏");
                }
                return obj("state", "200", "message", "采纳成功");
            }
        });
        StubServer.route(path(Constant.GET_ANSWERER_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                final JsonObject u = req.user();
                if (u == null) {
                    return NOT_LOGGED_IN;
                }
                List<JsonObject> people = new ArrayList<JsonObject>();
                for (JsonObject p : s.rows("users")) {
                    if (!str(p, "id").equals(str(u, "id"))) {
                        people.add(p);
                    }
                }
                // the most active answerers first
                Collections.sort(people, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return s.where("answers", "uid", str(b, "id")).size() - s.where("answers", "uid", str(a, "id")).size();
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject p : page(people, 0, 20)) {
                    list.add(obj("id", str(p, "id"), "nickname", str(p, "title"), "imageid", str(p, "pic"), "profile", str(p, "profile")));
                }
                return obj("state", "200", "list", list);
            }
        });
        StubServer.route(path(Constant.INVITE_ANSWERER), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return NOT_LOGGED_IN;
                }
                JsonObject q = s.find("questions", "id", req.param("id", ""));
                List<String> ids = new ArrayList<String>();
                for (String id : req.param("ids", "").split(",")) {
                    if (!id.trim().isEmpty() && s.find("users", "id", id.trim()) != null) {
                        ids.add(id.trim());
                    }
                }
                if (q == null || ids.isEmpty() || ids.size() > 10) {
                    return obj("state", "0", "message", "邀请失败");
                }
                for (String id : ids) {
                    s.table("invites").add(obj("questionid", str(q, "id"), "uid", id, "fromuid", str(u, "id")));
                }
                return obj("state", "200", "message", "邀请成功");
            }
        });
    }

    /** Marks a paid question open (called by the payment stand-in). */
    static boolean pay(Store s, String questionId, JsonObject u) {
        JsonObject q = s.find("questions", "id", questionId);
        if (q == null || !str(u, "id").equals(str(q, "uid")) || q.get("status").getAsInt() != 0) {
            return false;
        }
        q.addProperty("status", 1);
        return true;
    }

    private static boolean offered(Store s, String type, int reward) {
        for (JsonObject o : rowsOf(s.object("rewardsConfig").getAsJsonArray("list"))) {
            if (type.equals(str(o, "rewardtype")) && o.get("reward").getAsInt() == reward) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> rowsOf(JsonArray a) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int i = 0; i < a.size(); i++) {
            out.add(a.get(i).getAsJsonObject());
        }
        return out;
    }

    /** A cash reward counts ten times a coin reward of the same number. */
    private static double worth(JsonObject q) {
        return q.get("reward").getAsDouble() * ("cny".equals(str(q, "rewardtype")) ? 10 : 1);
    }

    /** The page of ten that follows the row whose id is the cursor ("0": the first page). */
    static List<JsonObject> after(List<JsonObject> sorted, String cursor) {
        return page(sorted, Routes.after(sorted, cursor), 10);
    }

    static List<JsonObject> answersOf(Store s, String questionId) {
        List<JsonObject> list = s.where("answers", "questionid", questionId);
        Collections.sort(list, NEWEST_ID);
        Collections.reverse(list);
        return list;
    }

    private static JsonArray questionItems(Store s, List<JsonObject> questions) {
        JsonArray out = new JsonArray();
        for (JsonObject q : questions) {
            out.add(questionItem(s, q));
        }
        return out;
    }

    private static JsonObject questionItem(Store s, JsonObject q) {
        return obj("id", str(q, "id"), "text", str(q, "text"), "imageids", str(q, "imageids"), "reward", str(q, "reward"),
                "rewardtype", str(q, "rewardtype"), "status", q.get("status").getAsInt(),
                "answerCount", answersOf(s, str(q, "id")).size(), "createtime", str(q, "createtime"),
                "endtime", str(q, "endtime"), "user", user(s, str(q, "uid")));
    }

    private static JsonObject answerItem(Store s, JsonObject a) {
        return obj("id", str(a, "id"), "text", str(a, "text"), "imageids", str(a, "imageids"),
                "result", a.get("result").getAsInt(), "reward", str(a, "reward"), "rewardtype", str(a, "rewardtype"),
                "user", user(s, str(a, "uid")));
    }

    /** A user as the app's UserBean reads it. */
    static JsonObject user(Store s, String id) {
        JsonObject u = s.find("users", "id", id);
        return obj("id", id, "nickname", str(u, "title"), "imageid", str(u, "pic"), "type", str(u, "type"));
    }

}
