/*
 * Checks the talk feeds on the main screen: the square seen logged out, with its ad banner and the
 * switch to the Q&A tab; a talk on the home list opening its detail; and the follow page, which
 * lists only followed authors' talks, shows a message count and loads a further page when
 * scrolled. Every talk is seeded on the server through TalkTestCase and looked up on screen by its
 * text.
 */
package cn.calsatec.talk;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.fragment.FollowTalkFragment;
import cn.calsatec.fragment.QuestionAnswerFragment;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square (logged out too) and the following feed with its message counts and paging. */
public class TalkFeedTest extends TalkTestCase {

    @Test
    public void squareShowsEveryonesTalksLoggedOutUnderTheBanner() {
        seedTalk("10003", "刚出锅的葱油饼", "7501");
        MainActivity main = openTalkTab();
        shown(page(main, SquareTalkFragment.class).getView(), "刚出锅的葱油饼");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_ad_banner).getVisibility());
        // After the square loads, the Time preferences must hold 60000 under maxtime.
        assertEquals(60000, main.getSharedPreferences("Time", 0).getInt("maxtime", 0));
        // the one banner opens its link
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_ad_banner);
        // Tapping the single banner page starts an activity whose data is that banner's topic
        // link.
        click(banner.getChildAt(0));
        assertEquals("topic://talk_topic/?uid=家常菜&32001_normal", shadowOf(main).getNextStartedActivity().getDataString());

        click(main.findViewById(R.id.tv_talk_question_answer));
        // The Q&A page is index 2 of the talk pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.talk_viewpager)).getCurrentItem());
        assertTrue(page(main, QuestionAnswerFragment.class).getView().isShown());
    }

    @Test
    public void aTalkInTheHomeFeedOpensItsDetail() {
        // dated after everything other tests store, so that it heads the home feed (newest first)
        seedTalk("10003", "首页上的一条食话", "7502").addProperty("addtime", "2035-01-01 08:00:00");
        MainActivity main = launch(MainActivity.class);
        View home = main.findViewById(R.id.lv_home_list);
        // The text's parent is the tapped row; the next activity must show the same text.
        click((View) shown(home, "首页上的一条食话").getParent());
        shown(next(main).getWindow().getDecorView(), "首页上的一条食话");
    }

    @Test
    public void followFeedShowsFollowedCooksPagesOnAndCountsMessages() {
        login("13800000001", "secret1");
        // Eleven talks by the followed author 10002; the test expects them not to fit on the first
        // page, so the newest, 第11条, shows first and 第1条 only after paging.
        for (int i = 1; i <= 11; i++) {
            seedTalk("10002", "关注的第" + i + "条");
        }
        seedTalk("10003", "没关注的人发的");
        MainActivity main = openTalkTab();
        final View follow = page(main, FollowTalkFragment.class).getView();
        shown(follow, "关注的第11条");
        // Author 10003 is not followed, so the follow page must not list this talk.
        assertNull(byText(follow, "没关注的人发的"));
        int messages = Integer.parseInt(((TextView) follow.findViewById(R.id.tv_header_msg_num)).getText().toString());
        assertTrue(messages > 0);

        final RecyclerView rv = recycler(follow);
        final int firstPage = rv.getAdapter().getItemCount();
        waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolling inside the poll pushes the list to its end on every check until the
                // item count grows past the first page.
                rv.scrollBy(0, 5000);
                return rv.getAdapter().getItemCount() > firstPage;
            }
        });
        // scrollTo walks the rows one by one and is true only if the oldest talk appears.
        assertTrue(scrollTo(rv, "关注的第1条"));
    }
}
