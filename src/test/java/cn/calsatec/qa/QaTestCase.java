package cn.calsatec.qa;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.fragment.QuestionAnswerFragment;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.util.SharedPreferencesUtil;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Store.str;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers as a returning user reaches them, on questions a test adds. */
abstract class QaTestCase extends AppTestCase {

    /** Logs in and waits until the server has bound this phone to the user, as the login does. */
    String signIn(String mobile, String password) {
        final String uid = login(mobile, password);
        waitFor("the phone bound to " + uid, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.find("machines", "uid", uid) != null;
            }
        });
        return uid;
    }

    /** The main screen's community tab on its Q&A page. */
    static MainActivity qaPage() {
        new SharedPreferencesUtil().saveProtocolAgree(true);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.talk_layout));
        click(main.findViewById(R.id.tv_talk_question_answer));
        return main;
    }

    JsonObject addQuestion(String uid, String text, String reward, String rewardtype, int status) {
        JsonObject q = obj("id", server.nextId(), "uid", uid, "text", text, "imageids", "", "reward", reward,
                "rewardtype", rewardtype, "status", status, "createtime", "2030-01-01 08:00:00", "endtime", "2031-01-01 08:00:00");
        server.table("questions").add(q);
        return q;
    }

    JsonObject addAnswer(JsonObject question, String uid, String text) {
        JsonObject a = obj("id", server.nextId(), "questionid", str(question, "id"), "uid", uid, "text", text,
                "imageids", "", "result", 0, "createtime", "2030-01-01 09:00:00");
        server.table("answers").add(a);
        return a;
    }


    /** A page of a fragment's child pager by its "type" argument. */
    static Fragment child(Fragment parent, String type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("type"))) {
                return f;
            }
        }
        return null;
    }

    static Fragment talkPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("TALK_FRG").getChildFragmentManager().getFragments()) {
            if (f instanceof QuestionAnswerFragment) {
                return f;
            }
        }
        return null;
    }

    /** A view of the payment sheet (or any popup shown last). */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static Callable<Boolean> paymentSheet() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing() && p.getContentView().findViewById(R.id.tv_buy) != null;
            }
        };
    }

    /** Taps a view that guards against double taps (800 ms). */
    static void tapSlowly(View v) {
        settle(850);
        click(v);
    }

    static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }
}
