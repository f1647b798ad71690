/*
 * Drives the app from its launcher intent as a user would on a fresh install: the consent question
 * on the privacy screen, then splash, then the home feed. The first test seeds a recipe and an
 * interest in the server's tables, agrees, and checks that the choice is stored and not asked
 * again on relaunch. The second declines and checks that the home screen keeps asking through its
 * own dialog until the user agrees. An @After hook removes the seeded rows so later tests see the
 * tables as before.
 */
package cn.calsatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.bean.AdDifferentDataPo;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.PrivacyDescActivity;
import cn.calsatec.ui.activities.SplashActivity;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.widget.GoogleProtocolDialog;

import static cn.calsatec.server.Routes.obj;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The program's start: launcher, consent, splash, the home tab. */
public class StartTest extends AppTestCase {

    /**
     * Resolves the MAIN/LAUNCHER intent within this package instead of naming a class, so the test
     * starts whichever activity the manifest marks as launcher; startIntent fills in the component
     * from the package manager.
     */
    private static Activity launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return startIntent(main);
    }

    /**
     * The server starts once per JVM and keeps its tables between tests, so the rows added below
     * are removed by key after each test.
     */
    @After
    public void dropTheRecipe() {
        server.remove("recipes", "id", "20901");
        server.remove("interests", "name", "私房菜");
    }

    @Test
    public void agreeingOnAFreshInstallReachesTheHomeFeedAndIsAskedOnce() throws Exception {
        // A createtime far in the future keeps this recipe the newest, so it should be the home
        // feed's first item whatever other recipes the store holds.
        server.table("recipes").add(obj("id", "20901", "name", "开机新菜", "imageid", "7001", "authorid", "10002",
                "classid", "7136536", "subclassid", "11", "createtime", "2100-01-01 08:00:00"));
        server.table("interests").add(obj("name", "私房菜", "imageid", "8141"));
        Activity privacy = launcher();
        assertTrue(privacy instanceof PrivacyDescActivity);
        Dialog question = latestDialog();
        // The positive button is agreement, and the stored flag is checked at once, before any
        // navigation happens.
        click(((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(new SharedPreferencesUtil().getProtocolAgree());

        Activity splash = next(privacy);
        assertTrue(splash instanceof SplashActivity);
        final Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        waitFor("the newest recipe first in the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = main.findViewById(R.id.lv_home_list);
                // The list has header or footer views, so its adapter is a HeaderViewListAdapter;
                // the wrapped adapter holds AdDifferentDataPo items, and the recipe name of item 0
                // must match the seeded one.
                return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0
                        && "开机新菜".equals(((AdDifferentDataPo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                        .getItem(0)).getData().getRecipe().getName());
            }
        });
        byText(main, "开机新菜");
        waitFor("the start's check-in and interests", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for two side effects of start-up: a machines row keyed by this device's
                // id, and an interest list in preferences that includes the seeded interest.
                return server.find("machines", "machine", new GetDeviceId().getId()) != null
                        && new SharedPreferencesUtil().getAllInterests(main).contains("私房菜");
            }
        });
        // Having agreed on the privacy screen, the user must not see the home screen's own
        // protocol dialog.
        assertFalse(latestDialog() instanceof GoogleProtocolDialog);
        // back once asks for a second press, which leaves the app
        main.onBackPressed();
        assertFalse(main.isFinishing());
        waitForToast("再按一次退出APP");
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // After the relaunch, latestDialog still being the first question proves that no new
        // dialog was built, and the launcher goes straight on to splash.
        Activity again = launcher();
        assertSame("no second question", question, latestDialog());
        assertTrue(next(again) instanceof SplashActivity);
    }

    @Test
    public void aTouristIsAskedAgainOnTheHomeScreenUntilAgreeing() {
        Activity privacy = launcher();
        // Declining does not stop the app: it still goes through splash to the main screen, which
        // then shows its own protocol dialog.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Activity main = next(next(privacy));
        assertTrue(main instanceof MainActivity);
        Dialog protocol = latestDialog();
        assertTrue(protocol instanceof GoogleProtocolDialog && protocol.isShowing());

        // Disagreeing in the home dialog leaves it open and the flag false; only agreeing closes
        // it and stores the agreement.
        click(protocol.findViewById(R.id.tv_disagree));
        assertTrue(protocol.isShowing());
        assertFalse(new SharedPreferencesUtil().getProtocolAgree());
        click(protocol.findViewById(R.id.tv_agree));
        assertFalse(protocol.isShowing());
        assertTrue(new SharedPreferencesUtil().getProtocolAgree());

        // A fresh MainActivity must not build a new dialog once agreement is stored.
        launch(MainActivity.class);
        assertSame("not asked again", protocol, latestDialog());
    }
}
