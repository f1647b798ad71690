/*
 * Part of the server stand-in (see StubServer): recipe search. Recipes whose name contains the
 * query (letter case ignored), newest first, PAGE_SIZE from the offset "begin".
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static cn.calsatec.server.Routes.array;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Store.str;

class SearchRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final Store s) {
        StubServer.route("/public/getQueryContentNew.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String query = req.param("queryString", "").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject r : s.rows("recipes")) {
                    if (!query.isEmpty() && str(r, "name").toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(0, r);
                    }
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : page(found, req.intParam("begin", 0), PAGE_SIZE)) {
                    JsonObject u = s.find("users", "id", str(r, "authorid"));
                    list.add(obj("id", str(r, "id"), "name", str(r, "name"), "description", str(r, "description"),
                            "imageid", str(r, "imageid"), "type", 0,
                            "infos", obj("collectionCount", String.valueOf(CollectionRoutes.collectCount(s, str(r, "id"))),
                                    "likeCount", String.valueOf(CollectionRoutes.likeCount(r)), "hasVideo", RecipeRoutes.hasVideo(r)),
                            "user", u == null ? null : obj("id", str(u, "id"), "nickname", str(u, "title"), "imageid", str(u, "pic"),
                                    "type", str(u, "type"))));
                }
                return obj("list", array(list));
            }
        });
        // SearchAdapter asks whether a row's image may be used: every stored or placeholder image may
        StubServer.route("/public/getImageUrl.shtml", new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("isPassable", "0", "adInfos", new JsonArray(), "endtime", "");
            }
        });
    }
}
