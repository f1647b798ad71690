/*
 * Exercises the shop tab's web view through Robolectric's ShadowWebView. It covers the page loaded
 * first, the back button and progress dialog around page loads, and the login gate on my orders.
 * It also covers how the WebViewClient routes goods, recipe, tel, other-app and share links, and
 * the geolocation prompt. openShop must run first in each test, because it makes the shadow report
 * page loads that the fragment's load callbacks depend on.
 */
package cn.calsatec.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calsatec.R;
import cn.calsatec.fragment.ShopFragment;
import cn.calsatec.http.Constant;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.GoodsActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.view.CustomProgressDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends MiscTestCase {

    /**
     * The URL the shop loads when opened; the test expects the my-orders image to be visible while
     * it is shown.
     */
    static final String HOME = "https://mall.shop.example/?from=ecook_show_mine";

    static ShopFragment openShop(MainActivity main) {
        click(main.findViewById(R.id.shop_layout));
        // The fragment is found by the tag SHOP_FRG under which the tab added it.
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().findFragmentByTag("SHOP_FRG");
        // from here on the web view reports its page loads, as a real one does
        shadowOf(shop.webView).performSuccessfulPageLoadClientCallbacks();
        return shop;
    }

    /**
     * Returns the most recently shown CustomProgressDialog, or null if none was shown; other kinds
     * of dialog are skipped.
     */
    static Dialog progress() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgressDialog) {
                last = d;
            }
        }
        return last;
    }

    /** A tap on a link the shop keeps: it loads it once, itself, in its own web view. */
    static void visit(ShopFragment shop, String url) {
        ShadowWebView web = shadowOf(shop.webView);
        // Pushing the URL onto history first gives the web view a page to go back from, as
        // following a link in a real one would.
        web.pushEntryToHistory(url);
        // true means the client took the URL instead of letting the web view handle it; the
        // loaded-URL check then shows the client loaded it in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(shop.webView, url));
        idle();
        assertEquals(url, web.getLastLoadedUrl());
    }

    @Test
    public void shopPageGoesBackAndOpensMyOrders() {
        MainActivity main = launch(MainActivity.class);
        ShopFragment shop = openShop(main);
        View page = shop.getView();
        ShadowWebView web = shadowOf(shop.webView);
        assertEquals(HOME, web.getLastLoadedUrl());
        // Puts the home page in history so the first visited page has an entry below it for the
        // back button.
        web.pushEntryToHistory(HOME);
        View mine = page.findViewById(R.id.mine_Image);
        assertEquals(View.VISIBLE, mine.getVisibility());

        // a page load shows the progress while the page loads
        visit(shop, "https://mall.shop.example/list?c=1");
        // The progress dialog exists but is hidden again, because the shadow reported the load as
        // finished during the same idle.
        assertTrue(progress() != null && !progress().isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.backlayout_shop).getVisibility());
        click(page.findViewById(R.id.backlayout_shop));
        assertEquals(1, web.getGoBackInvocations());

        // my orders needs a user
        visit(shop, HOME);
        click(mine);
        // With no user logged in, the tap starts the login screen instead of loading my orders.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13800000001", "secret1");
        // Returns to the home page after login so the second tap on the my-orders image loads
        // GET_MALL_MINE_URL in the shop's own web view.
        visit(shop, HOME);
        click(mine);
        assertEquals(Constant.GET_MALL_MINE_URL, web.getLastLoadedUrl());
    }

    @Test
    public void shopRoutesItsLinks() {
        MainActivity main = launch(MainActivity.class);
        ShopFragment shop = openShop(main);
        WebView view = shop.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        String goodsUrl = "https://mall.shop.example/getGoodDetail?id=8";
        // A goods detail link leaves the shop: GoodsActivity opens and loads the same URL in its
        // own web view.
        assertTrue(client.shouldOverrideUrlLoading(view, goodsUrl));
        GoodsActivity goods = (GoodsActivity) startIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(goodsUrl, shadowOf((WebView) goods.findViewById(R.id.webview)).getLastLoadedUrl());

        // A recipe page link becomes a NewRecipDetail start, with the query id 20003 as the _id
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.recipes.example/recipes/viewContent.shtml?id=20003"));
        Intent recipe = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRecipDetail.class.getName(), recipe.getComponent().getClassName());
        assertEquals("20003", recipe.getStringExtra("_id"));

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008001234"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // another shopping app's link is dropped while that app is not installed
        assertTrue(client.shouldOverrideUrlLoading(view, "taobao://item.taobao.com/item.htm?id=1"));
        // The link is still claimed, returning true, yet no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // a page to share: the share panel opens on it
        visit(shop, "https://mall.shop.example/goods/8?from=ecook_share");
        View share = shop.getView().findViewById(R.id.share_Image);
        assertEquals(View.VISIBLE, share.getVisibility());
        click(share);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());

        // a page gets the location only if the user allows it
        final List<Boolean> answers = new ArrayList<Boolean>();
        // Calls the chrome client directly, as the web view would when a page asks for location;
        // the answer comes back only through the callback.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://mall.shop.example", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(allow);
            }
        });
        // No answer yet: the client shows a dialog and waits for the user.
        assertTrue(answers.isEmpty());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button answers exactly once, with allow set to false.
        assertEquals(Arrays.asList(false), answers);
    }
}
