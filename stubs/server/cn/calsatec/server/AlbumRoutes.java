/*
 * Part of the server stand-in (see StubServer): albums (the collection sorts of CollectionRoutes)
 * as others see them: one album with its recipes, and a user's albums.
 */
package cn.calsatec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.calsatec.http.Constant;

import static cn.calsatec.server.CollectionRoutes.collectCount;
import static cn.calsatec.server.CollectionRoutes.cover;
import static cn.calsatec.server.CollectionRoutes.ids;
import static cn.calsatec.server.CollectionRoutes.likeCount;
import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Routes.path;
import static cn.calsatec.server.Store.str;

class AlbumRoutes {

    static void register(final Store s) {
        StubServer.route(path(Constant.GET_COLLECTION_SORT_DETAIL_BY_ID), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonObject a = s.find("albums", "id", req.param("id", ""));
                if (a == null) {
                    return obj("state", "404", "message", "专辑不存在");
                }
                JsonArray recipes = new JsonArray();
                for (String id : ids(a)) {
                    JsonObject r = s.find("recipes", "id", id);
                    if (r != null) {
                        recipes.add(recipe(s, r));
                    }
                }
                JsonObject owner = s.find("users", "id", str(a, "uid"));
                return obj("state", "200", "details", obj("id", str(a, "id"), "name", str(a, "name"),
                        "description", str(a, "description"), "imageid", cover(s, a), "tags", str(a, "tags"),
                        "recipeCount", String.valueOf(recipes.size()), "usernickname", str(owner, "title"), "recipeList", recipes));
            }
        });
        StubServer.route(path(Constant.GET_ME_CENTER_SPECIAL_ALL), new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                JsonArray list = new JsonArray();
                for (JsonObject a : s.where("albums", "uid", req.param("uid", ""))) {
                    list.add(obj("id", str(a, "id"), "name", str(a, "name"), "imageid", cover(s, a),
                            "description", str(a, "description"), "recipeCount", String.valueOf(ids(a).size())));
                }
                return obj("state", "200", "list", list);
            }
        });
    }

    /** A recipe in the SpecialRecipePo shape: its counts in "infos", its author in "user". */
    private static JsonObject recipe(Store s, JsonObject r) {
        boolean video = r.has("hasVideo") && r.get("hasVideo").getAsBoolean();
        JsonObject author = s.find("users", "id", str(r, "authorid"));
        return obj("id", str(r, "id"), "name", str(r, "name"), "description", str(r, "description"),
                "imageid", str(r, "imageid"), "type", video ? 2 : 1,
                "infos", obj("collectionCount", String.valueOf(collectCount(s, str(r, "id"))),
                        "likeCount", String.valueOf(likeCount(r)), "hasVideo", video),
                "user", obj("id", str(author, "id"), "nickname", str(author, "title"), "imageid", str(author, "pic"),
                        "type", str(author, "type")));
    }
}
