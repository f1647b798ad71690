/*
 * Covers two popup windows, both read as the latest popup from the Robolectric shadow of the
 * application. The first is the home guide shown on launch, which must close on its jump button
 * and not appear on a later launch once the preference records it as seen. The second is the menu
 * a long press on a talk picture opens; its save entry must write one non-empty .jpg into the
 * download folder.
 */
package cn.calsatec.misc;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.TalkImagePreview;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopupsTest extends MiscTestCase {

    static PopupWindow latestPopup() {
        // Robolectric records the last PopupWindow shown anywhere in the app, so this returns the
        // newest one whichever activity showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeGuideShowsUntilSeen() {
        MainActivity main = launch(MainActivity.class);
        PopupWindow guide = latestPopup();
        assertTrue(guide.isShowing());
        click(guide.getContentView().findViewById(R.id.iv_jump_guide));
        assertFalse(guide.isShowing());
        // After the guide is dismissed, the preference reads false, the flag the second launch
        // checks.
        assertFalse(new SharedPreferencesUtil().getHomePageGuide(main));
        launch(MainActivity.class);
        // If the second launch had shown a new guide, the latest popup would differ, so equality
        // means no guide appeared.
        assertEquals(guide, latestPopup());
    }

    @Test
    public void longPressOnAPreviewSavesThePicture() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add("7001");
        ids.add("7002");
        // Opens the preview on two picture ids, starting at position 1, for talk 30001.
        TalkImagePreview preview = launch(TalkImagePreview.class, new Intent(RuntimeEnvironment.getApplication(), TalkImagePreview.class)
                .putStringArrayListExtra("imgIdList", ids).putExtra("position", 1).putExtra("talkId", "30001"));
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_preview_img);
        // Child 0 is the first page view the pager attached; the test waits until its drawable is
        // set before pressing on it.
        final ImageView image = (ImageView) pager.getChildAt(0);
        waitFor("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // a long press
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // Holding for the long-press timeout plus 100 ms lets the view's pending long-press check
        // fire before the up event arrives; releasing sooner would count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, 40, 0));
        idle();
        click(byText(latestPopup().getContentView(), "保存图片"));
        // Exactly one file is expected in FileTool.url/download, so the folder must hold no files
        // when the test starts.
        File[] saved = new File(FileTool.url, "download").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }
}
