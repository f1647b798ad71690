package cn.calsatec.collection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.calsatec.AppTestCase;
import cn.calsatec.server.Store;

import static cn.calsatec.server.Routes.obj;

/** Each test works on an account of its own, so the shared server stand-in's other data stays out of the way. */
abstract class CollectionTestCase extends AppTestCase {

    /** A new account on the server stand-in, logged in on the device through the login screen; returns its id. */
    String newUser() {
        String id;
        synchronized (server) {
            id = server.nextId();
            server.table("users").add(obj("id", id, "title", "厨友" + id, "username", "13900" + id, "mobile", "13900" + id,
                    "password", "pw" + id, "pic", "9001", "type", ""));
        }
        return login("13900" + id, "pw" + id);
    }

    String album(String uid, String name, String... recipeIds) {
        synchronized (server) {
            JsonArray ids = new JsonArray();
            for (String r : recipeIds) {
                ids.add(r);
            }
            String id = server.nextId();
            server.table("albums").add(obj("id", id, "uid", uid, "name", name, "description", "", "tags", "",
                    "recipeids", ids, "createtime", "2025-03-01 10:00:00"));
            return id;
        }
    }

    void collect(String uid, String recipeId, String sortId) {
        synchronized (server) {
            server.table("collections").add(obj("uid", uid, "cid", recipeId, "sortid", sortId));
        }
    }

    boolean collected(String uid, String recipeId) {
        synchronized (server) {
            for (JsonObject c : server.where("collections", "uid", uid)) {
                if (recipeId.equals(Store.str(c, "cid"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The first shown view with that id (list rows repeat their ids), or null. */
    static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
