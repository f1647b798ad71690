/*
 * Checks the parameters and Authorization header that HttpRequestUtils.post sends, as the stub
 * server records them. probe registers one recording route under a public path and under a
 * logged-in path, and each route answers with state 1. call posts to one of these paths and waits
 * until a new request has been recorded, then returns that request. The tests change the stored
 * session, tokens and login type between calls to show which credential is sent.
 */
package cn.calsatec.http;

import android.app.Activity;
import android.os.Build;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calsatec.AppTestCase;
import cn.calsatec.server.Req;
import cn.calsatec.server.StubServer;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.GetPackageName;
import cn.calsatec.util.SharedPreferencesUtil;

import static cn.calsatec.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules every HttpRequestUtils call follows, as the server stand-in receives them. */
public class RequestRulesTest extends AppTestCase {

    /**
     * Requests are recorded on the server's threads while the test thread reads them, hence a
     * copy-on-write list.
     */
    private final List<Req> received = new CopyOnWriteArrayList<Req>();

    @Before
    public void probe() {
        StubServer.Route probe = new StubServer.Route() {
            @Override
            public Object handle(Req req) {
                received.add(req);
                return "{\"state\":1}";
            }
        };
        StubServer.route("/public/probe.shtml", probe);
        StubServer.route("/ecook/probe.shtml", probe);
    }

    private Req call(String path, RequestParams params) {
        // The size before the post marks where the new request will land; this only holds while
        // one call is in flight at a time.
        final int before = received.size();
        HttpRequestUtils.post(Api.ECOOK + path, params, new AsyncHttpResponseHandler());
        waitFor("the call to " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.size() > before;
            }
        });
        return received.get(before);
    }

    private static String base64(String s) {
        // Expected headers are built from the UTF-8 bytes, for example "13800000001:secret1" for
        // Basic.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theCommonParametersArriveWithTheCallersOwn() {
        RequestParams params = new RequestParams();
        params.put("q", "豆腐");
        Req r = call("/public/probe.shtml", params);
        assertEquals("豆腐", r.param("q"));
        // The client adds the device model, device id, version name, terminal and app id to the
        // caller's own q parameter.
        assertEquals(Build.MODEL, r.param("device"));
        assertEquals(new GetDeviceId().getId(), r.param("machine"));
        assertEquals(new GetPackageName().getVersionName(), r.param("version"));
        assertEquals("2", r.param("terminal"));
        assertEquals("cn.calsatec", r.param("appid"));
    }

    @Test
    public void authorizationIsTheSessionThenTheAccountThenSinaThenQq() {
        login("13800000001", "secret1");
        SharedPreferencesUtil sp = new SharedPreferencesUtil();
        Req r = call("/ecook/probe.shtml", new RequestParams());
        assertEquals("SESSION " + base64(sp.getSession()), r.authorization());
        assertEquals("10001", str(r.user(), "id"));

        // With the session emptied, the header falls back to the account's phone number and
        // password.
        sp.saveSession("");
        r = call("/ecook/probe.shtml", new RequestParams());
        assertEquals("Basic " + base64("13800000001:secret1"), r.authorization());
        assertEquals("10001", str(r.user(), "id"));

        Activity a = Robolectric.buildActivity(Activity.class).get();
        // The Sina and QQ tokens are both stored, so the saved login type alone picks which one is
        // sent.
        sp.saveSinaToken(a, "sinatok", "5501", 0);
        sp.saveQQToken(a, "qqtok", "openid9", 0);
        sp.saveLoginType(a, SharedPreferencesUtil.SINA);
        assertEquals("SINA " + base64("sinatok:5501"), call("/ecook/probe.shtml", new RequestParams()).authorization());
        sp.saveLoginType(a, SharedPreferencesUtil.QQ);
        assertEquals("QQSPACE " + base64("qqtok:openid9"), call("/ecook/probe.shtml", new RequestParams()).authorization());
    }

    @Test
    public void publicUrlsCarryNoAuthorization() {
        login("13800000001", "secret1");
        // the shared client keeps a header an earlier call set until it is made again
        HttpRequestUtils.initClient();
        assertNull(call("/public/probe.shtml", new RequestParams()).authorization());
        assertTrue(call("/ecook/probe.shtml", new RequestParams()).authorization().startsWith("SESSION "));
    }

    @Test
    public void aLoggedInCallWithNoStoredUserIsNotSent() {
        // An array holds the flag because the anonymous handler can only change the contents of a
        // final variable.
        final boolean[] started = new boolean[1];
        HttpRequestUtils.post(Api.ECOOK + "/ecook/probe.shtml", new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                started[0] = true;
            }
        });
        // No login was made, so the call to the logged-in path must never start; after half a
        // second neither onStart nor the server has seen it.
        settle(500);
        assertFalse(started[0]);
        assertTrue(received.isEmpty());
    }
}
