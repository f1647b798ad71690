/*
 * Exercises the account area through its real screens against the server: settings rows and
 * log-out, binding a phone to an email-only account, editing the profile with an avatar picked
 * from the gallery, turning a photo in CameraTemp, and choosing interests. Each test creates its
 * own user with a distinct phone number and logs in through the login screens. Assertions read the
 * server's user JsonObject, which the server updates in place, so later changes show in the same
 * object, and local preferences.
 */
package cn.calsatec.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.AccountSettingActivity;
import cn.calsatec.ui.CompleteTipActivity;
import cn.calsatec.ui.FindFriendActivity;
import cn.calsatec.ui.LoginEmail;
import cn.calsatec.ui.TieSendMessageActivity;
import cn.calsatec.ui.activities.GoodsActivity;
import cn.calsatec.ui.activities.SelectInterestActivity;
import cn.calsatec.ui.weibo.CameraTemp;
import cn.calsatec.ui.weibo.Setting;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings (cache, friends, shop pages, phone binding, log out), profile and avatar (photo turned in CameraTemp), interests. */
public class AccountSettingsTest extends AccountTestCase {

    @Test
    public void rowsOpenTheirPagesAndLogOut() {
        String id = serverUser("13911110041", "pw0041").get("id").getAsString();
        login("13911110041", "pw0041");
        AccountSettingActivity screen = launch(AccountSettingActivity.class);
        assertEquals("版本号v1.0", ((TextView) screen.findViewById(R.id.pinfo)).getText().toString());
        // Each row either shows a toast or starts an activity; the started intent is read right
        // after the click so it is not confused with the next row's.
        click(clickable(screen, "清理缓存"));
        waitForToast("删除缓存成功！");
        click(clickable(screen, "添加好友"));
        assertEquals(FindFriendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(clickable(screen, "收货地址"));
        Intent goods = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The shop rows both open GoodsActivity and pass their target address in the goodsUrl
        // extra.
        assertEquals("https://mall.shop.example/usr/getDeliveryReceivedAddress", goods.getStringExtra("goodsUrl"));
        click(clickable(screen, "商家登录"));
        assertEquals("https://seller.shop.example/", shadowOf(screen).getNextStartedActivity().getStringExtra("goodsUrl"));

        // waitDevice is run before log-out with the user id and after it with null, so the device
        // state is checked on both sides of the log-out.
        waitDevice(id);
        click(clickable(screen, "退出登录"));
        // The log-out confirmation is a PopupWindow, not a dialog, so it is reached through the
        // application shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(byText(confirm.getContentView(), "确认"));
        assertTrue(screen.isFinishing());
        assertFalse(loggedIn());
        assertEquals("", userId());
        waitDevice(null);
    }

    @Test
    public void bindAPhone() {
        JsonObject u = serverUser("13911110042", "pw0042");
        // With no mobile on the server record, the account logs in by email only and settings
        // shows the bind row in place of a number.
        u.remove("mobile");
        LoginEmail login = launch(LoginEmail.class);
        type(login, R.id.email, "13911110042@mail.example");
        type(login, R.id.password, "pw0042");
        // The agreement box is ticked before submitting, as a user has to do on this form.
        click(login.findViewById(R.id.cb_protocol));
        click(login.findViewById(R.id.submit));
        waitFinished(login);

        AccountSettingActivity screen = launch(AccountSettingActivity.class);
        TextView phone = screen.findViewById(R.id.phoneTextView);
        assertEquals("绑定手机号码", phone.getText().toString());
        click(screen.findViewById(R.id.phone_layout));
        // The bind flow goes settings, then the send-message screen, then a tip screen that names
        // the bound number.
        TieSendMessageActivity tie = (TieSendMessageActivity) next(screen);
        type(tie, R.id.phone, "13911110043");
        click(tie.findViewById(R.id.next));
        CompleteTipActivity tip = (CompleteTipActivity) next(tie);
        assertEquals("手机号码 13911110043 已绑定成功", ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        // The settings screen still open beneath updates its label in place; a freshly launched
        // one shows the number itself.
        waitText(phone, "已绑定手机号码");
        waitFinished(tie);
        assertEquals("13911110043", u.get("mobile").getAsString());
        screen = launch(AccountSettingActivity.class);
        waitText((TextView) screen.findViewById(R.id.phoneTextView), "13911110043");
    }

    @Test
    public void profileAndAvatar() throws Exception {
        final JsonObject u = serverUser("13911110044", "pw0044");
        login("13911110044", "pw0044");
        Setting screen = launch(Setting.class);
        click(screen.findViewById(R.id.resetImage));
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(byText(photo.getContentView(), "本地相册"));
        // The gallery request is answered by hand with a file URI to a 40x30 red JPEG written to
        // the cache dir.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picked);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The image count is taken before the main looper runs again, so any upload started by the
        // result raises it; the wait also needs the progress dialog closed.
        final int images = server.images.size();
        waitFor("avatar uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.images.size() > images && !latestDialog().isShowing();
            }
        });

        // An empty nickname is refused with a toast, and the screen stays open for a second try.
        type(screen, R.id.title, "");
        click(screen.findViewById(R.id.submit));
        waitForToast("请输入用户昵称");
        type(screen, R.id.title, "改名0044");
        type(screen, R.id.region, "成都");
        type(screen, R.id.profile, "爱吃辣");
        click(screen.findViewById(R.id.male));
        click(screen.findViewById(R.id.submit));
        waitFinished(screen);
        assertEquals("改名0044", u.get("title").getAsString());
        assertEquals("成都", u.get("region").getAsString());
        // Picking male is stored on the server as sex "1".
        assertEquals("1", u.get("sex").getAsString());
        // pic must be a key of an uploaded image, which ties the saved profile to the avatar
        // upload above.
        assertTrue(server.images.containsKey(u.get("pic").getAsString()));
        assertEquals("改名0044", new SharedPreferencesUtil().getUserTitle(screen));
    }

    @Test
    public void photoTurnedBeforeUse() throws Exception {
        // The photo is put in FileTool.url, which setup points at the external files dir, where
        // CameraTemp reads it; it is 40 wide and 30 high.
        File photo = new File(FileTool.url, "upload.jpg");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        CameraTemp screen = launch(CameraTemp.class);
        click(screen.findViewById(R.id.camera_rotate));
        click(screen.findViewById(R.id.camera_done));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // One rotate click turns 40x30 into 30x40, so a width of 30 shows that the file on disk
        // was rewritten turned before RESULT_OK was set.
        assertEquals(30, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void interests() throws Exception {
        JsonObject u = serverUser("13911110045", "pw0045");
        login("13911110045", "pw0045");
        // no interest list kept yet: the screen fetches it
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        click(clickable(settings, "喜好设置"));
        SelectInterestActivity screen = (SelectInterestActivity) next(settings);
        // Lets the fetched interest list load and lay out before rows are looked up by name.
        settle(300);
        for (String name : new String[]{"面食", "川菜", "汤羹"}) {
            click(clickable(screen, name));
        }
        click(screen.findViewById(R.id.rl_select_interest));
        waitFinished(screen);
        // The chosen names reach the server as a JSON array in the order they were clicked.
        assertEquals("[\"面食\",\"川菜\",\"汤羹\"]", u.get("interests").toString());
    }
}
