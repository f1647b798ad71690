/*
 * Tests the recipe video screen and the paths around it: step pages and related videos, the
 * more-videos list leading back to a recipe, collecting into an album and sharing, a guest's
 * collection queued on the device, and a video talk opening its player. open launches the screen
 * by intent with the recipe id and polls until its title shows the name. Device state is checked
 * through the SQLite adapters and SharedPreferencesUtil, and server state through the fixture's
 * tables; the count helper closes every cursor it is given.
 */
package cn.calsatec.recipe;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.adapter.VideoAdapter;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.data.OperatingDbAdapter;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.PublishActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.activities.WatchVideoActivity;
import cn.calsatec.ui.video.MoreVideoList;
import cn.calsatec.ui.video.RecipeVideo;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecipeVideoTest extends AppTestCase {

    /** Opens the video screen of a recipe (nothing in the app starts it: by intent, as its manifest entry allows). */
    private RecipeVideo open(String id, final String name) {
        final RecipeVideo video = launch(RecipeVideo.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeVideo.class).putExtra("recipeid", id));
        waitFor("the video recipe", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.contentEquals(((TextView) video.findViewById(R.id.vertextView1)).getText());
            }
        });
        return video;
    }

    private static int count(Cursor c) {
        // The cursor is closed after it is counted, so a fresh query can be passed inline, and the
        // cursor must not be used again afterwards.
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void showsTheVideoStepsAndRelatedVideos() {
        final String id = TestRecipes.add(server, "白灼虾", true);
        RecipeVideo video = open(id, "白灼虾");
        // the materials page, then one page per step, each starting at its time in the video
        ViewPager steps = (ViewPager) video.findViewById(R.id.stepText);
        // Four pages: the materials page plus the three steps of the seeded recipe.
        assertEquals(4, steps.getAdapter().getCount());
        LinearLayout related = (LinearLayout) video.findViewById(R.id.moreVideoLayout);
        assertEquals(2, related.getChildCount());
        // The related videos must be other recipes, not this one.
        assertNotEquals("白灼虾", ((TextView) related.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // the ad of the day is remembered as seen
        assertTrue(new SharedPreferencesUtil().getVideoAdRecord(video).contains("50001"));

        click(byText(video, "更多视频"));
        final MoreVideoList more = (MoreVideoList) next(video);
        final ListView list = (ListView) more.findViewById(R.id.SearchList);
        waitFor("the video recipes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first entry must be the recipe just seeded, so the tap below opens it.
                return list.getAdapter().getCount() > 1 && ((ContentBean) list.getAdapter().getItem(0)) != null
                        && id.equals(((ContentBean) list.getAdapter().getItem(0)).getId());
            }
        });
        // A click at position 0 with no view is enough to reach the list's item handler.
        list.performItemClick(null, 0, 0);
        NewRecipDetail detail = (NewRecipDetail) next(more);
        assertEquals(id, detail.getIntent().getStringExtra("_id"));
    }

    @Test
    public void collectsIntoAnAlbumAndSharesToATalk() {
        login("13800000001", "secret1");
        final String id = TestRecipes.add(server, "啫啫鸡煲", true);
        // a recipe screen keeps the user's albums for the collect panel
        RecipeDetailTest.open(id, "啫啫鸡煲");
        // The albums reach the stored preferences only after the detail screen has loaded them, so
        // this is polled for before the video screen opens.
        waitFor("the albums", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new SharedPreferencesUtil().getCollectionSortList(RuntimeEnvironment.getApplication()).contains("早餐烘焙");
            }
        });
        final RecipeVideo video = open(id, "啫啫鸡煲");
        // The panel is read from the screen's private field so that its popup can be reached.
        RecipeShareAndCollect panel = ReflectionHelpers.getField(video, "recipeShareAndCollect");

        // 收藏, 取消, then 收藏 again: the answer is taken once
        click(video.findViewById(R.id.collectionlayout));
        click(panel.mPopupWindow.getContentView().findViewById(R.id.cancle));
        click(video.findViewById(R.id.collectionlayout));
        assertTrue(panel.mPopupWindow.isShowing());
        View content = panel.mPopupWindow.getContentView();
        Spinner albums = (Spinner) content.findViewById(R.id.sort);
        // The album is chosen by its name; passing false selects it without animating.
        for (int i = 0; i < albums.getCount(); i++) {
            if ("早餐烘焙".equals(albums.getItemAtPosition(i))) {
                albums.setSelection(i, false);
            }
        }
        // Lets the spinner's selection be delivered before 确定 reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(content.findViewById(R.id.yes));
        waitFor("the collection in the album", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject c = server.find("collections", "cid", id);
                // The server row must name the user and carry the expected album id.
                return c != null && "10001".equals(c.get("uid").getAsString()) && "40002".equals(c.get("sortid").getAsString());
            }
        });
        assertEquals("已收藏", ((TextView) video.findViewById(R.id.collectionbutton)).getText().toString());
        // The collection is also kept as one row in the local diary table.
        assertEquals(1, count(new DiaryDbAdapter(video).open().searchById(id)));

        click(byText(video, "分享"));
        // 更多 in the share panel opens the publish screen, carrying the recipe name.
        click(byText(panel.mPopupWindow.getContentView(), "更多"));
        PublishActivity publish = (PublishActivity) next(video);
        assertEquals("啫啫鸡煲", ((TextView) publish.findViewById(R.id.tv_talk_share)).getText().toString());
    }

    @Test
    public void aGuestCollectionIsKeptAndQueuedForTheServer() {
        String id = TestRecipes.add(server, "烤羊排", true);
        RecipeVideo video = open(id, "烤羊排");
        // The queue adapter is opened once and queried afresh on each poll.
        final OperatingDbAdapter queue = new OperatingDbAdapter(video).open();
        click(video.findViewById(R.id.collectionlayout));
        assertEquals("已收藏", ((TextView) video.findViewById(R.id.collectionbutton)).getText().toString());
        // For a guest, the collection is still written locally at once.
        assertEquals(1, count(new DiaryDbAdapter(video).open().searchById(id)));
        waitFor("the queued collection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(queue.getAllNotes()) == 1;
            }
        });
        click(video.findViewById(R.id.collectionlayout));
        // A second tap undoes it, both on the button and in the local table.
        assertEquals("收藏", ((TextView) video.findViewById(R.id.collectionbutton)).getText().toString());
        assertEquals(0, count(new DiaryDbAdapter(video).open().searchById(id)));
        // with no user to send them for, both wait in the queue (newest first)
        waitFor("the queued removal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(queue.getAllNotes()) == 2;
            }
        });
        Cursor c = queue.getAllNotes();
        c.moveToFirst();
        // Newest first, so the removal comes before the addition it cancels.
        assertEquals(id, c.getString(c.getColumnIndex(OperatingDbAdapter.CID)));
        assertEquals(OperatingDbAdapter.DELETE, c.getString(c.getColumnIndex(OperatingDbAdapter.OPERATING)));
        c.moveToNext();
        assertEquals(OperatingDbAdapter.ADD, c.getString(c.getColumnIndex(OperatingDbAdapter.OPERATING)));
        c.close();
    }

    @Test
    public void aVideoTalkOpensItsPlayer() {
        String url = "http://images.example/video/talk-dumplings.mp4";
        JsonObject talk = JsonParser.parseString("{\"uid\": \"10002\", \"text\": \"看我包饺子\", \"imageids\": [\"7401\"],"
                + " \"recipeId\": \"\", \"atuserids\": \"\", \"addtime\": \"2025-05-04 10:00:00\", \"likes\": [], \"comments\": [],"
                + " \"contentType\": \"video\", \"attachment\": {\"url\": \"" + url + "\", \"imageid\": \"7401\", \"title\": \"\"}}")
                .getAsJsonObject();
        // The id comes from the server's own counter, so the talk can be fetched by it like any
        // other row.
        talk.addProperty("id", server.nextId());
        server.table("talks").add(talk);

        final TalkDetailActivity detail = launch(TalkDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TalkDetailActivity.class).putExtra("talkId", talk.get("id").getAsString()));
        final GridView cover = (GridView) detail.findViewById(R.id.gv_talk_item_imgs);
        waitFor("the video cover", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A VideoAdapter with exactly one item shows the talk was taken as a video with
                // one cover.
                return cover.getAdapter() instanceof VideoAdapter && cover.getAdapter().getCount() == 1;
            }
        });
        // A real item view is built and passed, in case the click handler reads it.
        cover.performItemClick(cover.getAdapter().getView(0, null, cover), 0, 0);
        WatchVideoActivity player = (WatchVideoActivity) next(detail);
        // The player's VideoView must be pointed at the talk attachment's url.
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.PlayVideo)).getVideoURIString());
    }
}
