/*
 * Exercises the category screens against the stub server and judges each tap by the Intent it
 * starts. addCategory puts a category of the test's own first in the server's categories table.
 * The tests then launch the home through HomeTestCase and drive the categories tab, the
 * sub-category grid, the recipe screens and the recently viewed screen. The sub-category test adds
 * recipes with addRecipe, so the paged list and the pull-to-refresh can be counted against the
 * server's own rows. The recently viewed test writes a UserHistory row into the local database
 * before the home starts.
 */
package cn.calsatec.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.ui.RecipeActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.MenuClassifcationActivity;
import cn.calsatec.ui.activities.NewLastContentActivity;
import cn.calsatec.ui.activities.RecipeClassify;
import cn.calsatec.ui.activities.SecondClassficationActivity;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import static cn.calsatec.server.Routes.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, a sub-category's recipes, and the recently viewed list. */
public class CategoriesTest extends HomeTestCase {

    /** A category of the test's own, first in the list. */
    private void addCategory() {
        JsonArray subs = new JsonArray();
        subs.add(obj("id", "9101", "name", "老火汤", "imageid", "8141"));
        // The live array is emptied in place and refilled, not swapped for a new one, so the
        // server keeps the same JsonArray; the deep copy must be taken first because the clearing
        // empties that same array.
        JsonArray categories = server.table("categories");
        JsonArray seed = categories.deepCopy();
        while (categories.size() > 0) {
            categories.remove(0);
        }
        // Adding the new row before the seed puts 汤羹 first; HomeTestCase drops it again after the
        // test.
        categories.add(obj("id", "9100", "name", "汤羹", "imageid", "8141", "subs", subs));
        categories.addAll(seed);
    }

    @Test
    public void onAFreshInstallTheCategoriesTabShowsTheServersCategoriesAndOpensOne() {
        addCategory();
        MainActivity main = home();
        click(main.findViewById(R.id.course_layout));
        shown(main, "汤羹");
        View cell = byText(main, "老火汤");
        // Walks up from the label to the grid's direct child, because performItemClick expects the
        // cell view the GridView itself holds.
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        ((GridView) cell.getParent()).performItemClick(cell, 0, 0);
        Intent sub = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondClassficationActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("9101", sub.getStringExtra("id"));
        // Opening the sub-category also records its name in shared preferences, read back through
        // getmenuClass.
        assertTrue(new SharedPreferencesUtil().getmenuClass().contains("老火汤"));
    }

    @Test
    public void theRecipeAndClassificationScreensShowTheCategoriesOnTheirFirstRun() {
        addCategory();
        MainActivity main = home();
        // The broadcast makes the home start RecipeActivity, which next(main) picks up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("switch_to_home_recipe"));
        Activity recipes = next(main);
        assertTrue(recipes instanceof RecipeActivity);
        shown(recipes, "汤羹");
        Intent latest = opens(recipes, recipes.findViewById(R.id.left_rela));
        assertEquals(NewLastContentActivity.class.getName(), latest.getComponent().getClassName());
        assertEquals("latest", latest.getStringExtra("type"));

        // Emptying the stored menu classes means the classification screen starts with none saved
        // and must show the server's list.
        new SharedPreferencesUtil().savemenuClass("");
        shown(launch(MenuClassifcationActivity.class), "汤羹");
    }

    @Test
    public void aSubCategoryListsItsRecipesPageByPageAndPullingRefreshes() {
        // Eleven recipes with ids built as "2097" + (10 + day), so day 1 gives 209711 and day 11
        // gives 209721; day 11 is the newest, so 家常11 must head the list.
        for (int day = 1; day <= 11; day++) {
            addRecipe("2097" + (10 + day), "家常" + day, day, false);
        }
        // The expected count includes the seeded recipes of class 7136536, because the list pages
        // through all of them.
        final int all = server.where("recipes", "classid", "7136536").size();
        MainActivity main = home();
        shown(main, "家常菜谱");
        click((View) byText(main, "家常菜谱").getParent());
        final Activity screen = next(main);
        assertTrue(screen instanceof SecondClassficationActivity);
        final RecyclerView list = recycler(screen.findViewById(R.id.refreshable_view));
        // scrollUntil keeps scrolling until every row is loaded, then returns to row 0 so rowText
        // can read the top row.
        scrollUntil(list, all);
        assertEquals("家常菜", ((TextView) screen.findViewById(R.id.intitle)).getText().toString());
        assertEquals("家常11", rowText(list, 0, R.id.tv_special_title));

        // Day 25 is later than any recipe added above, so this one should lead the refreshed first
        // page.
        addRecipe("209799", "刚上新的家常菜", 25, false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        pull(swipe);
        assertTrue("the pull is taken", swipe.isRefreshing());
        // its spinner's animation (not drawn here) ends in the view's refresh()
        ((PullLoadMoreRecyclerView) screen.findViewById(R.id.refreshable_view)).refresh();
        waitFor("the refreshed first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refresh must drop the pages loaded earlier, leaving exactly 10 rows with the
                // new recipe on top rather than adding it to the 11 and more already shown.
                return "刚上新的家常菜".equals(rowText(list, 0, R.id.tv_special_title)) && list.getAdapter().getItemCount() == 10;
            }
        });
    }

    /** Drags down from the top of the pull-to-refresh layout and lets go, as a finger would. */
    private static void pull(SwipeRefreshLayout layout) {
        // All events share the down time t. Forty moves go from y = 20 to y = 800 in 20-pixel
        // steps, each timed t + y, and the release comes at t + 820.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The press starts 5 pixels from the top, where a pull-to-refresh drag begins.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 20; y <= 800; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 820, MotionEvent.ACTION_UP, x, 800, 0));
    }

    @Test
    public void recentlyViewedListsTheHistoryAndSurvivesBeingRecreated() throws Exception {
        // The history row is written before home() so the recently viewed screen finds it when it
        // is created.
        Dao<UserHistory, Integer> history = DbOpenHelper.getsIntance(RuntimeEnvironment.getApplication()).getHistoryDao();
        UserHistory seen = new UserHistory();
        seen.setIds("20003");
        seen.setName("白切鸡");
        seen.setImageid("7003");
        seen.setAuthorName("小厨娘");
        history.create(seen);
        MainActivity main = home();
        Intent open = opens(main, main.findViewById(R.id.iv_recipe_classify));
        assertEquals(RecipeClassify.class.getName(), open.getComponent().getClassName());
        ActivityController<RecipeClassify> screen = Robolectric.buildActivity(RecipeClassify.class, open).setup();
        shown(screen.get(), "白切鸡");
        // Recreating the activity checks that the list is rebuilt from the stored history and not
        // only kept from the first instance.
        screen.recreate();
        shown(screen.get(), "白切鸡");
    }
}
