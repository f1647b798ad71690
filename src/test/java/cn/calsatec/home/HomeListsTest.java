/*
 * Exercises the screens opened by the home header's shortcuts: the recommended recipes, the latest
 * list and the hottest list. shortcut waits for a label, taps its container and returns the
 * activity that tap started. Each test first seeds the server with recipes, albums or collections
 * through addRecipe and the server tables. It then checks the order of the top row and the Intent
 * that tapping a row starts.
 */
package cn.calsatec.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.HomeRecipeActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.NewLastContentActivity;

import static cn.calsatec.server.Routes.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** More recommended recipes, and the latest and hottest recipes and albums, from the home header. */
public class HomeListsTest extends HomeTestCase {

    /** Taps one of the home header's four shortcuts and returns the screen it opens. */
    private static Activity shortcut(final MainActivity main, final String label) {
        // Waits until the label is shown, then clicks its parent, the view that takes the
        // shortcut's tap.
        shown(main, label);
        click((View) byText(main, label).getParent());
        return next(main);
    }

    @Test
    public void recommendedRecipesListTheVideoRecipesPageByPageAndOpenThem() {
        // Eleven video recipes, ids 209511 to 209521; day 11 is the newest, so 视频菜11 (209521) must
        // be the first row.
        for (int day = 1; day <= 11; day++) {
            addRecipe("2095" + (10 + day), "视频菜" + day, day, true);
        }
        int videos = 0;
        // Only recipes with a video entry are listed here, seeded ones included, so those are what
        // is counted.
        for (JsonObject r : server.rows("recipes")) {
            videos += r.has("video") ? 1 : 0;
        }
        Activity screen = shortcut(home(), "推荐菜谱");
        assertTrue(screen instanceof HomeRecipeActivity);
        byText(screen, "推荐菜谱");
        RecyclerView list = recycler(screen.findViewById(R.id.pull_load_more_rv_home_recipe));
        scrollUntil(list, videos);
        assertEquals("视频菜11", rowText(list, 0, R.id.tv_home_video_name));

        Intent recipe = opens(screen, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(NewRecipDetail.class.getName(), recipe.getComponent().getClassName());
        assertEquals("209521", recipe.getStringExtra("_id"));
    }

    @Test
    public void latestAndHottestShowRecipesAndAlbums() {
        // Dated day 20, this recipe is newer than the seeded ones, and the new album lists it as
        // its only recipe.
        addRecipe("209601", "刚出炉的菜", 20, false);
        JsonArray recipes = new JsonArray();
        recipes.add("209601");
        server.table("albums").add(obj("id", "40901", "uid", "10003", "name", "新专辑", "description", "刚建的", "tags", "",
                "recipeids", recipes, "createtime", "2030-01-02 08:00:00"));
        MainActivity main = home();

        final Activity latest = shortcut(main, "最新菜谱");
        assertTrue(latest instanceof NewLastContentActivity);
        assertEquals("新鲜菜", ((TextView) latest.findViewById(R.id.title)).getText().toString());
        waitFor("the newest recipe", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up again on every poll because the screen's pages may not
                // have created it yet.
                RecyclerView list = recycler(latest.findViewById(R.id.viewPager03));
                return list != null && "刚出炉的菜".equals(rowText(list, 0, R.id.tv_special_title));
            }
        });
        // Switches the latest screen from recipes to its album tab.
        click(byText(latest, "专辑"));
        shown(latest, "新专辑");
        View row = byText(latest, "新专辑");
        // Walks up from the album's title to the RecyclerView's direct child, the row view that
        // takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        Intent album = opens(latest, row);
        assertEquals(CollectionSpecialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("40901", album.getStringExtra("sid"));

        JsonArray likes = new JsonArray();
        // Three users each collect recipe 20006, and its likes list gets each uid plus "9" + uid,
        // six entries in all.
        for (String uid : new String[]{"10001", "10002", "10003"}) {
            server.table("collections").add(obj("uid", uid, "cid", "20006", "sortid", ""));
            likes.add(uid);
            likes.add("9" + uid);
        }
        server.find("recipes", "id", "20006").add("likes", likes);
        final Activity hottest = shortcut(main, "热门菜谱");
        assertEquals("周最热", ((TextView) hottest.findViewById(R.id.title)).getText().toString());
        waitFor("the most collected recipe first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = recycler(hottest.findViewById(R.id.viewPager03));
                // The row the test expects on top after those collections is named 西红柿鸡蛋面.
                return list != null && "西红柿鸡蛋面".equals(rowText(list, 0, R.id.tv_special_title));
            }
        });
    }
}
