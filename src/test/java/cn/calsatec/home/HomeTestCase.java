package cn.calsatec.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import java.util.HashMap;
import java.util.Map;

import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.adapter.HomeAdapter;
import cn.calsatec.util.SharedPreferencesUtil;

import static cn.calsatec.server.Routes.obj;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as a returning user sees it (agreement given), and recipes a test adds. */
abstract class HomeTestCase extends AppTestCase {

    private static final String[] TABLES = {"recipes", "albums", "categories", "banners", "collections", "privatemsgs"};
    private final Map<String, JsonArray> kept = new HashMap<String, JsonArray>();

    @Before
    public void keepTheServersData() {
        for (String table : TABLES) {
            kept.put(table, server.table(table).deepCopy());
        }
    }

    /** What a test added to the server stand-in is dropped again, so the next test sees the seed. */
    @After
    public void restoreTheServersData() {
        for (String table : TABLES) {
            JsonArray rows = server.table(table);
            while (rows.size() > 0) {
                rows.remove(0);
            }
            rows.addAll(kept.get(table));
        }
    }

    static MainActivity home() {
        new SharedPreferencesUtil().saveProtocolAgree(true);
        return launch(MainActivity.class);
    }

    /** The home feed's rows (null until its first page is shown). */
    static HomeAdapter feed(Activity main) {
        ListView list = main.findViewById(R.id.lv_home_list);
        return list.getAdapter() == null ? null : (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A recipe of the 家常菜 class (sub-category 川菜) added to the server; the newest has the latest day. */
    JsonObject addRecipe(String id, String name, int day, boolean video) {
        JsonObject r = obj("id", id, "name", name, "imageid", "7001", "description", name + "的做法", "authorid", "10003",
                "classid", "7136536", "subclassid", "11", "createtime", String.format("2030-01-%02d 08:00:00", day));
        if (video) {
            r.add("video", obj("file", id + ".mp4"));
        }
        server.table("recipes").add(r);
        return r;
    }


    /** The text of a view in the list's row at that position (the row must be laid out). */
    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : String.valueOf(((TextView) row.itemView.findViewById(id)).getText());
    }

    /** Waits for the list to hold that many rows, scrolling down (which loads the next page) meanwhile. */
    static void scrollUntil(final RecyclerView list, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollBy(0, 5000);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
        list.scrollToPosition(0);
        settle(100);
    }

    /** Clicks the view and returns the activity it started. */
    static Intent opens(Activity from, View v) {
        click(v);
        return shadowOf(from).getNextStartedActivity();
    }
}
