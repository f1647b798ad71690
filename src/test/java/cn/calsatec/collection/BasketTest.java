/*
 * Tests the shopping basket kept in the local material table. Materials put there as a recipe
 * screen would are shown grouped by material and by recipe. Ticking one, or removing a recipe,
 * lowers the unbought count in the title, and clear-all empties the table. Other tests check that
 * guests are sent to login from both basket entries, and that the basket tab keeps two pages after
 * the main screen pauses and resumes.
 */
package cn.calsatec.collection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.calsatec.R;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BasketTest extends CollectionTestCase {

    /** 菜篮子 (from the More tab): materials by material and by recipe, tick bought, unbought count in the title, clear all. */
    @Test
    public void basketByMaterialAndRecipe() throws Exception {
        newUser();
        MaterialDbAdapter basket = new MaterialDbAdapter(RuntimeEnvironment.getApplication()).open();
        // Six materials in all, three per recipe, so the title starts at 菜篮子(6).
        put(basket, "20006", "西红柿鸡蛋面", 1, "面条", "西红柿", "鸡蛋");
        put(basket, "20005", "戚风蛋糕", 2, "鸡蛋", "低筋面粉", "细砂糖");

        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.mine_layout));
        click(main.findViewById(R.id.frag_more_basket_rl));
        Activity screen = next(main);
        TextView title = (TextView) screen.findViewById(R.id.tv_title);
        assertEquals("菜篮子(6)", title.getText().toString());

        ListView byMaterial = (ListView) screen.findViewById(R.id.lv_basket_material);
        // 鸡蛋 is in both recipes, and the test expects it to head the by-material list.
        assertEquals("鸡蛋", ((TextView) byMaterial.getChildAt(0).findViewById(R.id.tv_basket_material_head)).getText().toString());
        // Ticking the 戚风蛋糕 row of a material marks it bought: the count drops from 6 to 5 and the
        // row's mark shows.
        click(row(byMaterial, "(戚风蛋糕)"));
        assertEquals("菜篮子(5)", title.getText().toString());
        assertEquals(View.VISIBLE, row(byMaterial, "(戚风蛋糕)").findViewById(R.id.iv_basket_material_content).getVisibility());

        click(screen.findViewById(R.id.tv_basket_recipe));
        ListView byRecipe = (ListView) screen.findViewById(R.id.lv_basket_recipe);
        // The recipe put with time 2 is expected before the one put with time 1.
        assertEquals("戚风蛋糕", ((TextView) byRecipe.getChildAt(0).findViewById(R.id.tv_basket_recipe_head_recipe_name)).getText().toString());
        click(row(byRecipe, "西红柿鸡蛋面").findViewById(R.id.tv_basket_recipe_head_remove));
        // Removing 西红柿鸡蛋面 drops its three materials and leaves 戚风蛋糕's three, one of them bought,
        // so 3 - 1 = 2.
        assertEquals("菜篮子(2)", title.getText().toString());
        assertNull(row(byRecipe, "西红柿鸡蛋面"));

        click(screen.findViewById(R.id.btn_right));
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("菜篮子(0)", title.getText().toString());
        // Clearing empties the table itself, not only the list.
        assertEquals(0, basket.getRecipeCount());
        basket.close();
    }

    /** Without a login the basket asks for one: the More tab's row and the basket tab's button open the login screen. */
    @Test
    public void basketAsksGuestsToLogIn() throws Exception {
        // No newUser here, so no one is logged in.
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.mine_layout));
        click(main.findViewById(R.id.frag_more_basket_rl));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main.findViewById(R.id.basket_layout));
        click(byText(main, "登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The basket tab (MainActivity's BASKET_FRG slot) keeps its two pages however often it resumes. */
    @Test
    public void basketPageKeepsTwoPagesOnResume() throws Exception {
        newUser();
        MaterialDbAdapter basket = new MaterialDbAdapter(RuntimeEnvironment.getApplication()).open();
        put(basket, "20001", "麻婆豆腐", 1, "豆腐", "牛肉末");
        basket.close();
        // The activity is built through a controller so it can be paused and resumed in place.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.basket_layout));
        controller.pause().resume();
        settle(100);

        ViewPager pages = (ViewPager) controller.get().findViewById(R.id.basket_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertNotNull(byText(controller.get(), "牛肉末"));
    }

    /** Adds a recipe's materials as the recipe screen's basket button does. */
    private static void put(MaterialDbAdapter basket, String recipeId, String recipeName, long time, String... materials) {
        for (String m : materials) {
            // Each material gets the amount 适量 and an id made of "70" and the recipe id from its
            // fourth character on, so "20006" gives "7006".
            basket.insertData(m, "", "适量", recipeId, recipeName, "70" + recipeId.substring(3), time, 0);
        }
    }

    /** The list row that shows the text, or null. */
    private static View row(ListView list, String text) {
        // Searches only the rows currently laid out as children of the list, and returns null if
        // none shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (byText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
