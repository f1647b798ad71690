/*
 * Seeds a talk of mine with a friend's comment, a private chat between us and an unread message
 * from the friend. It then opens the messages screen with both counts at 1. The test waits for the
 * comment to show and for one entry to be recorded in my aboutmeRead. It switches to private
 * messages and waits for the message to show and be marked read. Finally it checks that a tap
 * opens the chat and that deleting it hides the chat for me.
 */
package cn.calsatec.people;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.activities.MeMsgActivity;
import cn.calsatec.ui.user.PrivateMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends PeopleTestCase {

    @Test
    public void showsWhatIsRelatedToMeAndPrivateMessagesAndMarksThemRead() {
        final JsonObject me = loginAsNew("写食话的人");
        final String uid = me.get("id").getAsString();
        String friend = newUser("老朋友").get("id").getAsString();
        // The friend's comment on this talk is what the related-me list shows as 评论了你的食话.
        JsonObject talk = obj("id", server.nextId(), "uid", uid, "text", "我的汤圆", "atuserids", "", "addtime", "2025-06-04 10:00:00");
        JsonArray comments = new JsonArray();
        comments.add(obj("id", server.nextId(), "uid", friend, "text", "看着真好吃", "replyid", "", "targetuserid", "",
                "addtime", "2025-06-04 11:00:00"));
        talk.add("comments", comments);
        talk.add("imageids", new JsonArray());
        talk.add("likes", new JsonArray());
        add("talks", talk);
        String talkId = server.nextId();
        JsonArray uids = new JsonArray();
        uids.add(uid);
        uids.add(friend);
        JsonObject chat = obj("id", talkId);
        chat.add("uids", uids);
        // hidden starts empty; deleting the chat adds the viewer's uid to it.
        chat.add("hidden", new JsonArray());
        add("privatetalks", chat);
        final JsonObject message = obj("id", server.nextId(), "talkid", talkId, "senduid", friend, "receiveuid", uid,
                "message", "周末一起做饭", "type", "text", "audioid", "", "alength", "0", "uri", "", "addtime", "2025-06-04 12:00:00");
        // Starts unread; the test waits for the app's request to flip it on the server.
        message.addProperty("read", false);
        add("privatemsgs", message);

        final MeMsgActivity msgs = launch(MeMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeMsgActivity.class)
                .putExtra("secretCount", 1).putExtra("aboutMeCount", 1));
        // Only the private-message dot shows at first; it hides once that tab is clicked.
        assertEquals(View.GONE, msgs.findViewById(R.id.view_dot_related_me).getVisibility());
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.view_dot_private_msg).getVisibility());
        waitFor("the comment, marked read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait reads the same JsonObject returned by loginAsNew, so the server's
                // change to it shows up here.
                return byText(msgs.getWindow().getDecorView(), "评论了你的食话") != null
                        && me.has("aboutmeRead") && me.getAsJsonArray("aboutmeRead").size() == 1;
            }
        });

        click(msgs.findViewById(R.id.tv_me_msg_private_msg));
        assertEquals(View.GONE, msgs.findViewById(R.id.view_dot_private_msg).getVisibility());
        waitFor("the private message, marked read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // message is the object passed to add, so the read flag set on the server shows up
                // in it.
                return byText(msgs.getWindow().getDecorView(), "周末一起做饭") != null && message.get("read").getAsBoolean();
            }
        });
        // The text view's parent is the row that opens the chat, with the chat id and the friend's
        // uid.
        click((View) byText(msgs, "周末一起做饭").getParent());
        Intent open = shadowOf(msgs).getNextStartedActivity();
        assertEquals(PrivateMessage.class.getName(), open.getComponent().getClassName());
        assertEquals(talkId, open.getStringExtra("id"));
        assertEquals(friend, open.getStringExtra("uid"));

        // Three parents up from the text is the RecyclerView; its first child is the row of the
        // one chat.
        RecyclerView list = (RecyclerView) ((View) byText(msgs, "周末一起做饭").getParent().getParent()).getParent();
        click(list.getChildAt(0).findViewById(R.id.item_delete));
        shown(msgs, "暂无私信");
        // Deleting hides the chat for me by adding my uid to hidden, leaving the row itself in
        // place.
        assertTrue(find("privatetalks", "id", talkId).getAsJsonArray("hidden").toString().contains(uid));
    }
}
