/*
 * Tests the kitchen story lists backed by the test server's "stories" table. The first test adds a
 * two-picture story that has no pictures. It then scrolls until every row has loaded page by page
 * and the end text appears, and taps a recipe story and an album story. The After method removes
 * the added row again. The second test opens the story tab and taps a web story and a topic story.
 */
package cn.calsatec.misc;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.KitchenStoryActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.TalkTopicDetail;

import static cn.calsatec.server.Routes.obj;
import static org.junit.Assert.assertEquals;

public class StoriesTest extends MiscTestCase {

    @Test
    public void storiesPageByLastIdAndOpenTheirLinks() {
        // a two-picture story that came without its pictures
        server.table("stories").add(obj("id", 60013, "title", "没有图的故事", "typesetting", "2",
                "url", "https://stories.recipe-site.example/story/60013"));
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.mine_layout));
        click(byText(main, "厨房故事"));
        final KitchenStoryActivity stories = (KitchenStoryActivity) next(main);
        final RecyclerView list = recycler(stories.findViewById(R.id.pull_load_more_rv_main));
        // The expected total is read after the insert, so it counts the added story too.
        final int total = server.rows("stories").size();
        // The first page brings 10 rows; the rest arrive as the list scrolls.
        waitForRows(list, 10);
        byText(stories, "没有图的故事");
        // scrolling to the end asks for the stories after the last one shown, until none are left
        waitFor("the end of the stories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls 5000 pixels further down so the list reaches its end and asks
                // for the next page.
                list.scrollBy(0, 5000);
                return list.getAdapter().getItemCount() == total
                        && "更多故事还在路上~".equals(((TextView) stories.findViewById(R.id.tv_empty)).getText().toString());
            }
        });
        // tapRow searches from position 0 onward, so rows that arrived on later pages can still be
        // found.
        Intent recipe = tapRow(stories, list, "一碗面的故事");
        assertEquals(NewRecipDetail.class.getName(), recipe.getComponent().getClassName());
        assertEquals("20001", recipe.getStringExtra("_id"));
        Intent album = tapRow(stories, list, "外婆的腌菜坛");
        assertEquals(CollectionSpecialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("40001", album.getStringExtra("sid"));
    }

    @After
    public void dropTheStory() {
        // Runs after each test method, removing the added story by id so later tests see the table
        // without it.
        server.remove("stories", "id", "60013");
    }

    @Test
    public void storyTabOpensTopicAndWebLinks() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.story_layout));
        RecyclerView list = recycler(main.getSupportFragmentManager().findFragmentByTag("STORY_FRG").getView());
        waitForRows(list, 10);
        // A story with a web url opens WebViewDetail with that url as the shopurl extra.
        Intent page = tapRow(main, list, "妈妈的红烧肉");
        assertEquals(WebViewDetail.class.getName(), page.getComponent().getClassName());
        assertEquals("https://stories.recipe-site.example/story/60012", page.getStringExtra("shopurl"));
        Intent topic = tapRow(main, list, "街角的早餐铺");
        assertEquals(TalkTopicDetail.class.getName(), topic.getComponent().getClassName());
        assertEquals("topic://talk_topic/?uid=家常菜&32001_normal", topic.getDataString());
        // The started intent is then opened to check that the topic page lists the topic's seed
        // talk.
        listsTheTopicsTalk(topic);
    }
}
