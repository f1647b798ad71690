/*
 * Tests the private chat screen against the server's tables. Each test logs in as a new user and
 * makes a second user to talk to. It opens the chat through chat(), which waits for the
 * privatetalks row that pairs the two ids. It then drives the screen and polls the privatemsgs
 * rows through sent() and waitSent(). The field me is shared by these helpers, so every test sets
 * it first.
 */
package cn.calsatec.people;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import cn.calsatec.R;
import cn.calsatec.ui.user.PrivateMessage;
import cn.calsatec.util.FileTool;
import cn.ecook.xcsufeedback.FeedbackActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivateChatTest extends PeopleTestCase {

    /**
     * Id of the logged-in user; chat() and sent() read it, so each test assigns it before calling
     * either.
     */
    private String me;

    /** Opens the chat with the user as the home page's message button does; waits for the first load. */
    private PrivateMessage chat(final String uid, String name) {
        // Passes the partner's id as "uid" and the name shown in the title as "talkusername".
        final PrivateMessage chat = launch(PrivateMessage.class, new Intent(RuntimeEnvironment.getApplication(), PrivateMessage.class)
                .putExtra("uid", uid).putExtra("talkusername", name));
        waitFor("the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonObject t : rows("privatetalks")) {
                    // Compares the uids array as JSON text, so order matters: with me "12" and uid
                    // "13" it must read ["12","13"], and the reverse pair does not match.
                    if (t.get("uids").toString().equals("[\"" + me + "\",\"" + uid + "\"]")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The row only shows that the talk exists; settle(300) gives the screen a further pause
        // before the test taps anything.
        settle(300);
        return chat;
    }

    /**
     * Keeps the privatemsgs rows whose sender is me and whose receiveuid equals to, in the order
     * where() returns them.
     */
    private List<JsonObject> sent(String to) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : where("privatemsgs", "senduid", me)) {
            if (to.equals(m.get("receiveuid").getAsString())) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * Waits for an exact count, so one extra or duplicate message keeps the condition false just
     * as one too few does.
     */
    private void waitSent(final String to, final int count) {
        waitFor(count + " messages sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent(to).size() == count;
            }
        });
    }

    @Test
    public void sendsATextButNotAnEmptyOne() {
        me = loginAsNew("发私信的人").get("id").getAsString();
        String friend = newUser("老朋友").get("id").getAsString();
        PrivateMessage chat = chat(friend, "老朋友");
        // First tap with an empty box: no message may be sent, only the toast below.
        click(chat.findViewById(R.id.submit));
        // The toast uses its own layout, so its text is read from the R.id.content view inside it,
        // not from the plain toast text.
        assertEquals("评论内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
        type(chat, R.id.discussionContent, "周末一起做汤圆");
        click(chat.findViewById(R.id.submit));
        waitSent(friend, 1);
        assertEquals("周末一起做汤圆", sent(friend).get(0).get("message").getAsString());
        shown(chat, "周末一起做汤圆");
    }

    @Test
    public void sendsAPhotoButNotACancelledUpload() throws Exception {
        me = loginAsNew("发私信的人").get("id").getAsString();
        String friend = newUser("老朋友").get("id").getAsString();
        PrivateMessage chat = chat(friend, "老朋友");
        // Writes a real 40 x 30 PNG into the cache dir, so the chat has a readable file to pick.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // AsyncTasks are queued here instead of run, so the test decides when each upload starts;
        // the cancel tap can then land before the upload begins.
        final List<Runnable> uploads = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                uploads.add(r);
            }
        });
        // First pass cancels the upload, second pass lets it go through; only the second may leave
        // a message row.
        for (boolean cancel : new boolean[]{true, false}) {
            click(chat.findViewById(R.id.image));
            // Picks the local album entry of the popup the image button opens.
            click(byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地相册"));
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
            // Delivers the picked photo's Uri as the result for request code 2.
            shadowOf(chat).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            shadowOf(chat).callOnActivityResult(9, Activity.RESULT_OK, null); // CameraTemp: done
            shadowOf(Looper.getMainLooper()).idle();
            // The latest popup is now the upload progress popup, whose cancel button the first
            // pass taps.
            View progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            if (cancel) {
                click(progress.findViewById(R.id.cancelbutton));
            }
            // Runs the oldest queued upload on its own thread; the first pass has already removed
            // its task, so the second pass runs its own.
            new Thread(uploads.remove(0)).start();
            if (cancel) {
                waitFor("the cancel", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return "操作已取消！".equals(ShadowToast.getTextOfLatestToast());
                    }
                });
                settle(300);
                // After the cancel toast and a pause, no message may exist.
                assertEquals(0, sent(friend).size());
            }
        }
        waitSent(friend, 1);
        JsonObject pic = sent(friend).get(0);
        // A photo message has type "pic" and its message field is the key of the image in
        // server.images.
        assertEquals("pic", pic.get("type").getAsString());
        byte[] stored = server.images.get(pic.get("message").getAsString());
        assertTrue(stored.length > 0);
        // The stored bytes must be non-empty and begin with the two given bytes.
        assertArrayEquals(Arrays.copyOf(stored, 2), new byte[]{(byte) 0xFF, (byte) 0xD8});
    }

    @Test
    public void recordsAndSendsAVoiceMessage() throws Exception {
        me = loginAsNew("发私信的人").get("id").getAsString();
        String friend = newUser("老朋友").get("id").getAsString();
        PrivateMessage chat = chat(friend, "老朋友");
        // Switches the input to voice mode, which shows the hold-to-talk button.
        click(chat.findViewById(R.id.mic));
        View mic = chat.findViewById(R.id.micbtn);
        long t = SystemClock.uptimeMillis();
        // Press and release 1500 ms apart on the same spot.
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
        // The file has to exist before send is tapped, since the test writes the recording itself.
        FileOutputStream out = new FileOutputStream(FileTool.audio + "temp.amr"); // what the recorder wrote
        out.write(voice);
        out.close();
        click(chat.findViewById(R.id.send));
        waitSent(friend, 1);
        // The message's audioid is the key of the upload in server.images, which must hold exactly
        // the written bytes.
        assertArrayEquals(voice, server.images.get(sent(friend).get(0).get("audioid").getAsString()));
        // The row shows the listen label followed by 0", the length the chat gives this file.
        shown(chat, chat.getString(R.string.listen) + " 0\"");
    }

    @Test
    public void theFeedbackChatSendsTheDeviceFirst() {
        me = loginAsNew("提意见的人").get("id").getAsString();
        // Opening the chat with the "feedback" id makes the screen send one message of its own
        // before anything is typed.
        PrivateMessage chat = chat("feedback", "意见反馈");
        // That first message starts with the device name label, so the typed text below is message
        // 2.
        waitSent("feedback", 1);
        assertTrue(sent("feedback").get(0).get("message").getAsString().startsWith("设备名称:"));
        type(chat, R.id.discussionContent, "希望多些甜品菜谱");
        click(chat.findViewById(R.id.submit));
        waitSent("feedback", 2);

        // The separate feedback form writes to the feedbacks table, not to privatemsgs.
        FeedbackActivity form = launch(FeedbackActivity.class);
        type(form, android.R.id.edit, "搜索再快一点");
        click(form.findViewById(android.R.id.button1));
        waitFor("the feedback", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find("feedbacks", "feedback", "搜索再快一点") != null;
            }
        });
    }
}
