/*
 * Tests the device-local stores directly, without screens: the shopping basket
 * (`MaterialDbAdapter`), the offline collection (`DiaryDbAdapter`) with its sync queue
 * (`OperatingDbAdapter`), the ORMLite favourites and history DAOs from `DbOpenHelper`, and the
 * login state in `SharedPreferencesUtil`. Each SQLite adapter is opened with `open()` and closed
 * when its checks end. The `column` and `operations` helpers read a cursor into a list of strings
 * and close it.
 */
package cn.calsatec.data;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.calsatec.AppTestCase;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.model.Material;
import cn.calsatec.model.Recipe;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device's own stores: the shopping basket, the offline collection and its queue, the ORMLite favourites and history, the login state. */
public class LocalStoresTest extends AppTestCase {

    /**
     * One application context is shared by every adapter and preferences call in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void basketTable() throws Exception {
        login("13800000001", "secret1");
        MaterialDbAdapter basket = new MaterialDbAdapter(app).open();
        // Adds three rows: two materials for recipe 20001 and tofu for recipe 20009. That gives 2
        // recipes and 3 unbought materials.
        basket.insertData("豆腐", "1", "1块", "20001", "麻婆豆腐", "7001", 1, 0);
        basket.insertData("牛肉末", "2", "100克", "20001", "麻婆豆腐", "7001", 1, 0);
        basket.insertData("豆腐", "1", "2块", "20009", "家常豆腐", "7009", 2, 0);
        assertTrue(basket.isInBasket("20009"));
        assertEquals(2, basket.getRecipeCount());
        assertEquals(3, basket.getUnBoughtMaterialCount());

        // Marks tofu bought only for "麻婆豆腐". The tofu row of "家常豆腐" is still unbought, so tofu is
        // not all bought, and 2 materials remain unbought.
        basket.setMaterialBought("豆腐", "麻婆豆腐", 1);
        assertEquals(2, basket.getUnBoughtMaterialCount());
        assertFalse(basket.isThisMaterialAllBought("豆腐"));
        // The overload without a recipe name marks tofu bought in every recipe. Only the beef
        // remains unbought, so the count is 1.
        basket.setMaterialBought("豆腐", 1);
        assertTrue(basket.isThisMaterialAllBought("豆腐"));
        assertEquals(1, basket.getUnBoughtMaterialCount());

        Map<Material, List<Material>> byMaterial = basket.getMaterialBasketMap();
        // Tofu is the first key, and its uses follow the order the recipes were added in.
        Material first = byMaterial.keySet().iterator().next();
        assertEquals("豆腐", first.getName());
        List<String> uses = new ArrayList<String>();
        for (Material m : byMaterial.get(first)) {
            uses.add(m.getRecipeName() + " " + m.getDosage());
        }
        assertEquals(Arrays.asList("麻婆豆腐 1块", "家常豆腐 2块"), uses);

        Map<Recipe, List<Material>> byRecipe = basket.getRecipeBasketMap();
        List<String> recipes = new ArrayList<String>();
        for (Map.Entry<Recipe, List<Material>> e : byRecipe.entrySet()) {
            recipes.add(e.getKey().getName() + " " + e.getValue().size());
        }
        // Recipes iterate with "家常豆腐" before "麻婆豆腐", with 1 and 2 materials respectively.
        assertEquals(Arrays.asList("家常豆腐 1", "麻婆豆腐 2"), recipes);

        basket.deleteData("20009");
        assertEquals(1, basket.getRecipeCount());
        // The no-argument `deleteData` empties the basket, while the one-argument form removes one
        // recipe.
        basket.deleteData();
        assertEquals(0, basket.getRecipeCount());
        basket.close();
    }

    @Test
    public void offlineCollectionAndQueue() {
        DiaryDbAdapter diary = new DiaryDbAdapter(app).open();
        diary.insertContent("20001", "麻婆豆腐", "麻辣", "", "7001");
        diary.insertContent("20002", "宫保鸡丁", "酸甜", "", "7002");
        // Inserting id 20001 again updates the existing entry instead of adding one. It lists
        // once, and a search for the new text finds it.
        diary.insertContent("20001", "麻婆豆腐", "麻辣鲜香", "", "7001");
        assertEquals(Arrays.asList("20001", "20002"), column(diary.getAllNotes(), "ecookid"));
        assertEquals(Arrays.asList("20001"), column(diary.search("鲜香"), "ecookid"));
        diary.close();

        // the queue starts out with every collected recipe as an "add"
        OperatingDbAdapter queue = new OperatingDbAdapter(app).open();
        // The new delete entry lists ahead of the existing adds.
        queue.insertContent("20003", OperatingDbAdapter.DELETE, 5);
        assertEquals(Arrays.asList("20003 delete", "20002 add", "20001 add"), operations(queue));
        // Removal matches both the id and the operation. 20001's add goes, but 20003 has only a
        // delete, so it stays.
        queue.deleteDiary("20001", OperatingDbAdapter.ADD);
        queue.deleteDiary("20003", OperatingDbAdapter.ADD);
        assertEquals(Arrays.asList("20003 delete", "20002 add"), operations(queue));
        queue.close();

        diary = new DiaryDbAdapter(app).open();
        // `deleteDiary` returns true when an entry was removed.
        assertTrue(diary.deleteDiary("20002"));
        assertEquals(Arrays.asList("20001"), column(diary.getAllNotes(), "ecookid"));
        diary.close();
    }

    @Test
    public void ormliteFavouritesAndHistory() throws Exception {
        DbOpenHelper db = DbOpenHelper.getsIntance(app);
        Dao<User, Integer> favourites = db.getUserDao();
        User u = new User();
        u.setIds("20004");
        u.setName("全麦吐司");
        u.setType(2);
        // Exactly one favourite is found afterwards, so the check relies on the table starting
        // empty.
        favourites.create(u);
        List<User> stored = favourites.queryForAll();
        assertEquals(1, stored.size());
        assertEquals("全麦吐司", stored.get(0).getName());
        assertEquals(2, stored.get(0).getType());
        favourites.delete(stored.get(0));
        assertEquals(0, favourites.queryForAll().size());

        Dao<UserHistory, Integer> history = db.getHistoryDao();
        for (String name : new String[]{"白切鸡", "油泼面"}) {
            UserHistory h = new UserHistory();
            h.setName(name);
            h.setAuthorName("老王的厨房");
            history.create(h);
        }
        List<UserHistory> seen = history.queryForAll();
        // History comes back in insertion order, and `deleteById` uses the id generated on insert.
        assertEquals("油泼面", seen.get(1).getName());
        history.deleteById(seen.get(0).getId());
        assertEquals(1, history.queryForAll().size());
    }

    @Test
    public void loginStateIsClearedOnLogout() {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil();
        // `login` returns the user's id, here "10002".
        assertEquals("10002", login("13800000002", "secret2"));
        assertEquals("老王的厨房", prefs.getUserTitle(app));
        assertTrue(prefs.getLoginType(app) != SharedPreferencesUtil.QUIT);

        // Saving the quit state also clears the stored id and title to empty strings.
        prefs.saveLoginType(app, SharedPreferencesUtil.QUIT);
        assertEquals("", prefs.getUserid(app));
        assertEquals("", prefs.getUserTitle(app));
        assertEquals(SharedPreferencesUtil.QUIT, prefs.getLoginType(app));
    }

    /**
     * Reads the named column from every row until `moveToNext` fails, then closes the cursor.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex(name)));
        }
        c.close();
        return out;
    }

    /**
     * Pairs each queue row's id with its operation, for example "20003 delete".
     */
    private static List<String> operations(OperatingDbAdapter queue) {
        Cursor c = queue.getAllNotes();
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex(OperatingDbAdapter.CID)) + " " + c.getString(c.getColumnIndex(OperatingDbAdapter.OPERATING)));
        }
        c.close();
        return out;
    }
}
