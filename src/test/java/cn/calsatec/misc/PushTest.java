/*
 * Follows a tapped push notification. The click activity receives a "body" JSON whose
 * extra.pushurl holds the link; it starts the splash and finishes. The splash then starts
 * MainActivity with the link as the "pushurl" extra, and main fires an ACTION_VIEW intent for it.
 * The package manager resolves that intent to TalkTopicDetail, whose page must list the topic's
 * seed talk.
 */
package cn.calsatec.misc;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.calsatec.ui.activities.EcookUmengNotifyClickActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.SplashActivity;
import cn.calsatec.ui.activities.TalkTopicDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends MiscTestCase {

    @Test
    public void tappedPushGoesThroughTheSplashAndOpensItsLink() {
        // The topic 家常菜 in this link matches the seed talk that listsTheTopicsTalk waits for.
        String link = "topic://talk_topic/?uid=家常菜&32001_normal";
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), EcookUmengNotifyClickActivity.class)
                .putExtra("body", "{\"extra\":{\"pushurl\":\"" + link + "\"}}");
        Activity click = launch(EcookUmengNotifyClickActivity.class, tap);
        Activity splash = next(click);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(click.isFinishing());
        Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        assertEquals(link, main.getIntent().getStringExtra("pushurl"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
        // Resolving through the package manager tests the app's declared intent filter for this
        // link, not just the fields of the intent.
        assertEquals(TalkTopicDetail.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        listsTheTopicsTalk(open);
    }
}
