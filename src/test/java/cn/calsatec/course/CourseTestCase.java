package cn.calsatec.course;

import android.os.Looper;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;

import static org.robolectric.Shadows.shadowOf;

/** Courses, tickets, wallet and coins as a user reaches them. */
abstract class CourseTestCase extends AppTestCase {

    /** Lets the main looper's clock run on, for work the screens post with a delay. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Buys through the payment sheet: waits for it and taps 确认支付 (a tap guarded against double taps). */
    static void payInSheet() {
        waitFor("the payment sheet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing() && p.getContentView().findViewById(R.id.tv_buy) != null;
            }
        });
        settle(850);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_buy));
    }
}
