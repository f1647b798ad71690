package cn.calsatec.course;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.fragment.VideoTeachMessageFragment;
import cn.calsatec.ui.activities.BoughtOnlineTeachActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.MoreVideoTeachActivity;
import cn.calsatec.ui.activities.RelatedVideoTeachActivity;
import cn.calsatec.ui.activities.SearchTeachActivity;
import cn.calsatec.util.JsonToObject;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 (online courses: search, a teacher's, related, bought) and job 4 (a course's comments). */
public class OnlineCoursesTest extends CourseTestCase {

    @Test
    public void coursesAreSearchedListedByTeacherRelatedAndBought() {
        MainActivity main = CourseHomeTest.courseTab();
        click(main.findViewById(R.id.rl_search_teach));
        SearchTeachActivity search = (SearchTeachActivity) next(main);
        click(search.findViewById(R.id.btn_search));
        waitForToast("请输入搜索内容");
        type(search, R.id.edit_search, "麻婆");
        click(search.findViewById(R.id.btn_search));
        final TextView summary = search.findViewById(R.id.tv_search_teach_des);
        waitFor("the search result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
        assertEquals(server.where("onlineTeaches", "teacherid", "10002").size(), count(teachers));

        JsonObject course = server.find("onlineTeaches", "id", "53003").deepCopy();
        course.add("teacher", obj("id", "10003", "nickname", "面点师傅", "imageid", "9003", "type", ""));
        JsonArray one = new JsonArray();
        one.add(course);
        ArrayList<OnlineTeachPro> related = new ArrayList<OnlineTeachPro>(JsonToObject.jsonToOnlineTeachProList(one.toString()));
        RelatedVideoTeachActivity relatedScreen = launch(RelatedVideoTeachActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelatedVideoTeachActivity.class)
                        .putExtra("onlineTeachPros", related).putExtra("title", "相关课程"));
        RecyclerView relatedList = list(relatedScreen.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the related courses", filled(relatedList));
        assertEquals("手工拉面入门", text(relatedList, 0, R.id.tv_online_title));

        String uid = login("13800000001", "secret1");
        BoughtOnlineTeachActivity bought = launch(BoughtOnlineTeachActivity.class);
        RecyclerView boughtList = list(bought.getWindow().getDecorView(), RecyclerView.class);
        waitFor("my bought courses", filled(boughtList));
        assertEquals(server.where("boughtTeaches", "uid", uid).size(), count(boughtList));
        assertEquals("手工拉面入门", text(boughtList, 0, R.id.tv_online_title));
    }

    @Test
    public void aLiveCourseTakesCommentsAndARecordedOneShowsItsOwn() {
        login("13800000001", "secret1");
        FragmentActivity recorded = host("53001", 5);
        final RecyclerView playback = list(recorded.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the recorded comments", filled(playback));
        assertEquals("老师讲得真清楚", text(playback, 0, R.id.message_content));

        final FragmentActivity live = host("53002", 9);
        click(live.findViewById(R.id.iv_online_teach_message));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) bar.getContentView().findViewById(R.id.et_talk_topic_publish)).setText("老师，豆瓣酱放多少？");
        click(bar.getContentView().findViewById(R.id.btn_talk_topic_publish));
        final RecyclerView comments = list(live.getWindow().getDecorView(), RecyclerView.class);
        waitFor("my comment shown (the list reloads 500 ms after posting)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                later(100);
                return count(comments) == 1;
            }
        });
        assertEquals("老师，豆瓣酱放多少？", text(comments, 0, R.id.message_content));
        List<JsonObject> stored = server.where("teachComments", "teachid", "53002");
        assertEquals("老师，豆瓣酱放多少？", str(stored.get(stored.size() - 1), "comment"));
    }

    /** No screen of the app hosts the comment pane (its course player is not in the code): a bare host. */
    private static FragmentActivity host(String teachId, int state) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoTeachMessageFragment pane = new VideoTeachMessageFragment();
        Bundle args = new Bundle();
        args.putString("OnlineTeachId", teachId);
        args.putString("ivAnchorId", "9002");
        args.putInt("OnlineTeachState", state);
        args.putString("TeacherName", "老王的厨房");
        pane.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commitNow();
        settle(50);
        return host;
    }
}
