/*
 * Checks the home tab against the stub server: the paged feed and where its rows and banners lead,
 * the unread-message dot and counts, the post-recipe and search buttons, the banner's auto-turn
 * and the no-network bar. The feed test wraps the server's data-list route in a counter taken from
 * StubServer's private route map, and it always puts the original route back in a finally block.
 * Rows are built with HomeAdapter.getView and clicked, and each click is judged by the Intent it
 * starts. Each test seeds server tables first and only then launches the home, because the screens
 * read the server while they start.
 */
package cn.calsatec.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cn.calsatec.R;
import cn.calsatec.bean.AdDifferentDataPo;
import cn.calsatec.bean.DifferentDataContentListPo;
import cn.calsatec.http.Constant;
import cn.calsatec.server.Req;
import cn.calsatec.server.Routes;
import cn.calsatec.server.StubServer;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.NewSearchActivity;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.CreateRecipeActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.MeMsgActivity;
import cn.calsatec.ui.activities.NetworkActivity;
import cn.calsatec.ui.activities.QuestionDetailActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.adapter.HomeAdapter;
import cn.calsatec.util.SharedPreferencesUtil;

import static cn.calsatec.server.Routes.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and the no-network page. */
public class HomeFeedTest extends HomeTestCase {

    /**
     * Reads StubServer's private static route map by reflection so a test can fetch the handler
     * registered for a path and wrap it; any reflection failure is turned into an AssertionError,
     * which fails the test.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Route> routes() {
        try {
            Field f = StubServer.class.getDeclaredField("ROUTES");
            f.setAccessible(true);
            return (Map<String, StubServer.Route>) f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static DifferentDataContentListPo item(HomeAdapter feed, int i) {
        // Each feed position holds an AdDifferentDataPo wrapper, and this returns the content
        // inside it.
        return ((AdDifferentDataPo) feed.getItem(i)).getData();
    }

    @Test
    public void theFeedLoadsPageAfterPageAndItsRowsAndBannersOpenTheirTargets() {
        // Twelve recipes with ids "2090" + (10 + day), from 209011 to 209022; day 12 is the
        // newest, so 新菜12 (209022) must be the first feed item.
        for (int day = 1; day <= 12; day++) {
            addRecipe("2090" + (10 + day), "新菜" + day, day, false);
        }
        JsonArray banners = server.table("banners");
        // The seeded banners are replaced by two: one recipeDetail link for 209012 and one share
        // link for 40002, which are checked at the end.
        while (banners.size() > 0) {
            banners.remove(0);
        }
        banners.add(obj("imageid", "7601", "url", "http://www.recipe-site.example/recipeDetail/209012"));
        banners.add(obj("imageid", "7602", "url", "http://www.recipe-site.example/share?id=40002"));
        int count = 0;
        // The feed should hold every recipe, album, talk, question and online teach the server
        // has, so the expected total sums those five tables.
        for (String table : new String[]{"recipes", "albums", "talks", "questions", "onlineTeaches"}) {
            count += server.rows(table).size();
        }
        final int all = count;
        final AtomicInteger asked = new AtomicInteger();
        final StubServer.Route items = routes().get(Routes.path(Constant.GET_DIFFERENT_DATA_LIST));
        // The wrapper counts each request and then hands it to the original handler, so the
        // responses stay the same.
        StubServer.route(Routes.path(Constant.GET_DIFFERENT_DATA_LIST), new StubServer.Route() {
            @Override
            public Object handle(Req req) throws Exception {
                asked.incrementAndGet();
                return items.handle(req);
            }
        });
        final MainActivity main;
        final ListView list;
        try {
            main = home();
            list = main.findViewById(R.id.lv_home_list);
            waitFor("all " + all + " items, scrolling down page after page", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Jumping to the last row on each poll is what makes the feed ask for its next
                    // page.
                    list.setSelection(list.getCount() - 1);
                    return feed(main) != null && feed(main).getCount() == all;
                }
            });
            // Once all items are shown, a further scroll to the end must send no new request;
            // settling before and after the jump lets any stray request arrive before the counts
            // are compared.
            settle(1000);
            int n = asked.get();
            list.setSelection(list.getCount() - 1);
            settle(1000);
            assertEquals("nothing more is asked past the end", n, asked.get());
        } finally {
            // Restoring the original handler here means a failure above cannot leave the counting
            // wrapper in place.
            StubServer.route(Routes.path(Constant.GET_DIFFERENT_DATA_LIST), items);
        }
        HomeAdapter feed = feed(main);
        assertEquals("新菜12", item(feed, 0).getRecipe().getName());

        Intent recipe = opens(main, feed.getView(0, null, list).findViewById(R.id.rl_special_item));
        assertEquals(NewRecipDetail.class.getName(), recipe.getComponent().getClassName());
        assertEquals("209022", recipe.getStringExtra("_id"));
        int opened = 0;
        // Each branch pairs an item type with the getter whose id it checks, and it clicks the
        // view that row type exposes.
        for (int i = 0; i < all; i++) {
            Intent to = null;
            if (item(feed, i).getItemType() == 2 && "40002".equals(item(feed, i).getCollectionsort().getId())) {
                to = opens(main, feed.getView(i, null, list).findViewById(R.id.collection_home_view_rl));
                assertEquals(CollectionSpecialActivity.class.getName(), to.getComponent().getClassName());
                assertEquals("40002", to.getStringExtra("sid"));
            } else if (item(feed, i).getItemType() == 4 && "30002".equals(item(feed, i).getTalk().getId())) {
                to = opens(main, feed.getView(i, null, list).findViewById(R.id.topic_relativelayout));
                assertEquals(TalkDetailActivity.class.getName(), to.getComponent().getClassName());
                assertEquals("30002", to.getStringExtra("talkId"));
            } else if (item(feed, i).getItemType() == 6 && "52001".equals(item(feed, i).getQuestion().getId())) {
                to = opens(main, feed.getView(i, null, list).findViewById(R.id.topic_relativelayout));
                assertEquals(QuestionDetailActivity.class.getName(), to.getComponent().getClassName());
                assertEquals("52001", to.getStringExtra("questionId"));
            } else if (item(feed, i).getItemType() == 5 && "10002".equals(item(feed, i).getOnlineTeach().getTeacher().getId())) {
                to = opens(main, feed.getView(i, null, list).findViewById(R.id.user_image));
                assertEquals(MeHomePageActivity.class.getName(), to.getComponent().getClassName());
                assertEquals("10002", to.getStringExtra("id"));
            }
            opened += to == null ? 0 : 1;
        }
        // At least four rows must have matched one of the branches and opened their target.
        assertTrue(opened >= 4);

        ViewPager banner = main.findViewById(R.id.viewpager_ad);
        List<String> targets = new ArrayList<String>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Each target records the short class name and then the _id and sid extras; a missing
            // extra prints as null, for example ".ui.NewRecipDetail 209012null".
            Intent to = opens(main, banner.getChildAt(i));
            targets.add(to.getComponent().getShortClassName() + " " + to.getStringExtra("_id") + to.getStringExtra("sid"));
        }
        assertTrue(targets.toString(), targets.contains(".ui.NewRecipDetail 209012null"));
        assertTrue(targets.toString(), targets.contains(".ui.activities.CollectionSpecialActivity null40002"));
    }

    @Test
    public void theRedDotShowsUnreadMessagesAndTheMessageIconCarriesTheirCounts() {
        login("13800000001", "secret1");
        // A new unread message to user 10001 is added, so the server has at least one unread
        // message for that user.
        server.table("privatemsgs").add(obj("id", "99001", "talkid", "99000", "senduid", "10002", "receiveuid", "10001",
                "message", "周末来吃饭", "type", "text", "addtime", "2030-01-01 08:00:00", "read", false));
        int unread = 0;
        // The expected count covers every unread message to 10001 on the server, the seeded ones
        // included.
        for (JsonObject m : server.where("privatemsgs", "receiveuid", "10001")) {
            unread += m.get("read").getAsBoolean() ? 0 : 1;
        }
        final MainActivity main = home();
        waitFor("the red dot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.view_dot_private_msg).getVisibility() == View.VISIBLE;
            }
        });
        waitFor("the counts from Api.getUserMessag", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app's broadcast with action red_doit is taken as the sign that the message
                // counts were fetched.
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("red_doit".equals(sent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        });
        Intent messages = opens(main, main.findViewById(R.id.basketIv));
        assertEquals(MeMsgActivity.class.getName(), messages.getComponent().getClassName());
        // The default of -1 makes a missing secretCount extra fail the comparison instead of
        // reading as zero.
        assertEquals(unread, messages.getIntExtra("secretCount", -1));
    }

    @Test
    public void postingARecipeNeedsALoginThenOffersTheDraftAndTheSearchBarOpensSearch() {
        final MainActivity main = home();
        // Before any login the post button leads to the login screen.
        assertEquals(LoginActivity.class.getName(), opens(main, main.findViewById(R.id.iv_add_recipe)).getComponent().getClassName());

        login("13800000001", "secret1");
        // With a non-empty draft saved, the button shows a popup whose edit-draft button opens the
        // editor; with the draft emptied, the button opens the editor directly.
        new SharedPreferencesUtil().saveRecipeDraft("{\"name\":\"红烧肉\"}");
        click(main.findViewById(R.id.iv_add_recipe));
        View draft = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(CreateRecipeActivity.class.getName(), opens(main, draft.findViewById(R.id.btn_edit_draft)).getComponent().getClassName());
        new SharedPreferencesUtil().saveRecipeDraft("");
        assertEquals(CreateRecipeActivity.class.getName(), opens(main, main.findViewById(R.id.iv_add_recipe)).getComponent().getClassName());

        // The search banner is only found once the home header has been laid out.
        waitFor("the home header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.rl_home_search_banner) != null;
            }
        });
        assertEquals(NewSearchActivity.class.getName(), opens(main, main.findViewById(R.id.rl_home_search_banner)).getComponent().getClassName());
    }

    @Test
    public void theBannerStopsTurningWhenTheHomeCloses() {
        // The agreement is stored by hand instead of through home() because the test needs the
        // ActivityController to drive the lifecycle.
        new SharedPreferencesUtil().saveProtocolAgree(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewPager banner = controller.get().findViewById(R.id.viewpager_ad);
        waitFor("the banners", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one banner is needed so that a turn of the pager would change the
                // current item.
                return banner.getAdapter() != null && banner.getAdapter().getCount() > 1;
            }
        });
        int shown = banner.getCurrentItem();
        controller.pause().stop().destroy();
        // Nine seconds of main-looper time pass after destroy; if the auto-turn were still
        // scheduled the current item would move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void withoutANetworkTheHomeLeadsToTheNoNetworkPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = home();
        View bar = main.findViewById(R.id.net_view_rl);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar);
        Activity page = next(main);
        assertTrue(page instanceof NetworkActivity);
        // Looks up the no-network page's text to check that it is shown.
        byText(page, "网络连接不可用");
    }
}
