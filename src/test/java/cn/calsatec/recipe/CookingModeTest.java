/*
 * Tests cooking mode as it is reached from a recipe's step list: moving between steps, the
 * materials and tips screens, opening a step photo full size, and the countdown timer with its
 * step reminder. Each test seeds a recipe with TestRecipes.add, opens it with
 * RecipeDetailTest.open, and cookStep taps one step row to start CookingMode; pager and page then
 * locate the ViewPager and the page showing a given step text. The main Looper is advanced by hand
 * with idleFor, so timed behaviour can be checked without real waiting.
 */
package cn.calsatec.recipe;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.ui.CookingMode;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.ViewPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CookingModeTest extends AppTestCase {

    /** From the recipe, taps the row of step `step` (1-based): cooking mode opens there. */
    private CookingMode cookStep(String name, int step) {
        String id = TestRecipes.add(server, name, false);
        NewRecipDetail detail = RecipeDetailTest.open(id, name);
        ListView steps = (ListView) detail.findViewById(R.id.stepLayout);
        // Header rows come before the steps in the adapter, so with one header, step 2 sits at
        // position 1 + 2 - 1 = 2.
        int position = steps.getHeaderViewsCount() + step - 1;
        // The row is built straight from the adapter and clicked, so this depends on the row view
        // itself carrying the click handling, not on the ListView's item click.
        click(steps.getAdapter().getView(position, null, steps));
        CookingMode cooking = (CookingMode) next(detail);
        // Gives the new screen time to settle its pager on the chosen step before callers read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return cooking;
    }

    private static ViewPager pager(CookingMode cooking) {
        return (ViewPager) cooking.findViewById(R.id.vPager);
    }

    /** The page of the shown step (the one whose text is details). */
    private static View page(CookingMode cooking, String details) {
        ViewGroup pager = pager(cooking);
        // Only pages currently attached as children are searched, so the wanted step has to be the
        // shown one or close to it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (details.contentEquals(((TextView) page.findViewById(R.id.stepView)).getText())) {
                return page;
            }
        }
        throw new AssertionError("no page " + details);
    }

    @Test
    public void aStepPhotoOpensFullSize() {
        CookingMode cooking = cookStep("黄焖鸡", 2);
        String id = cooking.getIntent().getStringExtra("_id");
        Bitmap photo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The photo is stored under the recipe id followed by the step number, here step 2, which
        // is the step cooking mode opened on.
        server.images.put(id + "2", png.toByteArray());

        click(page(cooking, "炒糖色").findViewById(R.id.stepImage));
        ViewPhoto view = (ViewPhoto) next(cooking);
        final ImageView big = (ImageView) view.findViewById(R.id.bigphoto);
        waitFor("the full photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            }
        });
        // The photo is 60 by 30, so a view that keeps the photo's proportions has a height of half
        // its width.
        assertEquals(big.getLayoutParams().width / 2, big.getLayoutParams().height);
    }

    @Test
    public void cookingModePagesStepsAndShowsMaterialsAndTips() {
        final CookingMode cooking = cookStep("啤酒鸭", 2);
        // Pages count from zero, so step 2 is item 1.
        assertEquals(1, pager(cooking).getCurrentItem());
        LinearLayout numbers = (LinearLayout) cooking.findViewById(R.id.textLayout);
        // One number per step: the seeded recipe has three steps.
        assertEquals(3, numbers.getChildCount());

        // Tapping the third number jumps to item 2, and 上一步 then steps back one, to item 1.
        click(numbers.getChildAt(2));
        assertEquals(2, pager(cooking).getCurrentItem());
        click(byText(cooking, "上一步"));
        assertEquals(1, pager(cooking).getCurrentItem());

        click(byText(cooking, "用料"));
        assertNotNull(byText(next(cooking), "500克"));
        click(byText(cooking, "小贴士"));
        assertNotNull(byText(next(cooking), "炖时不要开盖"));
    }

    @Test
    public void theTimerCountsDownAndRemindsOfTheStep() {
        CookingMode cooking = cookStep("红烧鱼", 2);
        click(byText(cooking, "定时"));
        assertTrue(cooking.timepopupWindow.isShowing());
        View content = cooking.timepopupWindow.getContentView();
        // one item up on the minute wheel: 1 minute
        View mins = content.findViewById(R.id.mins);
        long t = SystemClock.uptimeMillis();
        // One wheel row is a fifth of the wheel's height once laid out, or 36 dp when the height
        // is still 0, scaled by 1.2; with a height of 200 a row is 40 and the step is 48.
        float step = 1.2f * (mins.getHeight() > 0 ? mins.getHeight() / 5f : 36 * mins.getResources().getDisplayMetrics().density);
        // The drag goes from 3 steps down to 2, one step up, spread over 1.5 seconds of event time
        // so it reads as a slow scroll and not as a fling.
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * step, 0));
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 2.5f * step, 0));
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 2 * step, 0));
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 2 * step, 0));
        // Lets the wheel settle on its new value before the timer is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(content.findViewById(R.id.start_timer));

        assertTrue(cooking.popupWindow.isShowing());
        TextView clock = (TextView) cooking.popupWindow.getContentView().findViewById(R.id.time_tv);
        // After 30.5 seconds of a one-minute timer, 30 seconds remain, shown as 0:0:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("0:0:30", clock.getText().toString());
        assertFalse(cooking.steppopupWindow.isShowing());
        // Another 31 seconds takes the timer past zero: the countdown popup closes and the
        // reminder shows the recipe name and the numbered step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(cooking.popupWindow.isShowing());
        assertTrue(cooking.steppopupWindow.isShowing());
        View reminder = cooking.steppopupWindow.getContentView();
        assertEquals("红烧鱼", ((TextView) reminder.findViewById(R.id.name)).getText().toString());
        assertEquals("2.炒糖色", ((TextView) reminder.findViewById(R.id.step)).getText().toString());
    }
}
