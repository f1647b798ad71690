/*
 * Drives the category editor for a fresh account. Each test seeds albums on the server, then
 * open() caches the server's category list and launches the screen. The test then edits, adds or
 * removes rows and taps finish. removeRow answers the remove confirmation with a chosen dialog
 * button. save taps finish and waits until the screen is finishing, so the checks that follow run
 * after the save. The asserts read the server's albums table, the category list cached in shared
 * preferences and the local diary database.
 */
package cn.calsatec.collection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.ui.RecipeSort;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 编辑分类 (RecipeSort, opened from the collect panel's 新建/编辑分类) on the categories cached at launch. */
public class CategoriesTest extends CollectionTestCase {

    /**
     * The Robolectric application context, used to reach the same preferences and diary database
     * the screen reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void addRenameAndDeleteCategories() throws Exception {
        String uid = newUser();
        String breakfast = album(uid, "早餐");
        String supper = album(uid, "夜宵");
        // open() must come after the albums are added, because it caches the server's category
        // list just before launching; an album added later would have no row.
        final RecipeSort screen = open();

        ((EditText) byText(screen, "早餐")).setText("早餐便当");
        // BUTTON_POSITIVE deletes just the category here; deleteCategoryWithItsRecipes answers the
        // same dialog with BUTTON_NEUTRAL to take its recipes too.
        removeRow(screen, "夜宵", DialogInterface.BUTTON_POSITIVE);
        click(screen.findViewById(R.id.add_sort));
        // add_sort appends its new row at the end of this layout, so the last child is the row to
        // name.
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.linearLayout);
        ((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.sort_name)).setText("下午茶");
        save(screen);

        // The renamed album keeps its id, the removed one can no longer be found by id, and the
        // new one is found by name and belongs to this account.
        assertEquals("早餐便当", server.find("albums", "id", breakfast).get("name").getAsString());
        assertNull(server.find("albums", "id", supper));
        assertEquals(uid, server.find("albums", "name", "下午茶").get("uid").getAsString());
        // The cached category list is refreshed as well, not only the server.
        assertTrue(new SharedPreferencesUtil().getCollectionSortList(app).contains("下午茶"));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        String uid = newUser();
        // A single seeded album, so the count at the end shows that nothing was added.
        album(uid, "烘焙");
        RecipeSort screen = open();
        click(screen.findViewById(R.id.add_sort));
        // Finishing with the new row left blank must be refused with a dialog.
        click(screen.findViewById(R.id.finish));

        assertEquals("分类名称不能为空！", shadowOf((AlertDialog) latestDialog()).getMessage().toString());
        // settle lets posted work run first, so a screen that stays open here really stayed.
        settle(300);
        assertFalse(screen.isFinishing());
        // Still only the seeded album: the blank row never reached the server.
        assertEquals(1, server.where("albums", "uid", uid).size());
    }

    /** Deleting a category with its recipes drops the recipes that no other category holds, on the device and the server. */
    @Test
    public void deleteCategoryWithItsRecipes() throws Exception {
        final String uid = newUser();
        // Recipe 20003 is only in 汤, while 20004 is also in 面包, so deleting 汤 with its recipes
        // should drop 20003 alone.
        String soups = album(uid, "汤", "20003", "20004");
        album(uid, "面包", "20004");
        collect(uid, "20003", soups);
        collect(uid, "20004", soups);
        // Both recipes are stored on the device too, so the local side of the delete can be
        // checked.
        DiaryDbAdapter diary = new DiaryDbAdapter(app).open();
        diary.insertContent("20003", "白切鸡", "", "", "7003");
        diary.insertContent("20004", "全麦吐司", "", "", "7004");
        diary.close();

        RecipeSort screen = open();
        removeRow(screen, "汤", DialogInterface.BUTTON_NEUTRAL);
        save(screen);

        assertNull(server.find("albums", "id", soups));
        diary = new DiaryDbAdapter(app).open();
        // searchById gives 0 rows for the recipe only 汤 held and 1 for the one 面包 still holds.
        Cursor c = diary.searchById("20003");
        assertEquals(0, c.getCount());
        c.close();
        c = diary.searchById("20004");
        assertEquals(1, c.getCount());
        c.close();
        diary.close();
        // The server may forget the recipe after the screen has finished, so this is polled rather
        // than checked once.
        waitFor("the server forgets the recipe", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !collected(uid, "20003");
            }
        });
        assertTrue(collected(uid, "20004"));
    }

    /** Caches the categories as the launch does (GetCollectionSortThread), then opens the editor. */
    private RecipeSort open() {
        new SharedPreferencesUtil().saveCollectionSortList(app, new Api().getCollectionSortList(app));
        return launch(RecipeSort.class);
    }

    private static void removeRow(RecipeSort screen, String name, int button) {
        // The name field's parent is its row, which holds that row's own remove button.
        View row = (View) byText(screen, name).getParent();
        click(row.findViewById(R.id.remove));
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Fails here if the remove button brought up no confirmation dialog.
        assertNotNull(dialog);
        click(dialog.getButton(button));
    }

    private static void save(final RecipeSort screen) {
        click(screen.findViewById(R.id.finish));
        // Callers read the server right after this returns, relying on the screen finishing once
        // its changes are sent.
        waitFor("the changes are saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }
}
