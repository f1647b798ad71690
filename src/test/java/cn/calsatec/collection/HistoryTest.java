/*
 * Seeds 22 browsing-history rows through the ORM DAO and opens the history screen from the More
 * tab. It checks that the list shows only 20 rows, newest first, and that the stored table is cut
 * to 20 as well. It also checks that tapping a row starts the recipe screen with that row's id and
 * type.
 */
package cn.calsatec.collection;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.calsatec.R;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends CollectionTestCase {

    /** 浏览记录 (from the More tab) lists the newest recipes first and keeps only the newest 20. */
    @Test
    public void historyShowsNewestTwenty() throws Exception {
        Dao dao = DbOpenHelper.getsIntance(RuntimeEnvironment.getApplication()).getHistoryDao();
        // Ids run "30001" to "300022" and types cycle with i % 3, so row 22 gets type 22 % 3 = 1,
        // as the intent check expects.
        for (int i = 1; i <= 22; i++) {
            UserHistory h = new UserHistory();
            h.setIds("3000" + i);
            h.setName("菜" + i);
            h.setAuthorName("厨师" + i);
            h.setType(i % 3);
            dao.create(h);
        }
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.mine_layout));
        click(main.findViewById(R.id.frag_more_history_rl));
        Activity history = next(main);

        ListView list = (ListView) history.findViewById(R.id.history_list);
        assertEquals(20, list.getAdapter().getCount());
        // Newest first: item 0 is 菜22 and item 19 is 菜3, so 菜1 and 菜2 are the two dropped.
        assertEquals("菜22", ((UserHistory) list.getAdapter().getItem(0)).getName());
        assertEquals("菜3", ((UserHistory) list.getAdapter().getItem(19)).getName());
        byText(history, "菜22");
        // The trim reaches the stored table too, not just the adapter.
        assertEquals(20, dao.queryForAll().size());

        // a row opens its recipe with its type
        click(list.getChildAt(0).findViewById(R.id.rl_history));
        // The tap starts the first row's recipe, 300022, with type 1.
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals("300022", detail.getStringExtra("_id"));
        assertEquals(1, detail.getIntExtra("recipetype", -1));
    }
}
