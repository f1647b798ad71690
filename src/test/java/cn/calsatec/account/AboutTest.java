/*
 * Checks the About screen's agreement text and account deletion, and that a permission-list row
 * opens the system settings page for this app. Each of the four clickable spans in the protocol
 * text must open WebViewDetail with its page address, under one base, in the shopurl extra.
 * Deleting the account is confirmed in a dialog, then checked both on the server and in the local
 * login state.
 */
package cn.calsatec.account;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;

import cn.calsatec.R;
import cn.calsatec.ui.PermissionListActivity;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.ui.activities.AboutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** About (agreement pages, deleting the account) and the permission list. */
public class AboutTest extends AccountTestCase {

    @Test
    public void agreementPagesAndDeleteAccount() {
        String id = serverUser("13911110061", "pw0061").get("id").getAsString();
        login("13911110061", "pw0061");
        AboutActivity about = launch(AboutActivity.class);
        TextView protocol = about.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        String[] pages = {"%E5%AD%A6%E5%81%9A%E9%A5%AD%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html",
                "%E5%AD%A6%E5%81%9A%E9%A5%AD%E9%9A%90%E7%A7%81%E5%A3%B0%E6%98%8E.html", "third-party-list.html", "user-info-list.html"};
        // Spans are matched to pages by index, so their order in the text must follow the pages
        // array; fewer than four spans fail with an index error.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(protocol);
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewDetail.class.getName(), page.getComponent().getClassName());
            // Each click is read back with getNextStartedActivity before the next span is clicked,
            // so every intent is checked against its own page.
            assertEquals("https://app.example/html/" + pages[i], page.getStringExtra("shopurl"));
        }

        click(byText(about, "注销账号"));
        click(byText(latestDialog().getWindow().getDecorView(), "确定"));
        waitFinished(about);
        // The user row must be gone from the server, not merely logged out on the device.
        assertNull(server.find("users", "id", id));
        assertFalse(loggedIn());
        assertEquals("", userId());
    }

    @Test
    public void permissionList() {
        PermissionListActivity screen = launch(PermissionListActivity.class);
        // Gives the permission rows time to appear before the camera row is looked up by its text.
        settle(200);
        click(clickable(screen, "允许相机权限的访问"));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }
}
