/*
 * Drives the through-ticket purchase screen against the test server. `tickets()` opens that screen
 * from the bought-lessons screen and waits for the tier labels to load. The first test buys the
 * second tier twice: once while `WalletRoutes.PAID` is false, then while it is true. After each
 * attempt it checks the order table, the package table and the buy button. The second test adds a
 * fourth tier and a matching user package to the server data, then checks the remaining-lessons
 * label. `WalletRoutes.PAID` is static and the server data is shared, so every change is undone in
 * a `finally` block.
 */
package cn.calsatec.course;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.server.WalletRoutes;
import cn.calsatec.ui.activities.BoughtOnlineTeachActivity;
import cn.calsatec.ui.activities.ThroughTicketActivity;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Course tickets, bought only through the billing service. */
public class TicketTest extends CourseTestCase {

    /**
     * Opens the ticket screen by clicking the through-ticket entry on a freshly launched
     * bought-lessons screen. It waits until tier one's label starts with "10节课程券", so that later
     * reads of the tier labels see server data rather than the layout's initial text.
     */
    private ThroughTicketActivity tickets() {
        BoughtOnlineTeachActivity bought = launch(BoughtOnlineTeachActivity.class);
        click(bought.findViewById(R.id.tv_teach_through_ticket));
        final ThroughTicketActivity t = (ThroughTicketActivity) next(bought);
        waitFor("the tiers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) t.findViewById(R.id.tv_lesson_ticket_one)).getText().toString().startsWith("10节课程券");
            }
        });
        return t;
    }

    @Test
    public void aTicketStaysUnboughtUntilTheBillingServiceSaysPaid() {
        // `uid` is final so that the anonymous `Callable` below can read it inside the poll.
        final String uid = login("13800000003", "secret3");
        ThroughTicketActivity t = tickets();
        // Tier two's label joins the title and the price line with a newline.
        assertEquals("30节课程券\n¥249，任选30节在线课程", ((TextView) t.findViewById(R.id.tv_lesson_ticket_two)).getText().toString());
        click(t.findViewById(R.id.ll_lesson_ticket_two));
        click(t.findViewById(R.id.tv_through_ticket_buy));
        // With `PAID` still false the payment ends in the failure toast. An order row of type "2"
        // (the second tier) is still stored, but no `userPackages` row is, and the button keeps
        // its buy label.
        payInSheet();
        waitForToast("支付失败");
        assertEquals("2", str(server.where("packageOrders", "uid", uid).get(0), "type"));
        assertNull(server.find("userPackages", "uid", uid));
        assertEquals("立即购买", ((TextView) t.findViewById(R.id.tv_through_ticket_buy)).getText().toString());

        // Switches the billing route to answer "paid". The `finally` block restores false so other
        // tests see unpaid payments.
        WalletRoutes.PAID = true;
        try {
            click(t.findViewById(R.id.tv_through_ticket_buy));
            payInSheet();
            waitFor("the ticket paid", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.find("userPackages", "uid", uid) != null;
                }
            });
        } finally {
            WalletRoutes.PAID = false;
        }
        // A new screen is opened so that the label is read from the server again. After the
        // purchase, the buy button shows the 30 lessons left instead of the buy label.
        final ThroughTicketActivity again = tickets();
        waitFor("the lessons left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "你还可以学习30节课程".equals(((TextView) again.findViewById(R.id.tv_through_ticket_buy)).getText().toString());
            }
        });
    }

    @Test
    public void aTicketOfAFourthTierShowsWithoutWritingPastTheThreeLabels() {
        String uid = login("13800000001", "secret1");
        // Edits the server's live tier list and `userPackages` table. The `finally` block removes
        // both additions so later tests see the original data.
        JsonArray tiers = server.object("teachPackageRules").getAsJsonArray("list");
        JsonObject fourth = obj("type", "4", "title", "企业团购券", "description", "团体课程", "lessons", 100);
        tiers.add(fourth);
        JsonObject mine = obj("uid", uid, "type", "4", "remainNum", 100);
        server.table("userPackages").add(mine);
        try {
            // Type "4" has no tier label of its own, yet the buy button must still show the 100
            // lessons remaining.
            final ThroughTicketActivity t = tickets();
            waitFor("the lessons left", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "你还可以学习100节课程".equals(((TextView) t.findViewById(R.id.tv_through_ticket_buy)).getText().toString());
                }
            });
        } finally {
            tiers.remove(fourth);
            server.table("userPackages").remove(mine);
        }
    }
}
