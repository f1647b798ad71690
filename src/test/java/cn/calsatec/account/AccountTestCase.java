package cn.calsatec.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: users made on the server stand-in, codes it "sent", waits. */
public abstract class AccountTestCase extends AppTestCase {

    /** A user the server stand-in holds, with this phone number and password. */
    JsonObject serverUser(String mobile, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("id", server.nextId());
        u.addProperty("title", "厨友" + mobile.substring(7));
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("email", mobile + "@mail.example");
        u.addProperty("password", password);
        u.addProperty("pic", "");
        u.addProperty("region", "");
        u.addProperty("profile", "");
        server.table("users").add(u);
        return u;
    }

    JsonObject serverUserById(String id) {
        return server.find("users", "id", id);
    }

    /** The last code the stand-in "sent" to this phone (waits for it). */
    String sentCode(final String mobile) {
        waitFor("a code for " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.codes.get(mobile) != null;
            }
        });
        return server.codes.get(mobile);
    }

    static void waitFinished(final Activity a) {
        waitFor(a.getClass().getSimpleName() + " finishing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    static void waitText(final TextView v, final String text) {
        waitFor("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(v.getText());
            }
        });
    }

    /** The row or button that shows this text (its nearest clickable view). */
    static View clickable(Activity a, String text) {
        View v = byText(a, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits until the server stand-in has this device bound to uid for push, or unbound (uid null). */
    void waitDevice(final String uid) {
        final String machine = new GetDeviceId().getId();
        waitFor("device bound to " + uid, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject m = server.find("machines", "machine", machine);
                return m != null && (uid == null ? !m.has("uid") : m.has("uid") && uid.equals(m.get("uid").getAsString()));
            }
        });
    }

    /** Drops what the activity started so far (e.g. at the program's start). */
    static void startedBefore(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            continue;
        }
    }

    static String userId() {
        return new SharedPreferencesUtil().getUserid(RuntimeEnvironment.getApplication());
    }

    static boolean loggedIn() {
        return new GetUser(RuntimeEnvironment.getApplication()).isLogin();
    }
}
