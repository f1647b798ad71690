/*
 * Builds one recipe as a JSON object and stamps it with a fresh store id and the given name. It
 * can also attach a video, then appends the recipe to the store's "recipes" table and returns the
 * id so tests can match screens and intents against it.
 */
package cn.calsatec.recipe;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.calsatec.server.Store;

/** Recipes the tests put on the server stand-in. */
public class TestRecipes {

    /** A recipe by user 10002 with two materials, three steps (with photos), one tip, one like. */
    public static String add(Store server, String name, boolean video) {
        // The same id prefixes each step's image id, so step images never clash between recipes:
        // for id "500" the steps get "5001", "5002" and "5003".
        String id = server.nextId();
        JsonObject r = JsonParser.parseString("{\"imageid\": \"7001\", \"authorid\": \"10002\", \"description\": \"浓油赤酱\","
                + " \"createtime\": \"2025-10-01 12:00:00\", \"likes\": [\"10003\"],"
                + " \"materials\": [{\"name\": \"五花肉\", \"dosage\": \"500克\"}, {\"name\": \"冰糖\", \"dosage\": \"30克\"}],"
                + " \"steps\": [{\"details\": \"切块焯水\", \"imageid\": \"" + id + "1\"}, {\"details\": \"炒糖色\", \"imageid\": \"" + id + "2\"},"
                + " {\"details\": \"小火炖一小时\", \"imageid\": \"" + id + "3\"}], \"tips\": [\"炖时不要开盖\"]}").getAsJsonObject();
        r.addProperty("id", id);
        r.addProperty("name", name);
        // Without video the object has no "video" key at all; with it, the file is named after the
        // recipe id.
        if (video) {
            r.add("video", JsonParser.parseString("{\"file\": \"" + id + ".mp4\", \"starts\": [0, 5000, 12000, 30000]}"));
        }
        server.table("recipes").add(r);
        return id;
    }
}
