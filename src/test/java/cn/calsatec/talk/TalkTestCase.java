package cn.calsatec.talk;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.fragment.TalkFragment;
import cn.calsatec.ui.activities.MainActivity;

/**
 * Helpers of the talk tests: talks and cooks stored on the server stand-in (removed again after
 * each test, with their talks and follows, so other tests' lists stay as they expect), the talk
 * tab and its pages.
 */
abstract class TalkTestCase extends AppTestCase {

    private final List<String> talks = new ArrayList<String>();
    private final List<String> users = new ArrayList<String>();

    @After
    public void removeWhatTheTestStored() {
        for (String id : users) {
            server.remove("users", "id", id);
            while (server.remove("follows", "uid", id) || server.remove("follows", "frienduid", id)
                    || server.remove("talks", "uid", id)) {
            }
        }
        for (String id : talks) {
            server.remove("talks", "id", id);
        }
    }

    /** A talk the user posted earlier, stored on the server stand-in (the newest one). */
    JsonObject seedTalk(String uid, String text, String... imageIds) {
        JsonArray images = new JsonArray();
        for (String id : imageIds) {
            images.add(id);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", server.nextId());
        t.addProperty("uid", uid);
        t.addProperty("text", text);
        t.add("imageids", images);
        t.addProperty("recipeId", "");
        t.addProperty("atuserids", "");
        t.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.add("likes", new JsonArray());
        t.add("comments", new JsonArray());
        server.table("talks").add(t);
        talks.add(t.get("id").getAsString());
        return t;
    }

    /** A cook whom nobody follows yet. */
    JsonObject seedUser(String id, String title) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("title", title);
        u.addProperty("username", id);
        u.addProperty("pic", "9009");
        u.addProperty("type", "");
        u.addProperty("sex", "2");
        u.addProperty("region", "杭州");
        u.addProperty("profile", "");
        u.addProperty("createtime", "2025-06-01 10:00:00");
        server.table("users").add(u);
        users.add(id);
        return u;
    }

    /** The main screen with its talk tab chosen, as a user taps it. */
    MainActivity openTalkTab() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.talk_layout));
        return main;
    }

    /** The talk tab's page of the given class (follow, square or Q&A). */
    <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        TalkFragment talk = (TalkFragment) main.getSupportFragmentManager().findFragmentByTag("TALK_FRG");
        for (Fragment f : talk.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Scrolls the list row by row until a row shows this text; true if one does. */
    static boolean scrollTo(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            settle(40);
            if (byText(rv, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The list row holding the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

}
