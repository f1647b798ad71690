/*
 * Walks the online course screens. The first test covers search from the courses tab, one
 * teacher's course list opened by id, and a related list built from server rows and passed in the
 * intent. It ends with the bought list of a logged-in account. The second test opens bought
 * courses: a recorded one with its comments, and a live one whose polled comments take a newly
 * published comment. Lists are awaited with filled() before rows are read, and the private open()
 * taps a row and returns the course screen it starts.
 */
package cn.calsatec.course;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.ui.activities.BoughtOnlineTeachActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.MoreVideoTeachActivity;
import cn.calsatec.ui.activities.OnlineTeachActivity;
import cn.calsatec.ui.activities.RelatedVideoTeachActivity;
import cn.calsatec.ui.activities.SearchTeachActivity;
import cn.calsatec.util.JsonToObject;

import static cn.calsatec.server.Routes.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online courses (search, a teacher's, related, bought) and a course's comments. */
public class OnlineCoursesTest extends CourseTestCase {

    @Test
    public void coursesAreSearchedListedByTeacherRelatedAndBought() {
        // Entered through the courses tab, so the search screen is the activity next() finds after
        // MainActivity.
        MainActivity main = CourseHomeTest.courseTab();
        click(main.findViewById(R.id.rl_search_teach));
        SearchTeachActivity search = (SearchTeachActivity) next(main);
        // An empty query is refused with a toast before any search.
        click(search.findViewById(R.id.btn_search));
        waitForToast("请输入搜索内容");
        type(search, R.id.edit_search, "麻婆");
        click(search.findViewById(R.id.btn_search));
        final TextView summary = search.findViewById(R.id.tv_search_teach_des);
        waitFor("the search result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The summary line carries the query and the number of hits.
                return summary.getText().toString().equals("搜索麻婆,共搜到1节课");
            }
        });
        ListView hits = search.findViewById(R.id.lv_search_teach_list);
        assertEquals(1, hits.getAdapter().getCount());
        byText(search, "麻婆豆腐直播课");

        MoreVideoTeachActivity more = launch(MoreVideoTeachActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreVideoTeachActivity.class).putExtra("teachId", "10002"));
        RecyclerView teachers = list(more.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the teacher's courses", filled(teachers));
        // The teacher's list must hold exactly that teacher's rows in onlineTeaches.
        assertEquals(server.where("onlineTeaches", "teacherid", "10002").size(), count(teachers));

        // deepCopy leaves the server's row untouched while a teacher is attached to the copy.
        JsonObject course = server.find("onlineTeaches", "id", "53003").deepCopy();
        course.add("teacher", obj("id", "10003", "nickname", "面点师傅", "imageid", "9003", "type", ""));
        JsonArray one = new JsonArray();
        one.add(course);
        // a related course that comes without its teacher
        one.add(server.find("onlineTeaches", "id", "53001").deepCopy());
        // Parsed by the app's own JSON mapper, so the screen gets the objects a server answer
        // would give, then passed in the intent with a title.
        ArrayList<OnlineTeachPro> related = new ArrayList<OnlineTeachPro>(JsonToObject.jsonToOnlineTeachProList(one.toString()));
        RelatedVideoTeachActivity relatedScreen = launch(RelatedVideoTeachActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelatedVideoTeachActivity.class)
                        .putExtra("onlineTeachPros", related).putExtra("title", "相关课程"));
        RecyclerView relatedList = list(relatedScreen.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the related courses", filled(relatedList));
        // Rows keep the given order: 53003 first, then 53001, which still shows its title without
        // a teacher.
        assertEquals("手工拉面入门", text(relatedList, 0, R.id.tv_online_title));
        assertEquals("回锅肉的川味基本功", text(relatedList, 1, R.id.tv_online_title));
        ImageView badge = relatedList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_online_state);
        // getCreatedFromResId names the drawable the badge was set from.
        assertEquals("a video course's badge", R.drawable.ic_teach_video_status, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // Tapping row 0 opens the course screen with the same title.
        assertEquals("手工拉面入门", ((TextView) open(relatedScreen, relatedList, 0).findViewById(R.id.tv_title)).getText().toString());

        // The bought list needs a logged-in account, and it must show as many rows as this account
        // has in boughtTeaches.
        String uid = login("13800000001", "secret1");
        BoughtOnlineTeachActivity bought = launch(BoughtOnlineTeachActivity.class);
        RecyclerView boughtList = list(bought.getWindow().getDecorView(), RecyclerView.class);
        waitFor("my bought courses", filled(boughtList));
        assertEquals(server.where("boughtTeaches", "uid", uid).size(), count(boughtList));
        assertEquals("手工拉面入门", text(boughtList, 0, R.id.tv_online_title));
    }

    @Test
    public void aBoughtCourseOpensWithItsCommentsAndALiveOneTakesNewOnes() {
        login("13800000001", "secret1");
        BoughtOnlineTeachActivity bought = launch(BoughtOnlineTeachActivity.class);
        final RecyclerView boughtList = list(bought.getWindow().getDecorView(), RecyclerView.class);
        waitFor("my bought courses", filled(boughtList));

        // a recorded course shows its recorded comments
        OnlineTeachActivity recorded = open(bought, boughtList, 0);
        // Row 0 is the recorded course.
        assertEquals("手工拉面入门", ((TextView) recorded.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView playback = list(recorded.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the recorded comments", filled(playback));
        assertEquals("老师讲得真清楚", text(playback, 0, R.id.message_content));

        // a live course polls its comments and takes a new one; an empty one is not sent
        final OnlineTeachActivity live = open(bought, boughtList, 1);
        final RecyclerView comments = list(live.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the live comments", filled(comments));
        // The live course's first comment, loaded from the server.
        assertEquals("开播前先把豆瓣剁细", text(comments, 0, R.id.message_content));
        // The message icon opens a popup input bar.
        click(live.findViewById(R.id.iv_online_teach_message));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(bar.getContentView().findViewById(R.id.btn_talk_topic_publish));
        // The empty publish leaves the bar open.
        assertTrue(bar.isShowing());
        ((EditText) bar.getContentView().findViewById(R.id.et_talk_topic_publish)).setText("老师，豆瓣酱放多少？");
        click(bar.getContentView().findViewById(R.id.btn_talk_topic_publish));
        waitFor("my comment listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Moving the looper clock on lets the poll's delayed reload run, which brings the
                // new comment in.
                later(100);
                return count(comments) == 2 && "老师，豆瓣酱放多少？".equals(text(comments, 1, R.id.message_content));
            }
        });
        // Course 53002 now has two comments on the server: the seeded one and the new one.
        assertEquals(2, server.where("teachComments", "teachid", "53002").size());
        // the polled reloads touch the list from the main thread only
        assertFalse(ShadowToast.showedToast("数据更新失败，请重试！"));
    }

    /** Taps the course in that row of the list and starts the course screen it opens. */
    private static OnlineTeachActivity open(Activity from, RecyclerView courses, int row) {
        // findViewHolderForAdapterPosition needs the row laid out, so callers wait for the list to
        // fill first.
        click(courses.findViewHolderForAdapterPosition(row).itemView);
        // next() returns the activity that the tap started.
        return (OnlineTeachActivity) next(from);
    }
}
