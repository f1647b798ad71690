/*
 * Part of the server stand-in (see StubServer): accounts and sessions.
 */
package cn.calsatec.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import cn.calsatec.http.Constant;
import cn.calsatec.util.JavaDataTransform;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class AccountRoutes {

    static void register(final Store s) {
        StubServer.route(path(Constant.LOGIN_BY_MOBILE_AND_PASSWORD), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = s.find("users", "mobile", req.param("mobile", ""));
                if (u == null || !passwordMatches(u, req.param("mobile"), req.param("password"))) {
                    return obj("state", 0, "message", "帐号或密码错误");
                }
                return loggedIn(s, u);
            }
        });
        StubServer.route("/ecook/getUserInformation.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = req.user();
                return u == null ? obj("state", 0, "message", "请先登录")
                        : obj("id", str(u, "id"), "pic", str(u, "pic"), "region", str(u, "region"), "profile", str(u, "profile"),
                        "title", str(u, "title"), "hasMobile", str(u, "mobile") == null ? "0" : "1", "type", str(u, "type"),
                        "sex", str(u, "sex"));
            }
        });
    }

    /** Uploads (images and voice messages): the bytes are kept under a new id, answered as {"count": id}. */
    static void registerUploads(final Store s) {
        StubServer.Route upload = new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                byte[] file = req.files.get("filename");
                if (req.user() == null || file == null) {
                    return obj("state", 0, "message", "上传失败");
                }
                String id = s.nextId();
                s.images.put(id, file);
                return obj("count", id);
            }
        };
        StubServer.route(path(Constant.UPLOADURL), upload);
        StubServer.route(path(Constant.AUDIOUPLOADSERVLET), upload);
    }

    /** The password as typed, or the digest md5(password{account}) the app sends from some screens. */
    static boolean passwordMatches(JsonObject u, String account, String given) {
        String plain = str(u, "password");
        return given != null && (given.equals(plain) || given.equals(JavaDataTransform.md5Encrypt(plain + "{" + account + "}")));
    }

    /** A new session for the user, answered in the NewUserPo shape the login screens read. */
    static JsonObject loggedIn(Store s, JsonObject u) {
        String session = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(session, str(u, "id"));
        return obj("enabled", 1, "id", str(u, "id"), "title", str(u, "title"), "username", str(u, "username"),
                "pic", str(u, "pic"), "session", session, "createtime", str(u, "createtime"),
                "hasMobile", str(u, "mobile") == null ? "0" : "1", "fromwhere", str(u, "fromwhere"));
    }
}
