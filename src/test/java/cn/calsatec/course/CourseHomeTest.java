/*
 * Opens the courses tab of MainActivity and checks what it loads from the server. The home test
 * covers the banner, the default tab, the video tab's sort popup and the search link. The city
 * test covers the offline classes by city, with the located city selected and a class opening its
 * page. The last test checks that leaving before the answers arrive fails nothing. courseTab is
 * shared with OnlineCoursesTest. Waits poll the views until the background answers are applied,
 * and city() finds a city's child fragment by its "tag" argument.
 */
package cn.calsatec.course;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.fragment.CityCourseFragment;
import cn.calsatec.fragment.HomeCourseFragment;
import cn.calsatec.fragment.OfflineTeachFragment;
import cn.calsatec.ui.activities.GoodsActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.SearchTeachActivity;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The courses home and offline classes by city. */
public class CourseHomeTest extends CourseTestCase {

    static MainActivity courseTab() {
        // Set before each MainActivity launch in these tests; teach_layout then switches to the
        // courses tab.
        new SharedPreferencesUtil().saveProtocolAgree(true);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.teach_layout));
        return main;
    }

    @Test
    public void theHomeShowsTheBannerTheDefaultTabTheSortListAndOpensTheSearch() {
        final MainActivity main = courseTab();
        final ViewPager banner = main.findViewById(R.id.vp_ad_banner);
        waitFor("the banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner is ready once its adapter has one page per row of the server's
                // teachBanners table.
                return banner.getAdapter() != null && banner.getAdapter().getCount() == server.table("teachBanners").size();
            }
        });
        // the server's default tab is the offline one
        final TextView offline = main.findViewById(R.id.tv_teach_offline);
        waitFor("the default tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A selected tab is drawn in orange_yellow, which is how the default tab is told
                // apart.
                return offline.getCurrentTextColor() == main.getResources().getColor(R.color.orange_yellow);
            }
        });

        // The first tap selects the video tab and the second opens its sort popup.
        click(main.findViewById(R.id.tv_teach_video));
        click(main.findViewById(R.id.tv_teach_video));
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = list(sort.getContentView(), ListView.class);
        // Three sort options, with 最热课程 second.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("最热课程", rows.getAdapter().getItem(1));

        click(main.findViewById(R.id.rl_search_teach));
        assertEquals(SearchTeachActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void citiesStartAtTheLocatedOneAndAClassOpensItsPage() {
        MainActivity main = courseTab();
        // The courses home is found by its fragment tag; its first child fragment is the offline
        // one.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("COURSE_HOME_FRG");
        assertEquals(HomeCourseFragment.class, home.getClass());
        final OfflineTeachFragment offline = (OfflineTeachFragment) home.getChildFragmentManager().getFragments().get(0);
        final TabLayout cities = offline.getView().findViewById(R.id.tabLayout);
        waitFor("the located city 北京 selected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Moving the main looper clock on lets delayed tab work run between polls.
                later(100);
                // Two cities with position 1 selected, 北京 per the wait's label; 上海 comes first.
                return cities.getTabCount() == 2 && cities.getSelectedTabPosition() == 1;
            }
        });
        assertEquals("上海", cities.getTabAt(0).getText().toString());
        // City fragments are matched by their "tag" argument: "2" for 北京, "1" for 上海.
        RecyclerView beijing = list(city(offline, "2").getView(), RecyclerView.class);
        waitFor("北京's classes", filled(beijing));
        assertEquals("京味家常菜：炸酱面", text(beijing, 0, R.id.tv_main_dish_tag));

        cities.getTabAt(0).select();
        // Lets the tab switch run before city() looks up 上海's fragment.
        settle(50);
        RecyclerView shanghai = list(city(offline, "1").getView(), RecyclerView.class);
        waitFor("上海's classes", filled(shanghai));
        assertEquals(1, count(shanghai));
        // A class row starts GoodsActivity with the class page in its goodsUrl extra.
        shanghai.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://mall.shop.example/course/54101", page.getStringExtra("goodsUrl"));
    }

    @Test
    public void leavingBeforeTheAnswersComeLeavesQuietly() {
        new SharedPreferencesUtil().saveProtocolAgree(true);
        // setup() creates, starts and resumes the activity, so the tab can be tapped at once.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the server answers only once the screen has gone
        synchronized (server) {
            click(controller.get().findViewById(R.id.teach_layout));
            controller.pause().stop().destroy();
        }
        // The late answers arrive here; the test passes if handling them on the destroyed screen
        // throws nothing.
        settle(1000);
    }

    /**
     * Returns null when no CityCourseFragment carries that tag yet.
     */
    private static Fragment city(OfflineTeachFragment offline, String id) {
        for (Fragment f : offline.getChildFragmentManager().getFragments()) {
            if (f instanceof CityCourseFragment && id.equals(f.getArguments().getString("tag"))) {
                return f;
            }
        }
        return null;
    }
}
