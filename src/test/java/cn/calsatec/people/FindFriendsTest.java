/*
 * A stub contacts provider feeds the phone's contacts to the find-friends screens. The first test
 * lists the contacts the user does not follow, in the order the test expects. It checks that an
 * empty search gives a toast, that a search for 李 narrows the list to one row, and that clearing
 * the box brings all rows back. It then follows the cook from the find-friends screen. The second
 * test checks that the Weibo entry leads to OAuthActivity.
 */
package cn.calsatec.people;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ReadOnlyProvider;
import cn.calsatec.bean.TelLinkPo;
import cn.calsatec.ui.FindFriendActivity;
import cn.calsatec.ui.FindLinkFriendActivity;
import cn.calsatec.ui.sina.OAuthActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindFriendsTest extends PeopleTestCase {

    /** The device's contacts: name and number per row. */
    public static class Contacts extends ReadOnlyProvider {
        /**
         * Static, so each test can set the rows before the provider is queried; each row is a name
         * followed by a number.
         */
        static String[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Each row has four values, so the query's projection must name exactly four
                // columns; the first two get name and number, the last two the fixed values 0 and
                // 1.
                c.addRow(new Object[]{row[0], row[1], 0, 1});
            }
            return c;
        }
    }

    private static String name(ListView list, int row) {
        // Positions are offset by the header count, so row 0 is the first contact below the
        // headers.
        return ((TelLinkPo) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getName();
    }

    @Test
    public void findsUsersAmongThePhonesContactsAndFollowsThem() {
        String me = loginAsNew("找朋友的人").get("id").getAsString();
        JsonObject cook = newUser("汤圆师傅");
        String mobile = cook.get("mobile").getAsString();
        // 张三 carries the cook's mobile with a space after the first three digits, so it differs
        // from the stored number only in format.
        Contacts.rows = new String[][]{{"王五", "13000000005"}, {"张三", mobile.substring(0, 3) + " " + mobile.substring(3)},
                {"李四", "13000000004"}};
        // Registers the stub under the contacts authority, so the app's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        FindFriendActivity find = launch(FindFriendActivity.class);
        click(byText(find, "通讯录好友"));
        final FindLinkFriendActivity contacts = (FindLinkFriendActivity) next(find);
        shown(contacts, "未关注的联系人");
        final ListView list = (ListView) contacts.findViewById(R.id.refreshable_view);
        assertEquals("张三", name(list, 0));
        assertEquals("李四", name(list, 1));
        assertEquals("王五", name(list, 2));

        click(contacts.findViewById(R.id.searchButton));
        // An empty search box gives a toast instead of a search.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(contacts, R.id.searchEdit, "李");
        click(contacts.findViewById(R.id.searchButton));
        // Counts only contact rows by taking the header and footer views off the list's count.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("李四", name(list, 0));

        type(contacts, R.id.searchEdit, "");
        // The full list may come back only after a delay once the box is cleared, hence the wait.
        waitFor("all contacts again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".equals(name(list, 0));
            }
        });
        contacts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final FindFriendActivity again = launch(FindFriendActivity.class);
        click(byText(again, "关注"));
        shown(again, "已关注");
        // The follow row stored for the cook has me as its uid.
        assertEquals(me, where("follows", "frienduid", cook.get("id").getAsString()).get(0).get("uid").getAsString());
    }

    @Test
    public void weiboFriendsNeedTheWeiboSignIn() {
        loginAsNew("找朋友的人");
        FindFriendActivity find = launch(FindFriendActivity.class);
        click(byText(find, "新浪微博好友"));
        assertTrue(next(find) instanceof OAuthActivity);
    }
}
