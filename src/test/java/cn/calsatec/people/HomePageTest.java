/*
 * Tests a user's home page. cook() seeds one recipe, one album holding it, one talk and one online
 * course for a new user named 汤圆师傅. open launches the page by id and waits for that nickname. The
 * tests check the counts and items shown, following and unfollowing stored in the "follows" table,
 * and the avatar, chat and question links. They also check that one's own page offers profile
 * editing instead of following or chatting.
 */
package cn.calsatec.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.calsatec.R;
import cn.calsatec.ui.activities.HDAvatarActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.MineQuestionAnswerActivity;
import cn.calsatec.ui.user.PrivateMessage;
import cn.calsatec.ui.weibo.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends PeopleTestCase {

    /**
     * Waits for the nickname 汤圆师傅, so the id must belong to a user with that name.
     */
    private MeHomePageActivity open(String id) {
        MeHomePageActivity page = launch(MeHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeHomePageActivity.class).putExtra("id", id));
        waitText(page, R.id.tv_me_home_nickname, "汤圆师傅");
        return page;
    }

    /** A cook with a recipe, an album, a talk and a course. */
    private String cook() {
        String cook = newUser("汤圆师傅").get("id").getAsString();
        // Each seeded row takes a fresh id from server.nextId.
        String recipe = server.nextId();
        add("recipes", obj("id", recipe, "name", "黑芝麻汤圆", "imageid", "7001", "description", "软糯",
                "authorid", cook, "createtime", "2025-06-02 10:00:00"));
        JsonArray ids = new JsonArray();
        ids.add(recipe);
        JsonObject album = obj("id", server.nextId(), "uid", cook, "name", "甜品", "createtime", "2025-06-03 10:00:00");
        // The album lists the recipe by its id, so its count and content link to that row.
        album.add("recipeids", ids);
        add("albums", album);
        JsonObject talk = obj("id", server.nextId(), "uid", cook, "text", "今天包了汤圆", "atuserids", "", "addtime", "2025-06-04 10:00:00");
        // The talk has no images, likes or comments; the page later shows 共0张 for its zero
        // pictures.
        talk.add("imageids", new JsonArray());
        talk.add("likes", new JsonArray());
        talk.add("comments", new JsonArray());
        add("talks", talk);
        add("onlineTeaches", obj("id", server.nextId(), "teacherid", cook, "title", "汤圆课", "content", "包汤圆",
                "himg", "7001", "startTime", "2025-06-05 10:00:00", "endTime", "2025-06-05 11:00:00", "status", 5,
                "paytype", "cny", "price", "9.9", "ecookCoin", 0, "learnedNum", 3));
        return cook;
    }

    @Test
    public void showsAUsersThingsAndFollowsAndUnfollows() {
        final String me = loginAsNew("跟随者").get("id").getAsString();
        final String cook = cook();
        MeHomePageActivity page = open(cook);
        assertEquals("1", text(page, R.id.tv_me_home_recipe_num));
        assertEquals("1", text(page, R.id.tv_me_home_special_num));
        assertEquals("1", text(page, R.id.tv_me_home_talk_num));
        byText(page, "黑芝麻汤圆");
        byText(page, "甜品");
        byText(page, "汤圆课");
        shown(page, "今天包了汤圆");
        byText(page, "共0张");

        waitText(page, R.id.btn_me_home_attention, "＋关注");
        click(page.findViewById(R.id.btn_me_home_attention));
        waitText(page, R.id.btn_me_home_attention, "已关注");
        assertTrue(follows(me, cook));
        // Opening a fresh page reads the fans count again, now 1 after the follow.
        assertEquals("1", text(open(cook), R.id.tv_me_home_fans));

        click(page.findViewById(R.id.btn_me_home_attention));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(page, R.id.btn_me_home_attention, "＋关注");
        assertFalse(follows(me, cook));
    }

    @Test
    public void opensTheAvatarTheChatAndTheQuestions() {
        loginAsNew("跟随者");
        String cook = cook();
        MeHomePageActivity page = open(cook);
        click(page.findViewById(R.id.circle_me_home_avatar));
        Activity avatar = next(page);
        assertTrue(avatar instanceof HDAvatarActivity);
        // btn_right starts the chat, passing the cook's id as uid and the nickname as
        // talkusername.
        click(page.findViewById(R.id.btn_right));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivateMessage.class.getName(), chat.getComponent().getClassName());
        assertEquals(cook, chat.getStringExtra("uid"));
        assertEquals("汤圆师傅", chat.getStringExtra("talkusername"));
        click(page.findViewById(R.id.ll_me_home_question));
        assertTrue(next(page) instanceof MineQuestionAnswerActivity);
    }

    @Test
    public void ownPageEditsTheProfile() {
        JsonObject me = loginAsNew("汤圆师傅");
        MeHomePageActivity page = open(me.get("id").getAsString());
        waitText(page, R.id.btn_me_home_attention, "编辑个人资料");
        // On one's own page the chat button is gone, and the follow button instead opens Setting
        // for a result.
        assertEquals(View.GONE, page.findViewById(R.id.btn_right).getVisibility());
        click(page.findViewById(R.id.btn_me_home_attention));
        assertEquals(Setting.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * True when any follows row with uid as the follower has friend as its frienduid.
     */
    boolean follows(String uid, String friend) {
        for (JsonObject f : where("follows", "uid", uid)) {
            if (friend.equals(f.get("frienduid").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
