/*
 * Walks two sign-up paths. The four-step path chains phone, code, password and profile screens,
 * each opened from the one before; the profile submit creates the server user and logs in, after
 * which every earlier screen must also have finished. The one-screen form takes phone, code and
 * password together, opens its agreement page from a link in the checkbox text, and refuses to
 * register until that box is ticked. Both tests end by logging in again with the chosen password.
 */
package cn.calsatec.account;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.calsatec.R;
import cn.calsatec.ui.PasswordActivity;
import cn.calsatec.ui.RegisterActivity;
import cn.calsatec.ui.VerificationActivity;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.ui.activities.CompleteMessageActivity;
import cn.calsatec.ui.activities.NewRegisterActivity;
import cn.calsatec.ui.weibo.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration in four steps, and on one screen with its agreement pages. */
public class RegistrationTest extends AccountTestCase {

    @Test
    public void fourStepRegistration() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.phone, "13911110021");
        click(register.findViewById(R.id.next));
        VerificationActivity verify = (VerificationActivity) next(register);
        // sentCode waits for the code that the phone screen's next button requested.
        String code = sentCode("13911110021");
        int[] boxes = {R.id.one, R.id.two, R.id.three, R.id.foure};
        // Box i gets code.substring(i, i + 1), the code's i-th character, so the code must have at
        // least four characters.
        for (int i = 0; i < 4; i++) {
            type(verify, boxes[i], code.substring(i, i + 1));
        }
        click(verify.findViewById(R.id.next));
        PasswordActivity password = (PasswordActivity) next(verify);
        // "abc12" is five characters, one short of the six the screen asks for.
        type(password, R.id.password, "abc12");
        click(password.findViewById(R.id.next));
        waitForToast("密码不能小于6位");
        type(password, R.id.password, "abc123");
        click(password.findViewById(R.id.next));
        CompleteMessageActivity complete = (CompleteMessageActivity) next(password);
        type(complete, R.id.title, "新厨友0021");
        type(complete, R.id.region, "杭州");
        type(complete, R.id.profile, "爱做汤");
        click(complete.findViewById(R.id.male));
        click(complete.findViewById(R.id.submit));
        waitFinished(complete);

        JsonObject u = server.find("users", "mobile", "13911110021");
        assertEquals("新厨友0021", u.get("title").getAsString());
        assertEquals("杭州", u.get("region").getAsString());
        // Ticking male is stored as sex "1".
        assertEquals("1", u.get("sex").getAsString());
        assertEquals(u.get("id").getAsString(), userId());
        assertTrue(loggedIn());
        // The three earlier screens must have finished as well, not only the last one.
        waitFinished(register);
        waitFinished(verify);
        waitFinished(password);
        assertEquals(u.get("id").getAsString(), login("13911110021", "abc123"));
    }

    @Test
    public void oneScreenRegistration() {
        NewRegisterActivity screen = launch(NewRegisterActivity.class);
        Spanned agreement = (Spanned) ((CheckBox) screen.findViewById(R.id.cb_protocol)).getText();
        // The first clickable span in the checkbox text is clicked directly, as a tap on that link
        // would be.
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(screen.findViewById(R.id.cb_protocol));
        Activity page = next(screen);
        assertEquals(WebViewDetail.class, page.getClass());
        assertTrue(page.getIntent().getStringExtra("shopurl").endsWith(".html"));

        type(screen, R.id.phone, "13911110022");
        click(screen.findViewById(R.id.register_sendMessage));
        type(screen, R.id.edit_verification_code, sentCode("13911110022"));
        type(screen, R.id.edit_login_password, "pw0022");
        click(screen.findViewById(R.id.bt_next));
        // Code and password are already filled, so this toast is due to the unticked box alone.
        waitForToast("请勾选用户隐私协议");
        click(screen.findViewById(R.id.cb_protocol));
        click(screen.findViewById(R.id.bt_next));
        waitFinished(screen);

        String id = server.find("users", "mobile", "13911110022").get("id").getAsString();
        assertEquals(id, userId());
        // A new registration then opens the profile screen.
        assertEquals(Setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, login("13911110022", "pw0022"));
    }
}
