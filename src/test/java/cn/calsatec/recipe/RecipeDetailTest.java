/*
 * Tests the recipe detail screen: what it shows, what a visit stores on the device, collecting a
 * recipe, the basket for a guest who then logs in, and video playback. open is shared with the
 * other recipe tests: it launches the screen with the recipe's extras and polls until the title
 * header shows the given name. Local state is read back directly through the ORMLite helper and
 * the SQLite adapters, while server effects, which arrive later, are polled for in the fixture's
 * tables.
 */
package cn.calsatec.recipe;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.data.RecipeDbAdapter;
import cn.calsatec.data.User;
import cn.calsatec.model.Material;
import cn.calsatec.model.Recipe;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.jzvd.JZVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecipeDetailTest extends AppTestCase {

    /** Opens the recipe as the result lists do and waits until it is shown. */
    static NewRecipDetail open(String id, String name) {
        final NewRecipDetail detail = launch(NewRecipDetail.class, new Intent(RuntimeEnvironment.getApplication(), NewRecipDetail.class)
                .putExtra("_id", id).putExtra("recipename", name).putExtra("recipeimageid", "7001").putExtra("recipetype", 0));
        final String shown = name;
        waitFor("the recipe " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the header is in the step list, laid out on the next frame
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // The title view can still be missing while the header is not yet inflated, hence
                // the null check.
                TextView t = (TextView) detail.findViewById(R.id.intitle);
                // contentEquals compares any CharSequence, so a styled title still matches the
                // plain name.
                return t != null && shown.contentEquals(t.getText());
            }
        });
        return detail;
    }

    private static String text(android.app.Activity root, int id) {
        // Expects the view to exist and be a TextView; otherwise the call throws and the test
        // fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecipeAndRemembersIt() throws Exception {
        String id = TestRecipes.add(server, "冰糖红烧肉", false);
        final NewRecipDetail detail = open(id, "冰糖红烧肉");

        assertTrue(text(detail, R.id.author).startsWith("老王的厨房"));
        assertEquals("创建于2025-10-01", text(detail, R.id.create_time));
        assertEquals("浓油赤酱", text(detail, R.id.info));
        // The like count loads after the screen is shown, so it is polled for rather than read
        // once.
        waitFor("the like count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已有1人点赞".equals(text(detail, R.id.enjoyNum));
            }
        });
        assertEquals("0人收藏", text(detail, R.id.favnum));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gripView)).getAdapter().getCount());
        ListView steps = (ListView) detail.findViewById(R.id.stepLayout);
        // The list's count includes header and footer rows; taking them away leaves the three
        // steps.
        assertEquals(3, steps.getCount() - steps.getHeaderViewsCount() - steps.getFooterViewsCount());
        // a material opens the materials list
        click((View) byText(detail, "五花肉").getParent());
        assertNotNull(byText(next(detail), "冰糖"));

        // kept for the next visit: the history (ORMLite) and the recipe itself (cache)
        List<UserHistory> history = DbOpenHelper.getsIntance(detail).getHistoryDao().queryForAll();
        // The newest history entry is the last row, and it must be this recipe.
        assertEquals(id, history.get(history.size() - 1).getIds());
        assertEquals("冰糖红烧肉", history.get(history.size() - 1).getName());
        RecipeDbAdapter cache = new RecipeDbAdapter(detail).open();
        assertTrue(cache.getContent(id).contains("小火炖一小时"));
        // shown from the cache next time, and fetched again once the server has a newer version
        JsonObject r = server.find("recipes", "id", id);
        r.addProperty("name", "冰糖红烧肉（改良）");
        r.addProperty("version", "2");
        // With a new name and a higher version on the server, this open only finishes if the
        // screen fetches the recipe again, and the cached content must then hold the new name.
        open(id, "冰糖红烧肉（改良）");
        assertTrue(cache.getContent(id).contains("改良"));
        cache.close();

        // the author's avatar comes from the host the setting names
        final ImageView avatar = (ImageView) detail.findViewById(R.id.ivAvatar);
        // The avatar loads on its own after the screen, so it is polled for.
        waitFor("the avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() != null;
            }
        });
    }

    @Test
    public void collectsIntoFavouritesAndOnTheServer() throws Exception {
        login("13800000001", "secret1");
        final String id = TestRecipes.add(server, "糖醋排骨", false);
        NewRecipDetail detail = open(id, "糖醋排骨");
        click(detail.findViewById(R.id.collection_iv));

        List<User> favourites = DbOpenHelper.getsIntance(detail).getUserDao().queryForAll();
        // The favourite is written on the device at once, so it is checked without waiting; the
        // server copy follows later and is polled below.
        assertEquals(id, favourites.get(favourites.size() - 1).getIds());
        waitFor("the collection on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject c = server.find("collections", "cid", id);
                // The row must exist and carry the expected user id before the test moves on.
                return c != null && "10001".equals(c.get("uid").getAsString());
            }
        });
        // a second tap adds nothing
        click(detail.findViewById(R.id.collection_iv));
        // Comparing against the earlier count shows that the second tap added no duplicate
        // favourite.
        assertEquals(favourites.size(), DbOpenHelper.getsIntance(detail).getUserDao().queryForAll().size());
    }

    @Test
    public void aGuestLogsInThenTheMaterialsGoInTheBasketAndOut() {
        String id = TestRecipes.add(server, "可乐鸡翅", false);
        NewRecipDetail detail = open(id, "可乐鸡翅");
        click(detail.findViewById(R.id.tv_basket));
        // A guest's tap opens the login screen instead of adding anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login("13800000001", "secret1");
        // the login is announced; the first use explains the basket, then the materials go in
        settle(200);
        click(byText(latestDialog().getWindow().getDecorView(), "知道了"));
        MaterialDbAdapter basket = new MaterialDbAdapter(detail).open();
        assertTrue(basket.isInBasket(id));
        List<String> names = new ArrayList<String>();
        for (Map.Entry<Recipe, List<Material>> e : basket.getRecipeBasketMap().entrySet()) {
            // Only materials of this recipe are collected; any other basket entry gives an empty
            // list, so the order asserted below is this recipe's alone.
            for (Material m : e.getKey().getId().equals(id) ? e.getValue() : new ArrayList<Material>()) {
                names.add(m.getName() + " " + m.getDosage());
            }
        }
        assertEquals(Arrays.asList("五花肉 500克", "冰糖 30克"), names);
        assertEquals("移除菜篮子", text(detail, R.id.tv_add_or_delete_basket));

        // The log count is taken first so that exactly one new log is expected for the removal.
        final int logs = server.table("basketLogs").size();
        click(detail.findViewById(R.id.tv_add_or_delete_basket));
        // Removal shows on the device at once, while the server log arrives later and is polled
        // for.
        assertFalse(basket.isInBasket(id));
        assertEquals("加入菜篮子", text(detail, R.id.tv_add_or_delete_basket));
        basket.close();
        waitFor("the basket log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.table("basketLogs").size() == logs + 1;
            }
        });
    }

    @Test
    public void playsTheVideoOfAVideoRecipe() {
        String id = TestRecipes.add(server, "蒜蓉粉丝蒸扇贝", true);
        final NewRecipDetail detail = open(id, "蒜蓉粉丝蒸扇贝");
        waitFor("the play mark", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown is true only when the view and all its ancestors are visible.
                return detail.findViewById(R.id.videostop).isShown();
            }
        });
        click(detail.findViewById(R.id.photo));
        final JZVideoPlayerStandard player = (JZVideoPlayerStandard) detail.findViewById(R.id.fl_video_recipe_detail);
        waitFor("the player", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The player has been handed its source once dataSourceObjects is set.
                return player.dataSourceObjects != null;
            }
        });
        assertTrue(player.isShown());
        assertEquals("http://images.example/video/" + id + ".mp4", player.getCurrentUrl());

        // started, then left: the screen finishes and pausing it releases the video
        click(player.startButton);
        // the player asks before playing over a mobile network: Resume
        click(((android.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle(300);
        // Leaving after playback has started marks the screen finishing.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // onPause is run by hand after finishing; nothing is asserted afterwards, so the test
        // passes as long as that pause path runs without throwing.
        new android.app.Instrumentation().callActivityOnPause(detail);
    }
}
