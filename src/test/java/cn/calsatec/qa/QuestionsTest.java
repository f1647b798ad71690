/*
 * Drives the question-and-answer screens against the test's `server` fixture, checking what the
 * three list tabs show and what asking a question does. Each test first seeds rows (addQuestion,
 * or signIn plus edits to the user row), opens the page through qaPage, and then polls with
 * waitFor until the UI has caught up before asserting. The private helpers hold the repeated
 * steps: submit confirms the submit dialog, photo writes a real PNG to the cache directory, pageOf
 * waits for a list to reach a row count, and rewards waits for the six reward choices.
 */
package cn.calsatec.qa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.QuestionActivity;

import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing questions and asking a question. */
public class QuestionsTest extends QaTestCase {

    @Test
    public void theTabsListTheNewestPageAfterPageTheHighestRewardAndTheSolved() {
        // Eleven coin questions with rewards 1 to 11 are more than a first page of ten, so the
        // newest tab is forced to load a second page.
        for (int i = 1; i <= 11; i++) {
            addQuestion("10003", "第" + i + "个关于火候的问题，请大家帮忙", String.valueOf(i), "coin", 1);
        }
        addQuestion("10002", "悬赏一百元：怎样炒出锅气十足的干炒牛河", "100", "cny", 1);
        addQuestion("10002", "已经解决的问题：饺子皮怎么擀才圆", "10", "coin", 2);
        MainActivity main = qaPage();
        Fragment qa = talkPage(main);
        final RecyclerView latest = recycler(child(qa, "latest").getView());
        waitFor("the first page of the newest", pageOf(latest, 10));
        // The list is newest first: the solved question, added last, sits at row 0, the cash
        // question at row 1, and question 11 at row 2.
        assertEquals("已经解决的问题：饺子皮怎么擀才圆", text(latest, 0, R.id.tv_question_item_content));
        assertEquals("第11个关于火候的问题，请大家帮忙", text(latest, 2, R.id.tv_question_item_content));
        // Scrolling far past the end is repeated on every poll, because the next page only loads
        // once the list reaches its bottom, which can take more than one pass.
        waitFor("the next page, scrolled to the end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                latest.scrollBy(0, 5000);
                return count(latest) > 10;
            }
        });
        // Thirteen questions in all: the first page of ten held the solved one, the cash one and
        // questions 11 down to 4, so row 10 is question 3.
        assertEquals("第3个关于火候的问题，请大家帮忙", text(latest, 10, R.id.tv_question_item_content));

        click(main.findViewById(R.id.tv_question_reward_high));
        RecyclerView highest = recycler(child(qa, "highest").getView());
        // At least one row is enough here; the assertion only checks that the first row is the 100
        // yuan cash question.
        waitFor("the highest rewards", pageOf(highest, 1));
        assertEquals("悬赏 100元", text(highest, 0, R.id.tv_answer_money));

        click(main.findViewById(R.id.tv_question_resolved));
        RecyclerView solved = recycler(child(qa, "solved").getView());
        // Only one seeded question has status 2, and it is the one expected first on the solved
        // tab.
        waitFor("the solved", pageOf(solved, 1));
        assertEquals("已经解决的问题：饺子皮怎么擀才圆", text(solved, 0, R.id.tv_question_item_content));
    }

    @Test
    public void aQuestionNeedsTenCharactersAndEnoughCoinsAndKeepsItsPhoto() throws Exception {
        final String uid = signIn("13800000003", "secret3");
        final JsonObject me = server.find("users", "id", uid);
        // The user starts with 30 coins; the question that is finally asked leaves the 20 checked
        // at the end, so it costs 10.
        me.addProperty("coins", 30);
        MainActivity main = qaPage();
        click(main.findViewById(R.id.image_btn_pick_photo));
        QuestionActivity ask = (QuestionActivity) next(main);
        GridView rewards = rewards(ask);

        // Four characters is under the ten-character minimum, so submitting only shows a toast and
        // nothing is sent.
        type(ask, R.id.et_publish_content, "怎么煮饭");
        submit(ask);
        waitForToast("不能少于10个字");

        // The choice at position 2 costs more than the 30 coins held, so it is refused with the 不足
        // toast.
        rewards.performItemClick(null, 2, 0);
        waitForToast("厨币不足");

        click(((GridView) ask.findViewById(R.id.gv_publish_img)).getChildAt(0).findViewById(R.id.iv_grid_img_item));
        // The photo cell starts the picker for a result; its intent is taken from the shadow so
        // that a result can be delivered back to the same request.
        Intent picker = shadowOf(ask).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo("question.png").getPath());
        picked.add(photo("question2.png").getPath());
        // the first photo is taken away while both still upload
        synchronized (server) {
            shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(QuestionActivity.KEY_SELECTED_PHOTOS, picked));
            // The result is given time to be handled so the grid already shows both photos before
            // the first one's delete button is clicked.
            settle(50);
            click(((GridView) ask.findViewById(R.id.gv_publish_img)).getChildAt(0).findViewById(R.id.iv_delete_pic));
        }

        type(ask, R.id.et_publish_content, "电饭锅煮饭总是夹生，水和米的比例应该是多少");
        submit(ask);
        waitFor("the question asked", finishing(ask));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The last row this user owns is the question just asked; status 1 means it went out
        // without a payment step.
        JsonObject q = server.where("questions", "uid", uid).get(server.where("questions", "uid", uid).size() - 1);
        assertEquals("电饭锅煮饭总是夹生，水和米的比例应该是多少", str(q, "text"));
        assertEquals(1, q.get("status").getAsInt());
        // The photo that was kept must be stored under the image id the question row records.
        assertTrue(server.images.containsKey(str(q, "imageids")));
        assertEquals(20, me.get("coins").getAsInt());
    }

    @Test
    public void aCashRewardGoesToPaymentWhichAnswersUnpaid() {
        String uid = signIn("13800000001", "secret1");
        MainActivity main = qaPage();
        click(main.findViewById(R.id.image_btn_pick_photo));
        QuestionActivity ask = (QuestionActivity) next(main);
        GridView rewards = rewards(ask);
        // Position 3 is the cash choice: the stored row later reads reward "2" with reward type
        // "cny".
        rewards.performItemClick(null, 3, 0);
        type(ask, R.id.et_publish_content, "蒸鱼用什么火，蒸几分钟刚好熟又嫩");
        // Counting the rows first lets the test expect exactly one new row, whatever the user
        // already had.
        int before = server.where("questions", "uid", uid).size();
        submit(ask);
        waitFor("the payment sheet", paymentSheet());
        // Tapping buy ends in the payment-failed toast, yet the question row is still written,
        // with status 0, and the screen stays open with 去支付 on its right button.
        tapSlowly(popup(R.id.tv_buy));
        waitForToast("支付失败");
        List<JsonObject> mine = server.where("questions", "uid", uid);
        assertEquals(before + 1, mine.size());
        JsonObject q = mine.get(mine.size() - 1);
        assertEquals("2", str(q, "reward"));
        assertEquals("cny", str(q, "rewardtype"));
        assertEquals(0, q.get("status").getAsInt());
        assertEquals("去支付", ask.btnRight.getText().toString());
        assertTrue(!ask.isFinishing());
    }

    /** Taps 提交 and confirms. */
    private static void submit(QuestionActivity ask) {
        tapSlowly(ask.btnRight);
        AlertDialog confirm = (AlertDialog) latestDialog();
        // In this dialog the confirming action sits on the negative button, so that is the one
        // clicked.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A short settle lets the request start before callers begin polling.
        settle(50);
    }

    private static File photo(String name) throws Exception {
        // A real file is needed because the picker result passes file paths, and the upload reads
        // the image from that path.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFCC8844);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /**
     * Gives waitFor a condition that becomes true once the list holds at least `atLeast` rows, so
     * that one page or a later page can be awaited.
     */
    private static Callable<Boolean> pageOf(final RecyclerView list, final int atLeast) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) >= atLeast;
            }
        };
    }

    /** The ask screen's reward choices, once its six have come. */
    private static GridView rewards(QuestionActivity ask) {
        final GridView rewards = ask.findViewById(R.id.gv_reward);
        waitFor("the rewards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is checked for null first, because the grid has none until the
                // choices have loaded.
                return rewards.getAdapter() != null && rewards.getAdapter().getCount() == 6;
            }
        });
        return rewards;
    }
}
