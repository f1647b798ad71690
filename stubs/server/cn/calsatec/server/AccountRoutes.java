/*
 * Part of the server stand-in (see StubServer): accounts and sessions. Users may carry, besides
 * the seed fields, "passwordmd5" (md5(password{mobile}) when only the digest was sent),
 * "qqopenid"/"qqtoken" and "interests" [name]. A code "sent" by SMS or voice is kept in
 * Store.codes and printed; table "machines" {machine, uid} binds a device to a user for push,
 * table "passwordresets" {email, uid, token, createtime} holds the reset mails "sent".
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import cn.calsatec.http.Constant;
import cn.calsatec.util.JavaDataTransform;

import static cn.calsatec.server.Routes.now;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

/**
 * Puts account handlers on StubServer by path, each closing over the one Store passed to register;
 * registerUploads is not reached from register and has to be called on its own. Every successful
 * login or sign-up ends in loggedIn, which puts a fresh random session with the user id into
 * Store.sessions and answers with that user's fields. Codes are 1000 + nextInt(9000), so 1000 to
 * 9999, kept per mobile; codeMatches removes a code only when asked to use it, so the
 * register-code check leaves it for the create-user call that follows.
 */
class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void register(final Store s) {
        StubServer.route(path(Constant.LOGIN_BY_MOBILE_AND_PASSWORD), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject u = s.find("users", "mobile", req.param("mobile", ""));
                if (u == null || !passwordMatches(u, req.param("mobile"), req.param("password"))) {
                    return obj("state", 0, "message", "帐号或密码错误");
                }
                return loggedIn(s, u, false);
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
        registerCodes(s);
        registerLogins(s);
        registerPasswords(s);
        registerProfile(s);
        registerMachines(s);
    }

    /** SMS and voice codes; phone-code login and registration. */
    private static void registerCodes(final Store s) {
        // LoginActivity and NewRegisterActivity: the number comes as MobileUtils.encryptPhone (Base64)
        StubServer.route("/pub/send/mobile/login/code", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = decodePhone(req.param("mobile"));
                return mobile == null ? obj("state", 0, "message", "手机号码有误") : sendCode(s, mobile, "SMS");
            }
        });
        StubServer.route(path(Constant.SEND_MOBILE_VOICE_CODE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = req.param("mobile", "");
                return mobile.length() != 11 ? obj("state", 0, "message", "手机号码有误") : sendCode(s, mobile, "voice");
            }
        });
        StubServer.route(path(Constant.SEND_MOBILE_REGISTER_CODE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = req.param("mobile", "");
                if (mobile.length() != 11) {
                    return obj("state", 0, "message", "手机号码有误");
                }
                return s.find("users", "mobile", mobile) != null ? obj("state", 0, "message", "该手机号已注册")
                        : sendCode(s, mobile, "SMS");
            }
        });
        StubServer.route(path(Constant.VERIFY_MOBILE_REGISTER_CODE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                if (!codeMatches(s, req.param("mobile"), req.param("code"), false)) {
                    return obj("state", 0, "message", "验证码错误");
                }
                return obj("state", 1, "message", UUID.randomUUID().toString().replace("-", ""));
            }
        });
        StubServer.route(path(Constant.CREATE_USER), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = req.param("mobile", "");
                String title = req.param("title", "");
                if (s.find("users", "mobile", mobile) != null) {
                    return obj("state", 0, "message", "该手机号已注册");
                }
                if (title.isEmpty() || s.find("users", "title", title) != null) {
                    return obj("state", 0, "message", "昵称已被使用");
                }
                if (!codeMatches(s, mobile, req.param("code"), true)) {
                    return obj("state", 0, "message", "验证码错误");
                }
                JsonObject u = newUser(s, mobile, title);
                u.addProperty("password", req.param("password", ""));
                u.addProperty("pic", req.param("pic", ""));
                u.addProperty("sex", req.param("sex", "0"));
                u.addProperty("region", req.param("region", ""));
                u.addProperty("profile", req.param("profile", ""));
                JsonObject po = loggedIn(s, u, true);
                return obj("state", 1, "message", obj("userid", str(po, "id"), "session", str(po, "session")).toString());
            }
        });
        // LoginActivity (code only: log in, or sign up a new number) and NewRegisterActivity (with
        // md5(password{mobile}): sign up only). LoginActivity reads {msg, po}, the other {success, msg, data}.
        StubServer.route("/pub/user/register", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = decodePhone(req.param("mobile"));
                String password = req.param("password");
                JsonObject u = mobile == null ? null : s.find("users", "mobile", mobile);
                String error = mobile == null ? "手机号码有误"
                        : password != null && u != null ? "该手机号已注册"
                        : !codeMatches(s, mobile, req.param("code"), true) ? "验证码错误" : null;
                if (error != null) {
                    return obj("success", false, "msg", error);
                }
                boolean created = u == null;
                if (created) {
                    u = newUser(s, mobile, "用户" + mobile.substring(7));
                    if (password != null) {
                        u.addProperty("passwordmd5", password);
                    }
                }
                JsonObject po = loggedIn(s, u, created);
                return obj("success", true, "msg", "登录成功", "data", po, "po", po);
            }
        });
    }

    /** E-mail and QQ logins. */
    private static void registerLogins(final Store s) {
        StubServer.route("/pub/username/password/login", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String name = req.param("username", "");
                JsonObject u = s.find("users", "email", name);
                if (u == null) {
                    u = s.find("users", "username", name);
                }
                if (u == null || !passwordMatches(u, name, req.param("password"))) {
                    return obj("success", false, "msg", "帐号或密码错误");
                }
                return obj("success", true, "msg", "登录成功", "data", loggedIn(s, u, false));
            }
        });
        // The QQ sign-in itself is outside: the token and openid the app got from it are taken as
        // they are; an unknown openid makes a new account.
        StubServer.route(path(Constant.QQSPACEAUTHOPHONE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String token = req.param("accesstoken", ""), openid = req.param("openid", "");
                if (token.isEmpty() || openid.isEmpty()) {
                    return obj("state", 0, "message", "QQ授权失败");
                }
                JsonObject u = s.find("users", "qqopenid", openid);
                boolean created = u == null;
                if (created) {
                    u = newUser(s, null, "QQ用户" + s.nextId());
                    u.addProperty("qqopenid", openid);
                }
                u.addProperty("qqtoken", token);
                return loggedIn(s, u, created);
            }
        });
    }

    /** Reset by e-mail or phone code, change when logged in. */
    private static void registerPasswords(final Store s) {
        StubServer.route("/public/resetPasswordApply.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String email = req.param("email", "");
                JsonObject u = s.find("users", "email", email);
                if (u == null) {
                    return obj("state", 0, "message", "该邮箱尚未注册");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                s.table("passwordresets").add(obj("email", email, "uid", str(u, "id"), "token", token, "createtime", now()));
                System.out.println("[stub-server] password reset mail to " + email + ": token " + token);
                return obj("state", 1, "message", "重置密码的邮件已发送到" + email + "，请查收");
            }
        });
        StubServer.route(path(Constant.SEND_MOBILE_RSET_PASSWORD_CODE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = req.param("mobile", "");
                return s.find("users", "mobile", mobile) == null ? obj("state", 0, "message", "该手机号尚未注册")
                        : sendCode(s, mobile, "SMS");
            }
        });
        StubServer.route(path(Constant.RESET_PASSWORD_BY_MOBILE_CODE), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String mobile = req.param("mobile", "");
                JsonObject u = s.find("users", "mobile", mobile);
                if (u == null || !codeMatches(s, mobile, req.param("code"), true)) {
                    return obj("state", 0, "message", "验证码错误");
                }
                setPassword(u, req.param("password", ""));
                return obj("state", 1, "message", "重置密码成功");
            }
        });
        StubServer.route("/ecook/resetPassword.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject u = s.find("users", "id", uid);
                String account = str(u, "mobile") != null ? str(u, "mobile") : str(u, "username");
                if (!passwordMatches(u, account, req.param("oldpassword"))) {
                    return "原密码错误"; // ResetPassword shows a refusal as it comes
                }
                setPassword(u, req.param("newpassword", ""));
                return obj("state", 1, "message", "密码修改成功");
            }
        });
    }

    /** The "more" tab header, profile, phone binding, interests and deleting the account. */
    private static void registerProfile(final Store s) {
        StubServer.route(path(Constant.GET_MINE_PAGE_DATA), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject u = s.find("users", "id", uid);
                return obj("state", "200", "data", obj("title", str(u, "title"), "imageid", str(u, "pic"),
                        "followsCount", String.valueOf(s.where("follows", "uid", uid).size())));
            }
        });
        StubServer.route("/ecook/updateUserProfile.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonObject u = s.find("users", "id", uid);
                String title = req.param("title", "");
                JsonObject other = s.find("users", "title", title);
                if (title.isEmpty() || other != null && other != u) {
                    return obj("state", 0, "message", "昵称已被使用");
                }
                u.addProperty("title", title);
                u.addProperty("sex", req.param("sex", "0"));
                u.addProperty("region", req.param("region", ""));
                u.addProperty("profile", req.param("profile", ""));
                String pic = req.param("pic", "");
                if (!pic.isEmpty()) {
                    u.addProperty("pic", pic);
                }
                return obj("state", 1, "message", "保存成功");
            }
        });
        StubServer.route("/ecook/hasBindMobile.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String mobile = str(s.find("users", "id", uid), "mobile");
                return mobile == null ? obj("state", 0, "message", "未绑定手机号码") : obj("state", 1, "message", mobile);
            }
        });
        // The app has no step for entering this code: the number is bound when the message is sent.
        StubServer.route("/ecook/bindSendMessage.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                String mobile = req.param("mobile", "");
                if (mobile.length() != 11) {
                    return obj("state", 0, "message", "手机号码有误");
                }
                if (s.find("users", "mobile", mobile) != null) {
                    return obj("state", 0, "message", "该手机号已被绑定");
                }
                s.find("users", "id", uid).addProperty("mobile", mobile);
                return sendCode(s, mobile, "SMS");
            }
        });
        StubServer.route(path(Constant.SUBMIT_USER_INTERESTS), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonArray chosen = new JsonArray();
                for (String name : req.param("interest", "").split(",")) {
                    if (s.find("interests", "name", name) != null) {
                        chosen.add(name);
                    }
                }
                s.find("users", "id", uid).add("interests", chosen);
                return obj("state", "200", "message", "ok");
            }
        });
        StubServer.route(path(Constant.DELETE_ACCOUNT), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                s.remove("users", "id", uid);
                s.sessions.values().removeAll(Collections.singleton(uid));
                return obj("state", 1, "message", "账号已注销");
            }
        });
    }

    /** Devices bound to users for push (table "machines", shared with the start's check-in). */
    private static void registerMachines(final Store s) {
        StubServer.route(path(Constant.INSERT_PUSH_MESSAGE), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                bindMachine(s, req.param("pushkey", ""), req.param("uid", uid));
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/ecook/checkMachineByUser.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                bindMachine(s, req.param("machine", ""), uid);
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/ecook/clearPushDevice.shtml", new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                bindMachine(s, req.param("machine", ""), null);
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/public/unbundlingMachine.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                bindMachine(s, req.param("machine", ""), null);
                return obj("state", 1, "message", "ok");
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

    /**
     * The password as typed or as md5(password{account}), against the stored plain password or,
     * for an account made with only the digest, its "passwordmd5".
     */
    static boolean passwordMatches(JsonObject u, String account, String given) {
        String plain = str(u, "password"), digest = str(u, "passwordmd5");
        return given != null && (plain != null && (given.equals(plain) || given.equals(JavaDataTransform.md5Encrypt(plain + "{" + account + "}")))
                || digest != null && (given.equals(digest) || digest.equals(JavaDataTransform.md5Encrypt(given + "{" + account + "}"))));
    }

    private static void setPassword(JsonObject u, String password) {
        u.addProperty("password", password);
        u.remove("passwordmd5");
    }

    /**
     * A new session for the user, answered in the NewUserPo shape the login screens read;
     * fromwhere "100" tells them the account was just made.
     */
    static JsonObject loggedIn(Store s, JsonObject u, boolean created) {
        String session = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(session, str(u, "id"));
        return obj("enabled", 1, "id", str(u, "id"), "title", str(u, "title"), "username", str(u, "username"),
                "pic", str(u, "pic"), "session", session, "createtime", str(u, "createtime"),
                "hasMobile", str(u, "mobile") == null ? "0" : "1", "fromwhere", created ? "100" : "0");
    }

    private static JsonObject newUser(Store s, String mobile, String title) {
        JsonObject u = obj("id", s.nextId(), "title", title, "username", mobile, "mobile", mobile, "pic", "",
                "sex", "0", "region", "", "profile", "", "type", "", "coins", 0, "createtime", now());
        s.table("users").add(u);
        return u;
    }

    private static JsonObject sendCode(Store s, String mobile, String how) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        s.codes.put(mobile, code);
        System.out.println("[stub-server] " + how + " code for " + mobile + ": " + code);
        return obj("state", 1, "message", "验证码已发送");
    }

    private static boolean codeMatches(Store s, String mobile, String code, boolean use) {
        boolean ok = mobile != null && code != null && code.equals(s.codes.get(mobile));
        if (ok && use) {
            s.codes.remove(mobile);
        }
        return ok;
    }

    /** MobileUtils.encryptPhone undone: Base64 of the digits, or null when it is not that. */
    private static String decodePhone(String encoded) {
        try {
            String mobile = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
            return mobile.matches("\\d{11}") ? mobile : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Binds the device to uid, or unbinds it (uid null). */
    private static void bindMachine(Store s, String machine, String uid) {
        JsonObject m = s.find("machines", "machine", machine);
        if (m == null) {
            m = obj("machine", machine);
            s.table("machines").add(m);
        }
        if (uid == null) {
            m.remove("uid");
        } else {
            m.addProperty("uid", uid);
        }
    }

}
