/*
 * Exercises actions on talks in the follow and square feeds against the test store: liking,
 * commenting, replying, deleting one's own comment, and copying, deleting and reporting a talk.
 * Each action is triggered through a row's views or the latest pop-up. A waitFor then checks both
 * the stored JSON and the feed's text, reading the very objects the test seeded. Every test logs
 * in as user 10001.
 */
package cn.calsatec.talk;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.fragment.FollowTalkFragment;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like, comment, reply, delete a comment or a talk, report and copy, from the feeds. */
public class TalkActionsTest extends TalkTestCase {

    @Test
    public void likeCommentReplyAndDeleteOwnComment() {
        login("13800000001", "secret1");
        final JsonObject talk = seedTalk("10002", "一起来做红烧肉");
        // The comment is added to the seeded talk itself before the tab opens, so the feed shows
        // it on its first load.
        talk.getAsJsonArray("comments").add(comment("10003", "看着真香"));
        final View row = row(shown(page(openTalkTab(), FollowTalkFragment.class).getView(), "一起来做红烧肉"));

        click(row.findViewById(R.id.tv_talk_item_like));
        waitFor("liked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like must be stored under 10001 and the counter must read 1.
                return talk.getAsJsonArray("likes").toString().contains("10001")
                        && "1".contentEquals(((TextView) row.findViewById(R.id.tv_talk_item_like)).getText());
            }
        });

        click(row.findViewById(R.id.tv_talk_item_comment));
        // Blank text is refused with a toast.
        send("  ");
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        click(row.findViewById(R.id.tv_talk_item_comment));
        send("我也想学");
        // A top-level comment keeps an empty targetuserid.
        waitFor("the comment stored and shown", commented(talk, row, "小厨娘：我也想学", "10001", ""));

        // Tapping another user's comment makes the next send a reply that targets 10003.
        click(byText(row, "面点师傅：看着真香"));
        send("求菜谱");
        waitFor("the reply stored and shown", commented(talk, row, "小厨娘 回复 面点师傅：求菜谱", "10001", "10003"));

        // Tapping one's own comment offers delete instead.
        click(byText(row, "小厨娘：我也想学"));
        click(popup().findViewById(R.id.btn_delete));
        waitFor("the own comment deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !talk.getAsJsonArray("comments").toString().contains("我也想学") && byText(row, "小厨娘：我也想学") == null;
            }
        });
    }

    @Test
    public void longPressCopiesReportsAndDeletesOwnTalk() {
        login("13800000001", "secret1");
        final JsonObject others = seedTalk("10003", "别人的饺子");
        final JsonObject mine = seedTalk("10001", "我的早餐");
        MainActivity main = openTalkTab();
        click(main.findViewById(R.id.tv_talk_square));
        View square = page(main, SquareTalkFragment.class).getView();
        final RecyclerView list = recycler(square);

        shown(square, "我的早餐").performLongClick();
        // Report is hidden on one's own talk.
        assertEquals(View.GONE, popup().findViewById(R.id.btn_report).getVisibility());
        click(popup().findViewById(R.id.btn_copy));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的早餐", clip.getPrimaryClip().getItemAt(0).getText().toString());

        shown(square, "我的早餐").performLongClick();
        click(popup().findViewById(R.id.btn_delete));
        waitFor("own talk deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The talk must be gone from both the store and the list.
                return server.find("talks", "id", mine.get("id").getAsString()) == null && byText(list, "我的早餐") == null;
            }
        });

        shown(square, "别人的饺子").performLongClick();
        // Delete is hidden on another user's talk.
        assertEquals(View.GONE, popup().findViewById(R.id.btn_delete).getVisibility());
        click(popup().findViewById(R.id.btn_report));
        // The choice "广告" is stored as reportType "ad", with type "talk" and the reporter's uid.
        click(byText(popup(), "广告"));
        waitFor("the report stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonElement e : server.table("reports")) {
                    JsonObject r = e.getAsJsonObject();
                    if (others.get("id").equals(r.get("mid")) && "ad".equals(r.get("reportType").getAsString())
                            && "talk".equals(r.get("type").getAsString()) && "10001".equals(r.get("uid").getAsString())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Reporting leaves the talk in the store.
        assertTrue(server.find("talks", "id", others.get("id").getAsString()) != null);
    }

    /**
     * A top-level comment: replyid and targetuserid are empty and the id is fresh.
     */
    private JsonObject comment(String uid, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("id", server.nextId());
        c.addProperty("uid", uid);
        c.addProperty("text", text);
        c.addProperty("replyid", "");
        c.addProperty("targetuserid", "");
        c.addProperty("addtime", "2025-06-01 12:00:00");
        return c;
    }

    /** Types into the comment pop-up and sends. */
    private void send(String text) {
        // Reads the latest pop-up, so it must be called right after the tap that opened the
        // comment box.
        View pop = popup();
        ((TextView) pop.findViewById(R.id.et_comment)).setText(text);
        click(pop.findViewById(R.id.tv_send_comment));
    }

    private Callable<Boolean> commented(final JsonObject talk, final View row, final String shown, final String uid, final String target) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonElement e : talk.getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    // A stored comment matches when the shown line ends with its text, e.g.
                    // "小厨娘：我也想学" ends with "我也想学", and its uid and target agree; the line must
                    // also be in the row.
                    if (shown.endsWith(c.get("text").getAsString()) && uid.equals(c.get("uid").getAsString())
                            && target.equals(c.get("targetuserid").getAsString())) {
                        return byText(row, shown) != null;
                    }
                }
                return false;
            }
        };
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
