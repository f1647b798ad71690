/*
 * Exercises code login on the login screen. The code buttons send nothing until the agreement box
 * is ticked. An SMS code for an unknown number creates and logs in a new user and opens the
 * profile screen flagged as new. A voice code logs in an existing user without opening anything.
 * The other-methods buttons are checked for the screens they start, and a QQ result becomes a
 * server login through the token left in preferences.
 */
package cn.calsatec.account;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.calsatec.R;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.qq.QqSsoActivity;
import cn.calsatec.ui.sina.OAuthActivity;
import cn.calsatec.ui.weibo.Setting;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen (SMS and voice codes, agreement box, new user) and its sign-in buttons. */
public class PhoneCodeLoginTest extends AccountTestCase {

    @Test
    public void smsCodeSignsUpANewNumberAndOpensTheProfile() {
        LoginActivity screen = launch(LoginActivity.class);
        type(screen, R.id.phone, "13911110001");
        click(screen.findViewById(R.id.btn_verification_code));
        // With the box unticked no code reaches the test server, so server.codes holds nothing for
        // the number.
        waitForToast("请勾选用户隐私协议");
        assertNull(server.codes.get("13911110001"));

        click(screen.findViewById(R.id.cb_protocol));
        click(screen.findViewById(R.id.btn_verification_code));
        // sentCode waits until the test server has a code for the number, then returns it.
        type(screen, R.id.edit_verification_code, sentCode("13911110001"));
        click(screen.findViewById(R.id.next));
        waitFinished(screen);

        assertEquals(userId(), server.find("users", "mobile", "13911110001").get("id").getAsString());
        assertTrue(loggedIn());
        Intent setting = shadowOf(screen).getNextStartedActivity();
        assertEquals(Setting.class.getName(), setting.getComponent().getClassName());
        // The default given here is false, so true must come from the started intent.
        assertTrue(setting.getBooleanExtra("isNewUser", false));
    }

    @Test
    public void voiceCodeLogsInAnExistingUser() {
        String id = serverUser("13911110002", "pw1234").get("id").getAsString();
        LoginActivity screen = launch(LoginActivity.class);
        type(screen, R.id.phone, "13911110002");
        click(screen.findViewById(R.id.cb_protocol));
        click(screen.findViewById(R.id.tv_verification_code));
        String code = sentCode("13911110002");

        // Only the first three characters of the code are typed; the screen rejects them and stays
        // open.
        type(screen, R.id.edit_verification_code, code.substring(0, 3));
        click(screen.findViewById(R.id.next));
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.edit_verification_code, code);
        click(screen.findViewById(R.id.next));
        waitFinished(screen);
        assertEquals(id, userId());
        // An existing user gets no follow-up screen, unlike the new number in the test above.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void weiboAndWechatScreensOpenAndClose() {
        LoginActivity screen = launch(LoginActivity.class);
        click(byText(screen, "其他方式登录"));
        // The button with the wechat id is expected to open OAuthActivity, and back must finish
        // it.
        click(screen.findViewById(R.id.wechat_login));
        Activity oauth = next(screen);
        assertEquals(OAuthActivity.class, oauth.getClass());
        oauth.onBackPressed();
        assertTrue(oauth.isFinishing());
        click(screen.findViewById(R.id.sina_rigist));
        assertEquals("sinaweibo", shadowOf(screen).getNextStartedActivity().getStringExtra("loginType"));
    }

    @Test
    public void qqTokenLogsInThroughTheServer() {
        LoginActivity screen = launch(LoginActivity.class);
        click(byText(screen, "其他方式登录"));
        click(screen.findViewById(R.id.qq_rigist));
        Intent qq = shadowOf(screen).getNextStartedActivity();
        assertEquals(QqSsoActivity.class.getName(), qq.getComponent().getClassName());
        // what the QQ sign-in leaves behind before it returns RESULT_OK
        new SharedPreferencesUtil().saveQQToken(screen, "qq-token-1", "qq-openid-1", 0);
        // The result carries an empty intent, so the token saved just before is all the screen has
        // to log in with.
        shadowOf(screen).receiveResult(qq, Activity.RESULT_OK, new Intent());
        waitFinished(screen);

        // The server holds the QQ user under the saved openid, and that user's id becomes the
        // local user id.
        assertEquals(userId(), server.find("users", "qqopenid", "qq-openid-1").get("id").getAsString());
        assertTrue(loggedIn());
        assertEquals(Setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
