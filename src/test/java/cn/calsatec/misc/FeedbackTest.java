/*
 * Drives the feedback form end to end. It opens the form from the tab behind mine_layout, types a
 * message and an email address, and sends them. It then polls the test server until a "feedbacks"
 * row holding that message exists, and checks the email stored with it.
 */
package cn.calsatec.misc;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;

public class FeedbackTest extends MiscTestCase {

    @Test
    public void sendsFeedbackFromTheMoreTab() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.mine_layout));
        click(byText(main, "意见反馈"));
        Activity form = next(main);
        type(form, android.R.id.edit, "希望增加烘焙分类");
        type(form, android.R.id.input, "baker@recipes.example");
        click(form.findViewById(android.R.id.button1));
        // The one-element array lets the anonymous Callable pass the found row back out, since it
        // can only capture final locals.
        final JsonObject[] sent = new JsonObject[1];
        waitFor("the feedback on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The lookup holds the server's monitor, so it does not overlap other code that
                // synchronizes on the same server object.
                synchronized (server) {
                    sent[0] = server.find("feedbacks", "feedback", "希望增加烘焙分类");
                }
                return sent[0] != null;
            }
        });
        assertEquals("baker@recipes.example", sent[0].get("email").getAsString());
    }
}
