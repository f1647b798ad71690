/*
 * Checks password login by phone, with its empty-password and wrong-password toasts. It also
 * checks login by e-mail, reached from the login screen's other-methods panel, where the e-mail
 * screen's OK result finishes the login screen too.
 */
package cn.calsatec.account;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import cn.calsatec.R;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.LoginEmail;
import cn.calsatec.ui.activities.PhoneLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login by phone (PhoneLogin) and by e-mail (LoginEmail, from the login screen). */
public class PasswordLoginTest extends AccountTestCase {

    @Test
    public void phonePasswordLogin() {
        String id = serverUser("13911110011", "pw0011").get("id").getAsString();
        PhoneLogin screen = launch(PhoneLogin.class);
        type(screen, R.id.phone, "13911110011");
        click(screen.findViewById(R.id.login));
        // Without a password the screen refuses on its own; a wrong one gets the server's error,
        // and no login is stored.
        waitForToast("密码不能为空");
        type(screen, R.id.password, "wrong1");
        click(screen.findViewById(R.id.login));
        waitForToast("帐号或密码错误");
        assertFalse(loggedIn());

        // login comes from the base test case; the test expects it to return the server user's id.
        assertEquals(id, login("13911110011", "pw0011"));
        assertTrue(loggedIn());
    }

    @Test
    public void emailLoginFromTheLoginScreen() {
        String id = serverUser("13911110012", "pw0012").get("id").getAsString();
        LoginActivity login = launch(LoginActivity.class);
        click(byText(login, "其他方式登录"));
        click(login.findViewById(R.id.email_login));
        LoginEmail screen = (LoginEmail) next(login);
        type(screen, R.id.email, "13911110012@mail.example");
        type(screen, R.id.password, "pw0012");
        click(screen.findViewById(R.id.cb_protocol));
        click(screen.findViewById(R.id.submit));
        // The e-mail screen finishing marks the end of the login; userId and loggedIn then read
        // what it stored locally.
        waitFinished(screen);
        assertEquals(id, userId());
        assertTrue(loggedIn());

        // LoginEmail's result closes the login screen too
        shadowOf(login).receiveResult(new Intent(login, LoginEmail.class), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(login.isFinishing());
    }
}
