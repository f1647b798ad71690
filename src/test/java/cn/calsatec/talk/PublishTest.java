/*
 * Publishes talks through the photo picker, the publish screen and the mention screen, against the
 * test store and a gallery content provider declared here. Photos are written as PNG files to the
 * cache directory and listed by Gallery. Screens are chained with next() and results passed back
 * with returnResult. Both publish tests clear the store's sessions before the first send so it is
 * refused, then restore them and send again. They then check the stored talk's text, mentioned
 * user ids, image ids or attachment. A third test previews a picked photo and removes it.
 */
package cn.calsatec.talk;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ReadOnlyProvider;
import cn.calsatec.fragment.FollowTalkFragment;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.PhotoPagerActivity;
import cn.calsatec.ui.activities.PhotoPickerActivity;
import cn.calsatec.ui.activities.PublishActivity;
import cn.calsatec.ui.activities.PublishAtActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a talk with photos, a #topic# and @users; preview and drop a picked photo. */
public class PublishTest extends TalkTestCase {

    /** The device's photo gallery (MediaStore) holding the files the test puts there. */
    public static class Gallery extends ReadOnlyProvider {
        /**
         * Static, so it is shared by every test; photos() clears and refills it before the
         * provider is created.
         */
        static final List<File> PHOTOS = new ArrayList<File>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds a 1-based id, the file path and the bucket name "Camera", in that
            // order, whatever selection is asked for; column names come from the projection, which
            // must therefore have three entries.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < PHOTOS.size(); i++) {
                c.addRow(new Object[]{i + 1, PHOTOS.get(i).getPath(), "Camera"});
            }
            return c;
        }
    }

    @Test
    public void publishWithPhotosTopicAndMentionsPickedBySearch() throws Exception {
        // The cook follows 10002 and then 10096.
        cook("10095", "13800000095", "阿香", "10002", "10096");
        seedUser("10096", "阿香的朋友");
        login("13800000095", "secret");
        photos(2);
        MainActivity main = openTalkTab();

        click(main.findViewById(R.id.image_btn_pick_photo));
        PhotoPickerActivity picker = (PhotoPickerActivity) next(main);
        settle(900); // a tap on 完成 within 0.8 s of the last such tap is ignored as a double tap
        click(picker.findViewById(R.id.actionbar_right));
        // With no photo chosen the picker refuses to finish.
        assertEquals("至少选择一张图片~", ShadowToast.getTextOfLatestToast());
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_picker_photos);
        waitFor("the gallery's photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid holds one child more than the two photos, which is why the picks below
                // use children 1 and 2.
                return grid.getChildCount() == 3;
            }
        });
        click(grid.getChildAt(1).findViewById(R.id.iv_picker_selected));
        click(grid.getChildAt(2).findViewById(R.id.iv_picker_selected));
        // The counter shows the number picked out of a maximum of 9.
        assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.actionbar_right)).getText().toString());
        settle(900);
        click(picker.findViewById(R.id.actionbar_right));
        final PublishActivity publish = (PublishActivity) next(picker);

        EditText text = (EditText) publish.findViewById(R.id.et_publish_content);
        text.setText("今天的午饭");
        click(publish.findViewById(R.id.ibtn_publish_topic));
        // The topic button leaves the cursor inside the inserted pair of #, so the typed word ends
        // up as "#午餐#".
        text.getText().insert(text.getSelectionStart(), "午餐");
        click(publish.findViewById(R.id.ibtn_publish_at));
        PublishAtActivity at = (PublishAtActivity) next(publish);
        View contacts = at.findViewById(R.id.pull_load_more_rv_publish_at);
        click(row(shown(contacts, "阿香的朋友")));
        // The first contact comes from the follow list; the second is found by typing "lao" in the
        // search box.
        type(at, R.id.edit_search, "lao");
        click(row(shown(contacts, "老王的厨房")));
        click(at.findViewById(R.id.tv_at_attention_confirm));
        returnResult(at, publish);
        // Mentions follow in pick order, each written as @ plus the name and a trailing space.
        assertEquals("今天的午饭#午餐#@阿香的朋友 @老王的厨房 ", text.getText().toString());

        // the server refuses the photos the first time (the session lapsed there); sending again retries
        Map<String, String> sessions = new HashMap<String, String>(server.sessions);
        server.sessions.clear();
        send(publish);
        final View photos = publish.findViewById(R.id.gv_publish_img);
        waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the refused upload both photo cells show their error note.
                return ((ViewGroup) photos).getChildAt(0).findViewById(R.id.tv_grid_img_item_note).isShown()
                        && ((ViewGroup) photos).getChildAt(1).findViewById(R.id.tv_grid_img_item_note).isShown();
            }
        });
        assertTrue(ShadowToast.showedToast("上传失败，请重试！"));
        server.sessions.putAll(sessions);
        send(publish);
        final JsonObject[] posted = new JsonObject[1];
        waitFor("the talk published", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the first talk stored for user 10095, or null while none exists yet.
                posted[0] = server.where("talks", "uid", "10095").isEmpty() ? null : server.where("talks", "uid", "10095").get(0);
                // Also waits for the screen to finish, so the post is complete before the checks.
                return posted[0] != null && publish.isFinishing();
            }
        });
        assertEquals("今天的午饭#午餐#@阿香的朋友 @老王的厨房 ", posted[0].get("text").getAsString());
        // The ids follow the pick order: 10096 from the list first, then 10002 found by search.
        assertEquals("10096,10002", posted[0].get("atuserids").getAsString());
        assertEquals(2, posted[0].getAsJsonArray("imageids").size());
        for (JsonElement id : posted[0].getAsJsonArray("imageids")) {
            // Every image id must map to non-empty bytes in the store.
            assertTrue(server.images.get(id.getAsString()).length > 0);
        }
        shown(page(main, FollowTalkFragment.class).getView(), "今天的午饭#午餐#@阿香的朋友 @老王的厨房 ");
    }

    @Test
    public void shareATalkKeepsTheMentionWhenSentAgain() {
        cook("10098", "13800000098", "小刘", "10002");
        login("13800000098", "secret");
        JsonObject shared = seedTalk("10002", "红烧肉的做法分享", "7701");
        MainActivity main = openTalkTab();
        click(row(shown(page(main, FollowTalkFragment.class).getView(), "红烧肉的做法分享")).findViewById(R.id.tv_talk_item_relay));
        // The relay button opens a pop-up whose "more" choice opens the publish screen with the
        // talk attached as a share.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more));
        PublishActivity publish = (PublishActivity) next(main);
        // The shared talk's text is cut to five characters followed by "...".
        assertEquals("红烧肉的做...", ((TextView) publish.findViewById(R.id.tv_talk_share)).getText().toString());

        PublishAtActivity at;
        synchronized (server) { // a search typed before the contacts have come
            click(publish.findViewById(R.id.ibtn_publish_at));
            at = (PublishAtActivity) next(publish);
            type(at, R.id.edit_search, "lao");
        }
        click(row(shown(at.findViewById(R.id.pull_load_more_rv_publish_at), "老王的厨房")));
        click(at.findViewById(R.id.tv_at_attention_confirm));
        returnResult(at, publish);

        // the server refuses the first try (the session lapsed there), and takes the second
        Map<String, String> sessions = new HashMap<String, String>(server.sessions);
        server.sessions.clear();
        send(publish);
        waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refused share shows the login toast.
                return ShadowToast.showedToast("请先登录");
            }
        });
        server.sessions.putAll(sessions);
        send(publish);
        final String id = shared.get("id").getAsString();
        final JsonObject[] talk = new JsonObject[1];
        waitFor("the share stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonObject t : server.where("talks", "uid", "10098")) {
                    // The share is recognised by its attachment url ending in "id=" plus the
                    // shared talk's id.
                    if (t.has("attachment") && t.getAsJsonObject("attachment").get("url").getAsString().endsWith("id=" + id)) {
                        talk[0] = t;
                    }
                }
                return talk[0] != null;
            }
        });
        assertEquals("10002", talk[0].get("atuserids").getAsString());
        // The text holds only the mention, and the attachment keeps the shared talk's image id.
        assertEquals("@老王的厨房 ", talk[0].get("text").getAsString());
        assertEquals("7701", talk[0].getAsJsonObject("attachment").get("imageid").getAsString());
    }

    @Test
    public void previewDropsAPickedPhoto() throws Exception {
        login("13800000003", "secret3");
        List<File> files = photos(2);
        // Opens the publish screen the way the picker does, with the chosen paths under
        // KEY_SELECTED_PHOTOS.
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        picked.putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, paths);
        PublishActivity publish = launch(PublishActivity.class, picked);

        // a tap on a picked photo previews it
        android.widget.GridView grid = (android.widget.GridView) publish.findViewById(R.id.gv_publish_img);
        // Taps the second picked photo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        PhotoPagerActivity pager = (PhotoPagerActivity) next(publish);
        // The title shows position 2 of 2; after actionbar_left drops the photo, one of one is
        // left.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.actionbar_title)).getText().toString());
        click(pager.findViewById(R.id.actionbar_left));
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.actionbar_title)).getText().toString());
        click(pager.findViewById(R.id.backlayout));
        returnResult(pager, publish);
        // one photo and the "add" cell
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Taps 发送 as a user would, not within 0.8 s of the last tap (the screen ignores that as a double tap). */
    private static void send(PublishActivity publish) {
        settle(900);
        click(publish.findViewById(R.id.btn_right));
    }

    /** A user who can log in with the password "secret" and follows the given cooks in order. */
    private void cook(String id, String mobile, String title, String... follows) {
        // The username is the mobile number; each followed cook becomes a "follows" row with uid
        // and frienduid.
        JsonObject u = seedUser(id, title);
        u.addProperty("mobile", mobile);
        u.addProperty("username", mobile);
        u.addProperty("password", "secret");
        for (String f : follows) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", id);
            row.addProperty("frienduid", f);
            server.table("follows").add(row);
        }
    }

    /** Puts n photos in the device's gallery. */
    private List<File> photos(int n) throws Exception {
        Gallery.PHOTOS.clear();
        for (int i = 0; i < n; i++) {
            // 120 by 90 pixels; the first photo is red and the rest blue, so the files differ.
            Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Gallery.PHOTOS.add(f);
        }
        // decoded once on this thread first: the graphics runtime's first set-up on a background
        // loader thread can abort the JVM ("Class not found: java/nio/FloatBuffer")
        FileInputStream in = new FileInputStream(Gallery.PHOTOS.get(0));
        BitmapFactory.decodeFileDescriptor(in.getFD());
        in.close();
        // Registers Gallery under the "media" authority, the one MediaStore uses, so gallery
        // queries reach it; this happens after the files exist.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        return Gallery.PHOTOS;
    }
}
