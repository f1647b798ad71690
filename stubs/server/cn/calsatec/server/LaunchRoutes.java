/*
 * Part of the server stand-in (see StubServer): what the app calls once at start (MainActivity
 * initStartData; Api.selectWeiboIdListeEcook is in PeopleRoutes): the machine check-in (table
 * "machines" {machine, device, version, time}) and the interests: table "interests" {name,
 * imageid}, object "interestConfig" {limitcount}, a user's choice in the user's "interests" [name].
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class LaunchRoutes {

    static void register(final Store s) {
        StubServer.route("/public/checkMachine.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String machine = req.param("machine", "");
                JsonObject m = s.find("machines", "machine", machine);
                if (m == null) {
                    m = obj("machine", machine);
                    s.table("machines").add(m);
                }
                m.addProperty("device", req.param("device", ""));
                m.addProperty("version", req.param("version", ""));
                m.addProperty("time", Routes.now());
                return obj("state", 1, "message", "ok");
            }
        });
        StubServer.route("/public/getAllInterests.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray list = new JsonArray();
                for (JsonObject i : s.rows("interests")) {
                    list.add(obj("name", str(i, "name"), "imageid", str(i, "imageid")));
                }
                return obj("state", "200", "data", obj("limitcount", str(s.object("interestConfig"), "limitcount"), "list", list));
            }
        });
        StubServer.route(path(Constant.GET_USER_INTERESTS), new CollectionRoutes.UserRoute() {
            @Override
            Object handle(Req req, String uid) {
                JsonElement chosen = s.find("users", "id", uid).get("interests");
                return obj("state", "200", "list", chosen == null ? new JsonArray() : chosen);
            }
        });
    }
}
