/*
 * Part of the server stand-in (see StubServer): registers every area's endpoints and holds the
 * small helpers they share.
 */
package cn.calsatec.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Routes {

    static final Gson GSON = new Gson();

    static void registerAll(Store s) {
        AccountRoutes.register(s);
        AccountRoutes.registerUploads(s);
        StoryRoutes.register(s);
        CollectionRoutes.register(s);
        AlbumRoutes.register(s);
        RecipeRoutes.register(s);
        LaunchRoutes.register(s);
        HomeRoutes.register(s);
        SearchRoutes.register(s);
        PeopleRoutes.register(s);
        MessageRoutes.register(s);
        TalkRoutes.register(s);
        QaRoutes.register(s);
        CourseRoutes.register(s);
        WalletRoutes.register(s);
    }

    /** The path of one of the app's endpoint URLs (Constant's are full URLs). */
    public static String path(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        String p = slash < 0 ? "/" : rest.substring(slash);
        int q = p.indexOf('?');
        return q < 0 ? p : p.substring(0, q);
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** rows[from, from + size) clipped to the list. */
    public static <T> List<T> page(List<T> rows, int from, int size) {
        from = Math.max(0, Math.min(from, rows.size()));
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The index after the row whose id is the paging cursor; 0 for a missing or unknown cursor. */
    static int after(List<JsonObject> rows, String cursor) {
        for (int i = 0; i < rows.size(); i++) {
            if (Store.str(rows.get(i), "id").equals(cursor)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Newest first: the larger numeric id first. */
    static final Comparator<JsonObject> NEWEST_ID = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Long.compare(Long.parseLong(Store.str(b, "id")), Long.parseLong(Store.str(a, "id")));
        }
    };

    /** A table's rows, newest first by id. */
    static List<JsonObject> newestById(Store s, String table) {
        List<JsonObject> rows = s.rows(table);
        Collections.sort(rows, NEWEST_ID);
        return rows;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }
}
