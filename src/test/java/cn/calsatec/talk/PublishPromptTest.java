/*
 * Checks the pop-ups that urge a cook to publish a talk: one for a cook who registered three days
 * ago and has not posted, and one shown after a registration broadcast once the square feed has
 * been scrolled. Pop-ups are read as the latest PopupWindow Robolectric recorded and told apart by
 * the id of the button inside them. Broadcasts the app sends are read back from the shadow
 * application's record.
 */
package cn.calsatec.talk;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.ui.activities.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The prompts to publish, after registering and on a new cook's third or seventh day. */
public class PublishPromptTest extends TalkTestCase {

    @Test
    public void aCookWhoHasNotPostedIsPromptedOnTheThirdDay() {
        JsonObject u = seedUser("10097", "新来的厨友");
        u.addProperty("mobile", "13800000097");
        u.addProperty("password", "secret");
        // createtime is set to exactly three days before now, in the store's date format, so login
        // falls on the third day.
        u.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        login("13800000097", "secret");
        openTalkTab();
        PopupWindow prompt = prompt(R.id.tv_get);
        click(prompt.getContentView().findViewById(R.id.tv_get));
        assertFalse(prompt.isShowing());

        // Once the cook has a talk, reopening the tab must not broadcast notify_publish_talk; the
        // broadcast record is cleared first so only intents sent from here count.
        seedTalk("10097", "第一条食话");
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        shown(page(openTalkTab(), SquareTalkFragment.class).getView(), "第一条食话");
        // Gives any delayed prompt time to fire before checking.
        settle(1500);
        assertFalse(sent("notify_publish_talk"));
    }

    @Test
    public void aNewlyRegisteredCookIsPromptedThenAskedToPublishOnTheThirdPage() {
        // Talks numbered 0 to 20 give the square enough rows to scroll through several pages.
        for (int i = 0; i < 21; i++) {
            seedTalk("10002", "广场上的第" + i + "条");
        }
        MainActivity main = openTalkTab();
        // Sending Phone_action brings up the first prompt, the one with the getTv button.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Phone_action"));
        click(prompt(R.id.getTv).getContentView().findViewById(R.id.getTv));

        final RecyclerView list = recycler(page(main, SquareTalkFragment.class).getView());
        shown(list, "广场上的第20条");
        waitFor("the publish prompt after three more pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls 5000 pixels further, so new pages keep loading until the
                // prompt with tv_get shows.
                list.scrollBy(0, 5000);
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p.isShowing() && p.getContentView().findViewById(R.id.tv_get) != null;
            }
        });
    }

    private static boolean sent(String action) {
        // Scans every broadcast recorded since the last clear.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the prompt pop-up whose button has this id. */
    private static PopupWindow prompt(final int button) {
        // A one-element array lets the callback hand the window back out.
        final PopupWindow[] shown = new PopupWindow[1];
        waitFor("the prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                View v = shown[0] == null ? null : shown[0].getContentView().findViewById(button);
                // No window, a window without this button, or one already dismissed all keep the
                // wait going.
                return v != null && shown[0].isShowing();
            }
        });
        return shown[0];
    }
}
