/*
 * Follows links inside the square's talks to the topic screen. Each test seeds talks, opens the
 * square page through openSquare, and follow taps the n-th URLSpan of a talk's text and returns
 * the activity that tap started. For a plain topic, the screen lists only the talks carrying that
 * topic, with a join prompt. When the talk has a recipeId, the same screen lists the recipe's
 * works, headed by the recipe's description.
 */
package cn.calsatec.talk;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.PhotoPickerActivity;
import cn.calsatec.ui.activities.TalkTopicDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A topic's talks and a recipe's works, from the links in the square's talks. */
public class TalkTopicTest extends TalkTestCase {

    @Test
    public void topicLinkListsTheTopicsTalksToLikeAndJoin() {
        login("13800000001", "secret1");
        // This talk has no topic, so it must stay off the topic's list.
        seedTalk("10003", "不带话题的一条");
        final JsonObject talk = seedTalk("10003", "#家常菜#红烧茄子");
        // Link 0 is the #家常菜# topic link.
        final TalkTopicDetail topic = (TalkTopicDetail) follow(openSquare(), "#家常菜#红烧茄子", 0);

        // The title keeps the # marks, while the join extra below has them stripped.
        assertEquals("#家常菜#", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        View list = topic.findViewById(R.id.pull_load_more_rv_talk_topic);
        shown(list, "晒晒你的家常菜");
        final View row = ((View) shown(list, "#家常菜#红烧茄子").getParent());
        assertNull(byText(list, "不带话题的一条"));

        click(row.findViewById(R.id.tv_talk_item_like));
        waitFor("the like stored and shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talk.getAsJsonArray("likes").toString().contains("10001")
                        && "1".contentEquals(((TextView) row.findViewById(R.id.tv_talk_item_like)).getText());
            }
        });

        // Joining starts the photo picker with the bare topic name as topicName.
        click(byText(list, "参与这个话题"));
        Intent join = shadowOf(topic).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("家常菜", join.getStringExtra("topicName"));
    }

    @Test
    public void recipeLinkListsItsWorks() {
        // Setting recipeId on the seeded talk makes its topic link open the recipe's works instead
        // of a plain topic.
        seedTalk("10003", "#麻婆豆腐#第一次做").addProperty("recipeId", "20001");
        TalkTopicDetail works = (TalkTopicDetail) follow(openSquare(), "#麻婆豆腐#第一次做", 0);

        RecyclerView list = recycler(works.findViewById(R.id.pull_load_more_rv_talk_topic));
        shown(list, "上传我的学做");
        shown(list, "我也学做");
        shown(list, "#麻婆豆腐#第一次做");
        // The description is read from the server's recipes table, so the check does not depend on
        // its wording.
        JsonObject recipe = server.find("recipes", "id", "20001");
        shown(list, recipe.get("description").getAsString());
    }

    /**
     * Taps the square tab and returns the square page's root view.
     */
    private View openSquare() {
        MainActivity main = openTalkTab();
        click(main.findViewById(R.id.tv_talk_square));
        return page(main, SquareTalkFragment.class).getView();
    }

    /** Taps the n-th link in the talk showing text, and starts what it opens. */
    private Activity follow(View square, String text, int n) {
        TextView content = (TextView) shown(square, text);
        ((Spanned) content.getText()).getSpans(0, text.length(), URLSpan.class)[n].onClick(content);
        // The content's context is the activity hosting the square, which next takes the started
        // activity from.
        return next((Activity) content.getContext());
    }
}
