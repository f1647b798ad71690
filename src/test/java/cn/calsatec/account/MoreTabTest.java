/*
 * Drives the main screen's "more" tab through the account helpers. One test logs a test-server
 * user in, checks the header name and that each entry starts its own screen, then checks that
 * logging out clears the login, the session and the header and unbinds the device. The other test
 * withdraws privacy consent through a confirm dialog. Every check of a started screen comes after
 * startedBefore, so the queue of started intents holds only what the click under test launched.
 */
package cn.calsatec.account;

import android.app.Dialog;
import android.widget.TextView;

import com.admobile.android.manage.notify.ui.NotificationConfigActivity;

import org.junit.Test;

import cn.calsatec.R;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.PermissionListActivity;
import cn.calsatec.ui.activities.AboutActivity;
import cn.calsatec.ui.activities.BasketActivity;
import cn.calsatec.ui.activities.HistoryActivity;
import cn.calsatec.ui.activities.KitchenStoryActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.MyCollectionActivity;
import cn.calsatec.ui.activities.PrivacyDescActivity;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.ecook.xcsufeedback.FeedbackActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The "more" tab: header, entries, withdrawing consent, logging out. */
public class MoreTabTest extends AccountTestCase {

    @Test
    public void loggedInHeaderEntriesAndLogout() {
        // The expected header "厨友0051" comes from serverUser's title: "厨友" plus
        // "13911110051".substring(7), which is "0051".
        String id = serverUser("13911110051", "pw0051").get("id").getAsString();
        login("13911110051", "pw0051");
        MainActivity main = launch(MainActivity.class);
        click(clickable(main, "更多"));
        TextView header = main.findViewById(R.id.frag_tv_login);
        waitText(header, "厨友0051");
        // Drains the intents started while the tab opened, so each entry below is checked against
        // its own started intent.
        startedBefore(main);
        Object[][] entries = {{"我的收藏", MyCollectionActivity.class}, {"浏览记录", HistoryActivity.class},
                {"厨房故事", KitchenStoryActivity.class}, {"菜篮子", BasketActivity.class}, {"关于我们", AboutActivity.class},
                {"意见反馈", FeedbackActivity.class}, {"隐私政策", NotificationConfigActivity.class},
                {"权限设置", PermissionListActivity.class}};
        // Each click starts one intent, which is consumed right away, so the next entry again
        // finds only its own.
        for (Object[] e : entries) {
            click(clickable(main, (String) e[0]));
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Waits until the login has bound this device to the user on the test server; the later
        // wait for null shows that logout removed that binding.
        waitDevice(id);
        click(main.findViewById(R.id.frg_more_quit_login));
        assertFalse(loggedIn());
        assertEquals("", new SharedPreferencesUtil().getSession());
        assertEquals("登陆／注册帐号", header.getText().toString());
        waitDevice(null);
        click(clickable(main, "登陆／注册帐号"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawConsent() {
        // Consent is saved as agreed before launch, so reading false after the dialog shows the
        // withdrawal's effect.
        new SharedPreferencesUtil().saveProtocolAgree(true);
        MainActivity main = launch(MainActivity.class);
        click(clickable(main, "更多"));
        startedBefore(main);
        click(clickable(main, "撤回隐私政策授权"));
        Dialog dialog = latestDialog();
        click(byText(dialog.getWindow().getDecorView(), "确定"));
        assertFalse(new SharedPreferencesUtil().getProtocolAgree());
        assertEquals(PrivacyDescActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
