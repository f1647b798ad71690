/*
 * Checks two money flows against the test server. In the wallet flow, the server holds one seeded
 * wallet and twelve bills; the page shows the totals, reaches the end of the bill list on "more"
 * without adding rows, and binds a payout account through a second screen. In the coins flow, a
 * user starting with 50 coins earns 20 from an app download, then receives 15 through the coin
 * tool. Each test seeds server tables before launching a screen and then polls with `waitFor`,
 * because the screens load their data asynchronously.
 */
package cn.calsatec.course;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.IntegralActivity;
import cn.calsatec.ui.activities.MineMoneyActivity;
import cn.calsatec.ui.activities.ResetWalletBindActivity;
import cn.calsatec.ui.user.OperatCoin;
import cn.calsatec.ui.user.OperatUserCoin;

import static cn.calsatec.server.Routes.obj;
import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and payout account, and coins. */
public class WalletAndCoinsTest extends CourseTestCase {

    @Test
    public void theWalletPagesItsBillsKeepsThemAtTheEndAndBindsAnAccount() {
        final String uid = login("13800000003", "secret3");
        // Removes wallet rows for this uid until `remove` reports none left. The wallet row added
        // next is then the only one the screen can find.
        while (server.remove("wallets", "uid", uid)) {
            continue;
        }
        server.table("wallets").add(obj("uid", uid, "balance", 12.5, "income", 30.0));
        // Adds twelve bills with ids from `server.nextId()`, descriptions "悬赏1" to "悬赏12" and
        // amounts "1.00" to "12.00".
        for (int i = 1; i <= 12; i++) {
            server.table("walletBills").add(obj("id", Integer.parseInt(server.nextId()), "uid", uid, "type", "qa_reward",
                    "description", "悬赏" + i, "amount", i + ".00", "createtime", "2030-01-01 08:00:00"));
        }
        final MineMoneyActivity wallet = launch(MineMoneyActivity.class);
        final RecyclerView bills = wallet.findViewById(R.id.recycler_money);
        waitFor("the first page of bills", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(bills) == 12;
            }
        });
        assertEquals("12.5", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("累计收入:30.0元", ((TextView) wallet.findViewById(R.id.tv_total_money)).getText().toString());
        // Row 0 holds the last bill added ("悬赏12"), not the first.
        assertEquals("悬赏12", text(bills, 0, R.id.tv_name));

        // There are no further bills, so "more" turns its label into the end marker. The list
        // stays visible and keeps exactly 12 rows, with nothing appended twice.
        click(wallet.findViewById(R.id.tv_more));
        final TextView more = wallet.findViewById(R.id.tv_more);
        waitFor("the end of the bills", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "我是有底线的".equals(more.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, bills.getVisibility());
        assertEquals(12, count(bills));

        click(wallet.findViewById(R.id.tv_bind_to_alipay));
        // The bind screen is started for a result. The test starts it itself from the captured
        // intent.
        Intent bindIntent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        ResetWalletBindActivity bind = (ResetWalletBindActivity) startIntent(bindIntent);
        type(bind, R.id.edit_account, "mian@alipay.example");
        type(bind, R.id.edit_name, "张师傅");
        click(bind.findViewById(R.id.btn_bind));
        waitFor("the account bound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // stored by the server, and its answer handled by the screen
                return "mian@alipay.example".equals(str(server.find("wallets", "uid", uid), "account"))
                        && "绑定成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // Returns result code 0 with no data. The wallet page must still show the bound account,
        // so it refreshes regardless of the result code.
        shadowOf(wallet).receiveResult(bindIntent, 0, null);
        final TextView account = wallet.findViewById(R.id.tv_money_content);
        waitFor("the bound account shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The account is shown followed by the holder's name in full-width parentheses.
                return account.getVisibility() == View.VISIBLE && account.getText().toString().contains("mian@alipay.example（张师傅）");
            }
        });
    }

    @Test
    public void coinsAreEarnedByAnAppDownloadAndGivenWithTheCoinTool() {
        String uid = login("13800000003", "secret3");
        // `me` is the live user object in the server's table, so the server's later coin updates
        // are read straight from it.
        final JsonObject me = server.find("users", "id", uid);
        // Coins start at 50. The download adds 20, giving 70, and the tool later adds 15, giving
        // 85.
        me.addProperty("coins", 50);
        IntegralActivity earn = launch(IntegralActivity.class);
        final RecyclerView apps = earn.findViewById(R.id.recycler_view);
        waitFor("the apps", filled(apps));
        assertEquals("菜价通", text(apps, 0, R.id.titleTv));
        click(apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloadBtn));
        waitForToast("20厨币已到手~");
        assertEquals(70, me.get("coins").getAsInt());
        // A one-element array lets the anonymous poll keep the intent it found for the assertions
        // after the wait.
        final Intent[] installer = new Intent[1];
        waitFor("the package downloaded and handed to the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next started activity from the application's queue, until
                // one carries the package-archive type.
                installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return installer[0] != null && "application/vnd.android.package-archive".equals(installer[0].getType());
            }
        });
        // as a content link the installer may read (a file link would throw on Android 7 and later)
        assertEquals("content", installer[0].getData().getScheme());
        // The installer must be granted read permission on the content link.
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The coin tool receives the target user through the "uid" extra.
        OperatUserCoin tool = launch(OperatUserCoin.class,
                new Intent(RuntimeEnvironment.getApplication(), OperatUserCoin.class).putExtra("uid", uid));
        click(tool.findViewById(R.id.insert));
        final OperatCoin give = (OperatCoin) next(tool);
        waitFor("the user named", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The give screen puts the user's mention text into its `insert` view once the
                // user has loaded.
                return "@面点师傅".equals(((TextView) give.findViewById(R.id.insert)).getText().toString());
            }
        });
        // Submitting with no amount shows a prompt toast, and the coin count stays at 70.
        click(give.findViewById(R.id.submit));
        waitForToast("请输入操作厨币的数目！");
        type(give, R.id.coin, "15");
        click(give.findViewById(R.id.submit));
        waitFor("the coins given", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.get("coins").getAsInt() == 85;
            }
        });
        // The grant is also logged as a coin record carrying the same mention text as its command.
        JsonObject record = server.where("coinRecords", "uid", uid).get(0);
        assertEquals("@面点师傅", str(record, "command"));
    }
}
