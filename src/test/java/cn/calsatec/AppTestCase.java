package cn.calsatec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.server.StubServer;
import cn.calsatec.server.Store;
import cn.calsatec.ui.activities.PhoneLogin;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs (once per JVM), and the app's process-wide
 * singletons start fresh for each test, as in a new process. Robolectric's main looper is paused,
 * so waitFor() idles it while worker threads and loopj callbacks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Store server;

    @Before
    public void startServerAndResetApp() throws Exception {
        server = StubServer.start();
        // Robolectric's native graphics looks up the java.nio buffer classes once, on first use; a
        // worker thread (an image decode) that is first can fail the lookup and abort the JVM, so
        // the lookup is made here, on the test's own thread
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // singletons that keep the first test's application context
        set(HttpRequestUtils.class, "context", MyApplication.getInstance());
        set(HttpRequestUtils.class, "sharedPreferencesUtil", new SharedPreferencesUtil());
        FileTool.url = MyApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
        HttpRequestUtils.initClient();
        keepLoopjRequests();
        // as on a device, the app's icon is the manifest's drawable (Robolectric answers a default adaptive icon)
        MyApplication app = MyApplication.getInstance();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
    }

    @After
    public void resetSingletons() throws Exception {
        // the test's HTTP calls end, and their callbacks run, before the next test starts
        pool.shutdown();
        pool.awaitTermination(10, TimeUnit.SECONDS);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable lateCallbackOfAFinishedTest) {
            lateCallbackOfAFinishedTest.printStackTrace();
        }
        set(DbOpenHelper.class, "sIntance", null);
        set(cn.calsatec.util.ProtocolUtils.class, "instance", null);
        ImageLoader.getInstance().destroy();
        EventBus.getDefault().unregister(MyApplication.getInstance());
    }

    private static final List<Runnable> REQUESTS = new ArrayList<Runnable>();
    private static ThreadPoolExecutor pool;

    /**
     * loopj 1.4.4 reaches a response handler only through a weak reference once its request has
     * run, and the paused main looper delivers the callbacks later: a GC in between drops them
     * silently. The requests (which hold their handlers) are kept until the next test.
     */
    private static void keepLoopjRequests() throws Exception {
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
        Field client = HttpRequestUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()) {
            @Override
            public Future<?> submit(Runnable request) {
                synchronized (REQUESTS) {
                    REQUESTS.add(request);
                }
                return super.submit(request);
            }
        };
        ((AsyncHttpClient) client.get(null)).setThreadPool(pool);
    }

    /** The first RecyclerView under root (PullLoadMoreRecyclerView keeps its own inside). */
    protected static RecyclerView recycler(View root) {
        return list(root, RecyclerView.class);
    }

    /** The first view of that class under root. */
    protected static <T extends View> T list(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = list(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Idles the main looper until the condition holds (worker threads and HTTP calls included). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    /** Lets pending work run for a while (for asserting that something did not happen). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Starts, as Android would, the activity that `from` started last (waits for it). */
    public static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return startIntent(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity startIntent(Intent intent) {
        try {
            if (intent.getComponent() == null) {
                android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo;
                intent.setClassName(info.packageName, info.name);
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view under root whose text or content description equals text. */
    public static View byText(View root, String text) {
        CharSequence t = root instanceof TextView ? ((TextView) root).getText() : null;
        if (root.isShown() && (t != null && text.contentEquals(t)
                || root.getContentDescription() != null && text.contentEquals(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static View byText(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\"", v);
        return v;
    }

    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until a shown view under root has this text, and returns it. */
    public static View shown(final View root, final String text) {
        final View[] found = new View[1];
        waitFor("\"" + text + "\" shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = byText(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until the activity's screen shows this text, and returns the view that shows it. */
    public static View shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    public static void waitForToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Hands the finished child's result to the activity that started it for a result, as Android does. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(100);
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Rows shown (laid out) in the list. */
    public static Callable<Boolean> filled(final RecyclerView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) > 0 && list.findViewHolderForAdapterPosition(0) != null;
            }
        };
    }

    /** The text a list row shows in the view with that id. */
    @SuppressWarnings("unchecked")
    public static String text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /** Logs in as a user would, through the password login screen; returns the user id. */
    public String login(String mobile, String password) {
        final PhoneLogin screen = launch(PhoneLogin.class);
        type(screen, R.id.phone, mobile);
        type(screen, R.id.password, password);
        click(screen.findViewById(R.id.login));
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        return new SharedPreferencesUtil().getUserid(RuntimeEnvironment.getApplication());
    }
}
