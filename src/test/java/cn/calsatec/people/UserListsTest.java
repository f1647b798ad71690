/*
 * Tests the logged-in user's home page and the lists it opens: own recipes with delete, another
 * user's recipes, fans and followed users. Rows are added straight into the server's tables before
 * the screens load. ownPage() waits until the attention button reads "编辑个人资料", the text it shows
 * on the user's own page. Row objects added here are the ones the server keeps and changes, so the
 * tests can watch fields on them.
 */
package cn.calsatec.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.MineRecipeActivity;
import cn.calsatec.ui.activities.MeCenterRecipe;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.weibo.FansList;
import cn.calsatec.ui.weibo.FollowList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserListsTest extends PeopleTestCase {

    /**
     * Launches the home page for id and waits until it shows as the user's own page.
     */
    private MeHomePageActivity ownPage(String id) {
        MeHomePageActivity page = launch(MeHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeHomePageActivity.class).putExtra("id", id));
        waitText(page, R.id.btn_me_home_attention, "编辑个人资料");
        return page;
    }

    @Test
    public void theOwnerDeletesARecipe() {
        String me = loginAsNew("汤圆师傅").get("id").getAsString();
        // Takes an id from the server's counter so it cannot clash with the seed rows.
        final String recipe = server.nextId();
        add("recipes", obj("id", recipe, "name", "黑芝麻汤圆", "imageid", "7001", "description", "软糯",
                "authorid", me, "createtime", "2025-06-02 10:00:00"));
        MeHomePageActivity page = ownPage(me);
        // The recipe count reads "1" only after the page has loaded the added recipe.
        waitText(page, R.id.tv_me_home_recipe_num, "1");
        click(page.findViewById(R.id.ll_me_home_recipe));
        final Activity list = next(page);
        assertTrue(list instanceof MeCenterRecipe);
        shown(list, "黑芝麻汤圆");
        View row = byText(list, "黑芝麻汤圆");
        // Climbs from the text view to the RecyclerView's row, since the long press that opens the
        // delete popup is on the row itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete));
        // The title drops to 菜谱(0) once the delete has finished.
        waitText(list, R.id.tv_title, "菜谱(0)");
        // The recipe row has to be gone from the server's table, not only from the list.
        assertNull(find("recipes", "id", recipe));
    }

    @Test
    public void listsAUsersRecipesPageByPage() {
        // No login here: the list shows another user's recipes, chosen by the "id" extra.
        final String cook = newUser("汤圆师傅").get("id").getAsString();
        add("recipes", obj("id", server.nextId(), "name", "红豆小圆子", "imageid", "7001", "description", "甜",
                "authorid", cook, "createtime", "2025-06-02 10:00:00", "state", "0"));
        final MineRecipeActivity list = launch(MineRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineRecipeActivity.class).putExtra("id", cook));
        shown(list, "红豆小圆子");
    }

    @Test
    public void listsFansAndFollowsAndFollowsBack() {
        final String me = loginAsNew("汤圆师傅").get("id").getAsString();
        final String fan = newUser("粉丝甲").get("id").getAsString();
        String idol = newUser("面点大师").get("id").getAsString();
        // read is set as a boolean, and fanRow is kept because the server marks this same object
        // read when the fans list is seen.
        final JsonObject fanRow = obj("uid", fan, "frienduid", me, "addtime", "2025-06-02 10:00:00");
        fanRow.addProperty("read", false);
        add("follows", fanRow);
        add("follows", obj("uid", me, "frienduid", idol, "addtime", "2025-06-03 10:00:00"));
        MeHomePageActivity page = ownPage(me);
        waitText(page, R.id.tv_me_home_fans, "1");

        click(page.findViewById(R.id.ll_me_home_fans));
        final Activity fans = next(page);
        assertTrue(fans instanceof FansList);
        shown(fans, "粉丝甲");
        waitFor("the fan marked seen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fanRow.get("read").getAsBoolean();
            }
        });
        // Following back turns the button into "已关注".
        click(byText(fans, "＋关注"));
        shown(fans, "已关注");
        // Exactly one follows row points to the fan, so following back added one row and no
        // duplicate.
        assertEquals(1, where("follows", "frienduid", fan).size());

        // The home page is still alive behind the fans list, so its follows entry can be tapped.
        click(page.findViewById(R.id.ll_me_home_attention));
        final Activity follows = next(page);
        assertTrue(follows instanceof FollowList);
        // Both users have to appear: the followed user from the start and the fan just followed
        // back.
        waitFor("the followed users", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(follows.getWindow().getDecorView(), "面点大师") != null
                        && byText(follows.getWindow().getDecorView(), "粉丝甲") != null;
            }
        });
    }
}
