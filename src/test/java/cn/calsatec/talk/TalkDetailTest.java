/*
 * Walks a logged-in user from a seeded talk on the square page, through its image preview, into
 * the talk's detail screen, and checks each action taken there. The data goes in through seedUser
 * and seedTalk, and the test then reads the same server rows (the follows table, the talk's likes
 * and comments arrays) to see what the app wrote back. Each write is checked with waitFor, polling
 * both the stored row and the shown text, so a step passes only once both agree.
 */
package cn.calsatec.talk;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.activities.TalkImagePreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A talk's images full screen, and its detail: links, likes, comments, follow the author. */
public class TalkDetailTest extends TalkTestCase {

    @Test
    public void previewLeadsToDetailWhereOneLikesCommentsAndFollows() {
        login("13800000001", "secret1");
        seedUser("10091", "阿香");
        final String text = "#家常菜#今天的红烧肉 @面点师傅 好吃";
        // Two image ids give the grid two cells, which is why tapping position 1 below shows
        // "2/2".
        final JsonObject talk = seedTalk("10091", text, "7601", "7602");
        // The mentioned user's id set here comes back in the second link's URL, next to the name
        // from the text.
        talk.addProperty("atuserids", "10003");
        MainActivity main = openTalkTab();
        click(main.findViewById(R.id.tv_talk_square));
        // shown returns the text's view; its parent is the talk's row, where the image grid is
        // looked up.
        View content = shown(page(main, SquareTalkFragment.class).getView(), text);

        GridView images = (GridView) ((View) content.getParent()).findViewById(R.id.gv_talk_item_imgs);
        images.performItemClick(images.getChildAt(1), 1, 1);
        TalkImagePreview preview = (TalkImagePreview) next(main);
        // Position 1 plus one, over two images, gives "2/2".
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_preview_num)).getText().toString());
        click(preview.findViewById(R.id.btn_look_detail));
        final TalkDetailActivity detail = (TalkDetailActivity) next(preview);

        shown(detail.getWindow().getDecorView(), "阿香");
        URLSpan[] links = ((Spanned) ((TextView) detail.findViewById(R.id.tv_talk_item_content)).getText())
                .getSpans(0, text.length(), URLSpan.class);
        // The topic link carries the name between the # marks and the author's id 10091.
        assertEquals("topic://talk_topic/?uid=家常菜&10091_normal", links[0].getURL());
        assertEquals("user://me_home/username=@面点师傅 &[{\"id\":\"10003\",\"nickname\":\"面点师傅\"}]", links[1].getURL());

        final TextView follow = (TextView) detail.findViewById(R.id.tv_recipe_follow);
        waitFor("the follow button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // seedUser's cook is followed by nobody, so the button must first read ＋关注.
                return "＋关注".contentEquals(follow.getText());
            }
        });
        click(follow);
        waitFor("the author followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The follows row for author 10091 must hold 10001, the id these checks expect for
                // the logged-in user, and the button then shows no text.
                return server.where("follows", "frienduid", "10091").toString().contains("10001") && follow.getText().length() == 0;
            }
        });

        click(detail.findViewById(R.id.tv_talk_item_like));
        waitFor("the like stored and shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talk.getAsJsonArray("likes").toString().contains("10001")
                        && "1".contentEquals(((TextView) detail.findViewById(R.id.tv_talk_item_like)).getText());
            }
        });
        // Settles and checks the count again, so a count that turns back after a late reply fails
        // here.
        settle(300);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_talk_item_like)).getText().toString());

        type(detail, R.id.et_comment, "做得真好");
        click(detail.findViewById(R.id.tv_send_comment));
        waitFor("the comment stored and shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talk.getAsJsonArray("comments").toString().contains("做得真好")
                        && byText(detail.findViewById(R.id.linear_lv_comment_detail), "做得真好") != null
                        && "1".contentEquals(((TextView) detail.findViewById(R.id.tv_talk_detail_item_comment)).getText());
            }
        });
        // Once a comment exists, the empty-comments layout must not be visible.
        assertTrue(detail.findViewById(R.id.layout_talk_detail_no_comment).getVisibility() != View.VISIBLE);
    }
}
