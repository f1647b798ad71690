/*
 * Checks the events screen against the server's events table. The test waits for every row, reads
 * the newest event id stored in shared preferences, then taps rows and checks the web page or
 * cook's home page they open. field reads a private field of the opened screen by reflection.
 */
package cn.calsatec.misc;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.calsatec.R;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.ui.activities.EventActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;

import static org.junit.Assert.assertEquals;

public class EventsTest extends MiscTestCase {

    @Test
    public void listsEventsKeepsTheNewestIdAndOpensThem() {
        EventActivity events = launch(EventActivity.class);
        RecyclerView list = recycler(events.findViewById(R.id.lv_event));
        waitForRows(list, server.rows("events").size());
        // 61003 is the largest event id, stored under lastMaxActId in the cn.ecook preferences.
        assertEquals(61003L, events.getSharedPreferences("cn.ecook", 0).getLong("lastMaxActId", 0));

        Intent page = tapRow(events, list, "春季家常菜大赛");
        assertEquals(WebViewDetail.class.getName(), page.getComponent().getClassName());
        assertEquals("https://events.recipe-site.example/act/61001", page.getStringExtra("shopurl"));

        // a user:// link opens that cook's home page
        MeHomePageActivity home = (MeHomePageActivity) startIntent(tapRow(events, list, "跟老王学包粽子"));
        assertEquals("10002", field(home, "userId"));
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones; any failure
     * becomes an AssertionError.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
