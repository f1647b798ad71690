/*
 * Checks three screens built around web links, driving each web view through its shadow.
 * WebViewDetail loads its shopurl extra, takes the title the page reports and finishes on back.
 * KitchenDetailActivity loads its goodsUrl with a user agent carrying " MagicKitchen/" and
 * finishes on 返回. MessageUrlDialog starts nothing on its negative button and opens the link in
 * WebViewDetail on its positive one.
 */
package cn.calsatec.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.calsatec.R;
import cn.calsatec.popwindow.MessageUrlDialog;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.ui.activities.EventActivity;
import cn.calsatec.ui.activities.KitchenDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends MiscTestCase {

    @Test
    public void webPageTakesThePagesTitleAndGoesBack() {
        String url = "https://events.recipe-site.example/act/61001";
        WebViewDetail page = launch(WebViewDetail.class, new Intent(RuntimeEnvironment.getApplication(), WebViewDetail.class)
                .putExtra("shopurl", url).putExtra("shoptitle", ""));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calls the chrome client directly, as the web view would once the page's title arrives.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "春季家常菜大赛");
        assertEquals("春季家常菜大赛", ((TextView) page.findViewById(R.id.title)).getText().toString());
        click(page.findViewById(R.id.backlayout));
        assertTrue(page.isFinishing());
    }

    @Test
    public void kitchenPageTellsAShareLinkWhoIsAsking() {
        String url = "https://stories.recipe-site.example/story/60004?from=ecook_share";
        KitchenDetailActivity page = launch(KitchenDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KitchenDetailActivity.class).putExtra("goodsUrl", url));
        WebView web = (WebView) page.findViewById(R.id.story_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains(" MagicKitchen/"));
        click(byText(page, "返回"));
        assertTrue(page.isFinishing());
    }

    /** The dialog ReportView shows for a link in the server's answer. */
    @Test
    public void messageDialogOpensTheLinkTheServerReturned() {
        // EventActivity only serves as the host for the dialog and the source of any started
        // activity.
        Activity host = launch(EventActivity.class);
        String link = "https://events.recipe-site.example/rules";
        new MessageUrlDialog(host).dialog(link, "举报已收到，查看社区规范？");
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves no started activity behind.
        assertNull(shadowOf(host).getNextStartedActivity());

        // A new dialog is built for the positive case instead of reusing the first one.
        new MessageUrlDialog(host).dialog(link, "举报已收到，查看社区规范？");
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewDetail.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("shopurl"));
    }
}
