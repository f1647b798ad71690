/*
 * Tests the "my questions and answers" screen and inviting people to answer a question, on
 * questions added by the QaTestCase helpers. page() finds a tab's fragment by class among the
 * activity's fragments, row() scrolls a list so the wanted row is bound, and field() reads a
 * fragment's private lists by reflection. The invite test swaps the whole follows table for two
 * rows of its own and restores the saved copy in finally, so the next tests see the seed rows
 * again.
 */
package cn.calsatec.qa;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;

import cn.calsatec.R;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.fragment.AttentionFragment;
import cn.calsatec.fragment.IntelligentFragment;
import cn.calsatec.fragment.MineAnswerFragment;
import cn.calsatec.fragment.MineQuestionFragment;
import cn.calsatec.ui.activities.InviteToAnswerActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.MineQuestionAnswerActivity;
import cn.calsatec.ui.activities.QuestionDetailActivity;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;

/** A user's questions and answers, and inviting people to answer. */
public class MineAndInviteTest extends QaTestCase {

    @Test
    public void myHomePageListsMyQuestionsAndMyAnswers() {
        // Logs in with a seeded account; uid is that user's id.
        String uid = signIn("13800000001", "secret1");
        addQuestion(uid, "我的问题：面包为什么烤出来很硬", "10", "coin", 1);
        // The second question belongs to user 10002 and only the answer is uid's, so it must show
        // under my answers and not under my questions.
        addAnswer(addQuestion("10002", "别人的问题：腊肉怎么保存才不坏", "10", "coin", 1), uid, "我的回答：挂在阴凉通风处");
        MeHomePageActivity home = launch(MeHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeHomePageActivity.class).putExtra("id", uid));
        click(home.findViewById(R.id.ll_me_home_question));
        MineQuestionAnswerActivity mine = (MineQuestionAnswerActivity) next(home);
        assertEquals("我的问答", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView questions = recycler(page(mine, MineQuestionFragment.class).getView());
        waitFor("my questions", filled(questions));
        assertEquals("我的问题：面包为什么烤出来很硬", text(questions, 0, R.id.tv_question_item_content));
        // Switches to the answers tab; the answers fragment is looked up only after this tap.
        click(mine.findViewById(R.id.tv_answer));
        RecyclerView answers = recycler(page(mine, MineAnswerFragment.class).getView());
        waitFor("my answers", filled(answers));
        assertEquals("别人的问题：腊肉怎么保存才不坏", text(answers, 0, R.id.tv_question_item_content));
        assertEquals("我的回答：挂在阴凉通风处", text(answers, 0, R.id.tv_answer_item_content));
    }

    @Test
    public void theAskerInvitesARecommendedPersonAndAContact() throws Exception {
        String uid = signIn("13800000001", "secret1");
        // table() gives the live array the routes read, so changing it changes what the server
        // serves; saved is a deep copy to put back later.
        JsonArray follows = server.table("follows");
        JsonArray saved = follows.deepCopy();
        // contacts arrive 面点师傅, 老王的厨房; sorted by pinyin 老王 comes first
        while (follows.size() > 0) {
            follows.remove(0);
        }
        // Two contacts in this order: 10003 first, then 10002, which the expected invite list
        // below treats as 老王的厨房.
        follows.add(obj("uid", uid, "frienduid", "10003"));
        follows.add(obj("uid", uid, "frienduid", "10002"));
        try {
            JsonObject q = addQuestion(uid, "新买的铁锅怎么开锅，要用猪油吗", "10", "coin", 1);
            QuestionDetailActivity detail = QuestionDetailTest.openDetail(q);
            click(byText(detail, "邀请TA来回答"));
            InviteToAnswerActivity invite = (InviteToAnswerActivity) next(detail);

            RecyclerView smart = recycler(page(invite, IntelligentFragment.class).getView());
            waitFor("people to invite", filled(smart));
            // Looks up the first recommended person's id by the name the row shows; find() returns
            // the first user with that title.
            String first = str(server.find("users", "title", text(smart, 0, R.id.tv_friend_name)), "id");
            row(smart, 0).performClick();
            // Tapping a row adds the person to the activity's totalSelectedList.
            assertEquals(1, invite.totalSelectedList.size());

            click(invite.findViewById(R.id.tv_attention));
            AttentionFragment attention = (AttentionFragment) page(invite, AttentionFragment.class);
            RecyclerView contacts = recycler(attention.getView());
            waitFor("my contacts", filled(contacts));
            // Taps every contact row named 老王的厨房; with one such contact that is one tap.
            for (int i = 0; i < count(contacts); i++) {
                if ("老王的厨房".equals(text(contacts, i, R.id.tv_at_username))) {
                    row(contacts, i).performClick();
                }
            }
            // Two picks: the recommended person and the contact.
            assertEquals(2, invite.totalSelectedList.size());
            // the list kept for filtering still holds every contact once
            assertEquals(names(field(attention, "ContactList")), names(field(attention, "ContactListTemp")));

            click(invite.tvInviteConfirm);
            waitForToast("邀请成功");
            List<String> invited = new ArrayList<String>();
            // Collects the uid of every invites row for this question; both lists are sorted, so
            // the order of sending does not matter.
            for (JsonObject i : server.where("invites", "questionid", str(q, "id"))) {
                invited.add(str(i, "uid"));
            }
            Collections.sort(invited);
            List<String> expected = new ArrayList<String>(Arrays.asList(first, "10002"));
            Collections.sort(expected);
            assertEquals(expected, invited);
        } finally {
            // Runs even when an assertion fails, so the follows table is always put back to the
            // saved rows.
            while (follows.size() > 0) {
                follows.remove(0);
            }
            follows.addAll(saved);
        }
    }

    /**
     * Scrolls first so the row is laid out; findViewHolderForAdapterPosition gives null for an
     * unbound position, and the brief settle lets the layout happen.
     */
    private static android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the first fragment of the activity that is an instance of cls, or null when there is
     * none.
     */
    private static Fragment page(FragmentActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<AtPersonBean.ContactListBean> field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (List<AtPersonBean.ContactListBean>) f.get(o);
    }

    /**
     * Sorts the nicknames, so two lists compare equal when they hold the same names, duplicates
     * included, in any order.
     */
    private static List<String> names(List<AtPersonBean.ContactListBean> list) {
        List<String> out = new ArrayList<String>();
        for (AtPersonBean.ContactListBean c : list) {
            out.add(c.getNickname());
        }
        Collections.sort(out);
        return out;
    }
}
