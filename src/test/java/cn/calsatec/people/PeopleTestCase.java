package cn.calsatec.people;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;

import static org.robolectric.Shadows.shadowOf;

/** Makes its own users in the server stand-in, so that the tests don't lean on the seed data. */
public abstract class PeopleTestCase extends AppTestCase {

    /** A new user named title (mobile 139 + 8 digits, password "secret"); returns the row. */
    JsonObject newUser(String title) {
        String id = server.nextId();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("title", title);
        u.addProperty("username", String.format("139%08d", Long.parseLong(id)));
        u.addProperty("mobile", String.format("139%08d", Long.parseLong(id)));
        u.addProperty("password", "secret");
        u.addProperty("pic", "9001");
        u.addProperty("sex", "1");
        u.addProperty("region", "杭州");
        u.addProperty("profile", title + "的简介");
        u.addProperty("type", "");
        // newer than any user made elsewhere, in the order they are made (lists show the newest first)
        u.addProperty("createtime", java.time.LocalDateTime.of(2099, 1, 1, 0, 0).plusSeconds(Long.parseLong(id))
                .toString().replace('T', ' '));
        add("users", u);
        return u;
    }

    /** Adds a row to a table of the server stand-in (under its lock, as its routes read it). */
    void add(String table, JsonObject row) {
        synchronized (server) {
            server.table(table).add(row);
        }
    }

    List<JsonObject> where(String table, String field, String value) {
        synchronized (server) {
            return server.where(table, field, value);
        }
    }

    JsonObject find(String table, String field, String value) {
        synchronized (server) {
            return server.find(table, field, value);
        }
    }

    List<JsonObject> rows(String table) {
        synchronized (server) {
            return server.rows(table);
        }
    }

    /** Logs in as a new user named title; returns the row. */
    JsonObject loginAsNew(String title) {
        JsonObject u = newUser(title);
        login(u.get("mobile").getAsString(), "secret");
        return u;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    /** Taps the list row that shows the view (a ListView's item click or a RecyclerView row's own click). */
    static void tapRow(View v) {
        ViewParent p = v.getParent();
        while (!(p instanceof AdapterView) && !(p instanceof RecyclerView)) {
            v = (View) p;
            p = v.getParent();
        }
        if (p instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) p;
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            click(v);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity a, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(((TextView) a.findViewById(id)).getText());
            }
        });
    }
}
