/*
 * Shared helpers for the misc tests, built on AppTestCase. They run the main looper, wait for a
 * list to reach a row count, and find and tap a row in a RecyclerView, returning the Intent the
 * tap started. tapRow reads the list's adapter at once, so callers wait with waitForRows before
 * calling it.
 */
package cn.calsatec.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;

import static org.robolectric.Shadows.shadowOf;

abstract class MiscTestCase extends AppTestCase {

    static void idle() {
        // Runs the main looper's tasks that are due now, so posted UI work takes effect before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Waits until the topic page that the link opens lists the seed talk of the topic 家常菜. */
    static void listsTheTopicsTalk(Intent link) {
        final Activity topic = startIntent(link);
        shown(topic, "今天做了#家常菜#麻婆豆腐，@面点师傅 来尝尝");
    }

    static void waitForRows(final RecyclerView list, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter check comes first because the list may not have an adapter yet while
                // the screen loads.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Taps the clickable part of the row showing text, scrolled into view first; returns what it started. */
    static Intent tapRow(Activity a, RecyclerView list, String text) {
        View v = null;
        // Scrolls one position at a time and lets 50 ms pass so the row at that position is bound,
        // then stops at the first view showing the text.
        for (int i = 0; i < list.getAdapter().getItemCount() && v == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v = byText(list, text);
        }
        // Climbs from the matched text view to the row view that is a direct child of the list, so
        // the click search below covers the whole row.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        click(clickable(v));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first view with a click listener, checking the view itself before
     * its children in order; returns null when none has one.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
