/*
 * Part of the server stand-in (see StubServer): kitchen stories and events.
 */
package cn.calsatec.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.Routes.array;
import static cn.calsatec.server.Routes.newestById;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.page;
import static cn.calsatec.server.Routes.path;

class StoryRoutes {

    static final int STORY_PAGE = 10;

    static void register(final Store s) {
        // Newest first; "id" is the last id the app has shown ("" for the first page).
        StubServer.route(path(Constant.KITCHEN_STORY_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                String last = req.param("id", "");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject o : newestById(s, "stories")) {
                    if (last.isEmpty() || o.get("id").getAsLong() < Long.parseLong(last)) {
                        rows.add(o);
                    }
                }
                return obj("state", "200", "list", array(page(rows, 0, STORY_PAGE)));
            }
        });
        StubServer.route(path(Constant.GET_ACT_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                return obj("state", "200", "data", obj("list", array(newestById(s, "events"))));
            }
        });
    }
}
