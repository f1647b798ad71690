/*
 * Tests the question detail screen: adopting an answer, paying for an unpaid cash question, and
 * writing then editing an answer. openDetail() launches the detail by question id and waits for
 * its title and content view; MineAndInviteTest uses it too. The question and answer rows added
 * through QaTestCase are the objects the server changes, so the tests read status, result and
 * coins straight from them. WalletRoutes.PAID is a static switch for the payment outcome, set only
 * inside try and reset in finally.
 */
package cn.calsatec.qa;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.server.WalletRoutes;
import cn.calsatec.ui.activities.AnswerActivity;
import cn.calsatec.ui.activities.QuestionDetailActivity;

import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;

/** A question's detail (adopt, pay) and its answers (answer, edit the answer). */
public class QuestionDetailTest extends QaTestCase {

    /**
     * Waits for the "问题详情" title and the question content view, since both show only after the
     * load.
     */
    static QuestionDetailActivity openDetail(JsonObject question) {
        final QuestionDetailActivity detail = launch(QuestionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("questionId", str(question, "id")));
        waitFor("the question shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(detail.getWindow().getDecorView(), "问题详情") != null
                        && detail.findViewById(R.id.tv_question_item_content) != null;
            }
        });
        return detail;
    }

    @Test
    public void theAskerAdoptsAnAnswerAndTheUnpaidQuestionIsPaidOnlyByTheBillingService() {
        signIn("13800000002", "secret2");
        final JsonObject q = addQuestion("10002", "清蒸鲈鱼要蒸几分钟，水开后放还是冷水放", "20", "coin", 1);
        final JsonObject a = addAnswer(q, "10003", "水开后放，大火蒸八分钟，关火再焖两分钟");
        JsonObject answerer = server.find("users", "id", "10003");
        // Coin balance before the adopt, to check the reward is added once.
        int coins = answerer.get("coins").getAsInt();
        final QuestionDetailActivity detail = openDetail(q);
        click(byText(detail, "采纳"));
        waitForToast("采纳成功");
        waitFor("the adopt button gone after the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(detail.getWindow().getDecorView(), "采纳") == null;
            }
        });
        // Adopting sets the question's status to 2 and the answer's result to 1 on the same row
        // objects.
        assertEquals(2, q.get("status").getAsInt());
        assertEquals(1, a.get("result").getAsInt());
        // The answerer gains exactly the reward: with reward "20" and 100 coins before, the
        // balance becomes 120.
        assertEquals(coins + 20, answerer.get("coins").getAsInt());

        // A cash question with status 0 has not been paid yet, so the detail offers the payment
        // button.
        final JsonObject unpaid = addQuestion("10002", "现金悬赏：怎样腌出不咸不淡的咸鸭蛋", "5", "cny", 0);
        QuestionDetailActivity pay = openDetail(unpaid);
        assertEquals("去支付", ((TextView) pay.findViewById(R.id.tv_question_bottom)).getText().toString());
        click(pay.findViewById(R.id.btn_question_bottom));
        waitFor("the payment sheet", paymentSheet());
        // tapSlowly waits out the buy button's 800 ms guard against double taps.
        tapSlowly(popup(R.id.tv_buy));
        waitForToast("支付失败");
        // With PAID false the payment fails and the question stays at status 0.
        assertEquals(0, unpaid.get("status").getAsInt());

        // Static and shared with every test, so it is reset in finally even if the wait below
        // fails.
        WalletRoutes.PAID = true;
        try {
            click(pay.findViewById(R.id.btn_question_bottom));
            waitFor("the payment sheet", paymentSheet());
            tapSlowly(popup(R.id.tv_buy));
            waitFor("the question paid", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return unpaid.get("status").getAsInt() == 1;
                }
            });
        } finally {
            WalletRoutes.PAID = false;
        }
        // Once paid, a fresh detail hides the whole bottom bar.
        assertEquals(View.GONE, openDetail(unpaid).findViewById(R.id.rl_question_bottom).getVisibility());
    }

    @Test
    public void anAnswerIsWrittenAndThenEdited() {
        final String uid = signIn("13800000001", "secret1");
        JsonObject q = addQuestion("10002", "炒青菜怎样才能保持翠绿不发黄", "10", "coin", 1);
        QuestionDetailActivity detail = openDetail(q);
        click(detail.findViewById(R.id.btn_question_bottom));
        AnswerActivity answer = (AnswerActivity) next(detail);
        type(answer, R.id.et_publish_content, "大火快炒，出锅前再放盐");
        // btnRight is the send button of the answer screen.
        tapSlowly(answer.btnRight);
        // The answer screen finishes once the server accepts the answer.
        waitFor("the answer sent", finishing(answer));
        waitForToast("回答成功");
        List<JsonObject> mine = answersBy(q, uid);
        assertEquals(1, mine.size());
        assertEquals("大火快炒，出锅前再放盐", str(mine.get(0), "text"));

        detail = openDetail(q);
        // Now that uid has answered, the bottom button offers to edit the answer.
        assertEquals("修改答案", ((TextView) detail.findViewById(R.id.tv_question_bottom)).getText().toString());
        click(detail.findViewById(R.id.btn_question_bottom));
        final AnswerActivity edit = (AnswerActivity) next(detail);
        // Waits until the old answer is loaded into the box, so the loaded text cannot land after
        // the new text is typed.
        waitFor("my answer loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "大火快炒，出锅前再放盐".equals(((EditText) edit.findViewById(R.id.et_publish_content)).getText().toString());
            }
        });
        type(edit, R.id.et_publish_content, "焯水时加几滴油，大火快炒，出锅前再放盐");
        tapSlowly(edit.btnRight);
        waitFor("the answer changed", finishing(edit));
        waitForToast("修改成功");
        mine = answersBy(q, uid);
        // Still one answer: editing changes the existing row instead of adding a second one.
        assertEquals(1, mine.size());
        assertEquals("焯水时加几滴油，大火快炒，出锅前再放盐", str(mine.get(0), "text"));
        // Looks up the edited text on a freshly opened detail.
        byText(openDetail(q), "焯水时加几滴油，大火快炒，出锅前再放盐");
    }

    /**
     * Keeps the answers to q whose uid matches; walking backwards means a removal never shifts a
     * row that is still to be checked.
     */
    private List<JsonObject> answersBy(JsonObject q, String uid) {
        List<JsonObject> list = server.where("answers", "questionid", str(q, "id"));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!uid.equals(str(list.get(i), "uid"))) {
                list.remove(i);
            }
        }
        return list;
    }
}
