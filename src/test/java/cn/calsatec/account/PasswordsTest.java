/*
 * Covers three ways to set a password. The e-mail reset request records a reset only for a known
 * address. The code-checked reset is reached from phone login. The change from account settings
 * checks the old password and updates both the test server's user and the local user table.
 * toastView reads toasts these screens draw in their own layout, waiting until one exists.
 */
package cn.calsatec.account;

import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calsatec.R;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.ui.AccountSettingActivity;
import cn.calsatec.ui.ForgetPassword;
import cn.calsatec.ui.PhoneForgetActivity;
import cn.calsatec.ui.ResetPassword;
import cn.calsatec.ui.activities.PhoneLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Passwords: reset by e-mail, reset by phone code, change when logged in. */
public class PasswordsTest extends AccountTestCase {

    @Test
    public void resetByEmail() {
        // This first request is for an address no user has: the screen still finishes, but no
        // reset row is stored.
        ForgetPassword screen = launch(ForgetPassword.class);
        type(screen, R.id.email, "13911110031@mail.example");
        click(screen.findViewById(R.id.submit));
        waitFinished(screen);
        assertEquals(0, server.where("passwordresets", "email", "13911110031@mail.example").size());

        serverUser("13911110031", "pw0031");
        screen = launch(ForgetPassword.class);
        type(screen, R.id.email, "13911110031@mail.example");
        click(screen.findViewById(R.id.submit));
        waitFinished(screen);
        assertEquals(1, server.where("passwordresets", "email", "13911110031@mail.example").size());
        // This toast uses a custom layout, so its text is read through toastView rather than
        // ShadowToast's plain text.
        assertEquals("重置密码的邮件已发送到13911110031@mail.example，请查收", toastView());
    }

    @Test
    public void resetByPhoneCodeFromPasswordLogin() {
        JsonObject u = serverUser("13911110032", "pw0032");
        PhoneLogin login = launch(PhoneLogin.class);
        click(login.findViewById(R.id.forget_password));
        PhoneForgetActivity screen = (PhoneForgetActivity) next(login);
        type(screen, R.id.phone, "13911110032");
        click(screen.findViewById(R.id.sendMessage));
        type(screen, R.id.code, sentCode("13911110032"));
        type(screen, R.id.password, "new1");
        click(screen.findViewById(R.id.submit));
        // "new1" has 4 characters, under the 6 the screen requires, so it is refused at once and
        // the toast can be read without waiting.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.password, "new0032");
        click(screen.findViewById(R.id.submit));
        waitFinished(screen);
        // u is the object serverUser added to the users table, so the server's change is read
        // straight from it.
        assertEquals("new0032", u.get("password").getAsString());
        assertEquals(u.get("id").getAsString(), login("13911110032", "new0032"));
    }

    @Test
    public void changeFromAccountSettings() {
        JsonObject u = serverUser("13911110033", "pw0033");
        login("13911110033", "pw0033");
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        click(clickable(settings, "修改密码"));
        ResetPassword screen = (ResetPassword) next(settings);
        type(screen, R.id.oldpassword, "wrong");
        type(screen, R.id.newpassword, "new0033");
        click(screen.findViewById(R.id.submit));
        assertEquals("原密码错误", toastView());
        // A wrong old password keeps the screen open and leaves the server's password as it was.
        assertFalse(screen.isFinishing());
        assertEquals("pw0033", u.get("password").getAsString());

        type(screen, R.id.oldpassword, "pw0033");
        click(screen.findViewById(R.id.submit));
        waitFinished(screen);
        assertEquals("new0033", u.get("password").getAsString());
        // The new password must also reach the local user table; the test reads its first row.
        UserDbAdapter db = new UserDbAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor c = db.getAllNotes();
        c.moveToFirst();
        assertEquals("new0033", c.getString(c.getColumnIndex(UserDbAdapter.PASSWORD)));
        c.close();
        db.close();
    }

    /** The text of the last toast these screens show in their own layout. */
    private static String toastView() {
        waitFor("toast", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits only for any toast to exist, not for a given text.
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }
}
