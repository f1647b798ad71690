/*
 * Checks the favourites screens against both the server and the device stores. It covers three
 * flows: the local grid backed by the ORM user table, the synced recipe and album pages of
 * NewMyFavorites, and the operation queue that Synchronous fills before login, which launching
 * MainActivity drains. Each test logs in a fresh account through newUser and seeds collections or
 * albums for it. Device rows are seeded through the DAO or the diary adapter. Server changes come
 * from background work, so they are polled with waitFor. The helpers queue and localIds reopen
 * their databases on every call, so each poll sees current rows.
 */
package cn.calsatec.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.data.OperatingDbAdapter;
import cn.calsatec.data.User;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.NewMyFavorites;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.Synchronous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends CollectionTestCase {

    /**
     * Application context for the device databases the screens read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** 我的收藏 (from the More tab): the local favourites grid; a favourite deleted there leaves the device and the server. */
    @Test
    public void localFavouritesGridDeletesFromDeviceAndServer() throws Exception {
        final String uid = newUser();
        // The server holds only 20001 for this account while the grid gets two favourites;
        // deleting 麻婆豆腐 must remove it from both places.
        collect(uid, "20001", "");
        Dao dao = DbOpenHelper.getsIntance(app).getUserDao();
        dao.create(favourite("20001", "麻婆豆腐"));
        dao.create(favourite("20002", "宫保鸡丁"));

        MainActivity main = launch(MainActivity.class);
        // mine_layout switches to the More tab, whose collection row starts the grid activity that
        // next() returns.
        click(main.findViewById(R.id.mine_layout));
        click(main.findViewById(R.id.frag_more_collection_rl));
        Activity grid = next(main);
        byText(grid, "宫保鸡丁");
        // collection_delete turns on delete mode; shown() then takes the first visible delete
        // icon, which the asserts below expect to be 麻婆豆腐's.
        click(grid.findViewById(R.id.collection_delete));
        click(shown(grid, R.id.upload_image_iv_delete));

        // The server delete runs in the background, so it is awaited before the local table and
        // grid are checked.
        waitFor("the server drops the favourite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !collected(uid, "20001");
            }
        });
        List<User> left = dao.queryForAll();
        assertEquals(1, left.size());
        // getIds holds the recipe id that favourite() set.
        assertEquals("20002", left.get(0).getIds());
        assertNull(byText(grid.getWindow().getDecorView(), "麻婆豆腐"));
    }

    /** The synced favourites: recipes and albums from the server, each page with its delete mode. */
    @Test
    public void syncedFavouritesListAndDelete() throws Exception {
        final String uid = newUser();
        // Two collected recipes and one album holding 20006: the recipe page should list both
        // recipes and the album page the album with its count.
        collect(uid, "20006", "");
        collect(uid, "20007", "");
        final String albumId = album(uid, "周末面食", "20006");

        final NewMyFavorites screen = (NewMyFavorites) startIntent(new Intent(app, NewMyFavorites.class));
        shown(screen, "猪肉白菜饺子");
        byText(screen, "西红柿鸡蛋面");
        // Delete mode as on the grid, then the first visible icon; that row is 猪肉白菜饺子, and the
        // asserts below show it is collection 20007.
        click(screen.findViewById(R.id.delete));
        click(shown(screen, R.id.delete_image));
        waitFor("the recipe leaves the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(screen.getWindow().getDecorView(), "猪肉白菜饺子") == null;
            }
        });
        // Only the tapped recipe leaves the server; the other collection stays.
        assertFalse(collected(uid, "20007"));
        assertTrue(collected(uid, "20006"));

        ((ViewPager) screen.findViewById(R.id.viewPager03)).setCurrentItem(1, false); // swiped to 专辑
        shown(screen, "周末面食");
        // The album row shows its recipe count, one here for 20006.
        byText(screen, "菜谱  1");
        click(screen.findViewById(R.id.delete));
        click(shown(screen, R.id.delete_image));
        // Once the only album is deleted, the page shows its empty text and the server's album row
        // is gone too.
        shown(screen, "还没有收藏专辑");
        assertNull(server.find("albums", "id", albumId));
    }

    /** What a guest collects waits in the queue; after login and the next start it is on the server, and the server's favourites are on the device. */
    @Test
    public void offlineCollectionReachesServerAndServerCollectionComesBack() throws Exception {
        // A recipe stored locally before any login; Synchronous with an empty sort id then leaves
        // an add entry for it in the queue.
        DiaryDbAdapter diary = new DiaryDbAdapter(app).open();
        diary.insertContent("20003", "白切鸡", "", "", "7003");
        diary.close();
        new Synchronous("20003", "", app).run();
        // queue() joins each entry's cid and operation with a space, so "20003 add" is the queued
        // add.
        assertTrue(queue().contains("20003 add"));

        // The account, with its own favourite 20008 and album, is created and logged in only after
        // the queueing, and then the app is started.
        final String uid = newUser();
        collect(uid, "20008", "");
        album(uid, "我的面条");
        launch(MainActivity.class);

        // First the queued add must reach the server and the queue must be empty; then the
        // server's favourite must land in the diary table and the album name in the cached
        // categories.
        waitFor("the queued collection reaches the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected(uid, "20003") && queue().isEmpty();
            }
        });
        waitFor("the server's favourite comes back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return localIds().contains("20008");
            }
        });
        waitFor("the categories are cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new SharedPreferencesUtil().getCollectionSortList(app).contains("我的面条");
            }
        });
        // The guest's local recipe is still on the device after the sync.
        assertTrue(localIds().contains("20003"));
    }

    /**
     * A local favourite row; the image id is "70" plus the recipe id from its fourth character, so
     * "20001" gives "7001".
     */
    private static User favourite(String id, String name) {
        User u = new User();
        u.setIds(id);
        u.setName(name);
        u.setImageid("70" + id.substring(3));
        return u;
    }

    /**
     * Reads every queued operation, opening and closing the operating database on each call so
     * polls see fresh rows.
     */
    private List<String> queue() {
        OperatingDbAdapter q = new OperatingDbAdapter(app).open();
        Cursor c = q.getAllNotes();
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("cid")) + " " + c.getString(c.getColumnIndex("operating")));
        }
        c.close();
        q.close();
        return out;
    }

    /**
     * The ecookid column of every diary row, the recipe ids held on the device.
     */
    private List<String> localIds() {
        DiaryDbAdapter d = new DiaryDbAdapter(app).open();
        Cursor c = d.getAllNotes();
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("ecookid")));
        }
        c.close();
        d.close();
        return out;
    }
}
