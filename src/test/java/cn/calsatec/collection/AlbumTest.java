/*
 * Tests an album screen, and the album list on a user's home page, against albums made on the test
 * server. The album screen opens its editor for a result; returnTo waits for the editor to finish
 * and hands its result back through the shadow. After that the screen shows the saved name or,
 * once the album is deleted, finishes. openAlbum waits until the album's first recipe is drawn, so
 * each test starts on a loaded screen.
 */
package cn.calsatec.collection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.EditorSpecialActivity;
import cn.calsatec.ui.activities.MeCenterSpecial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test makes a fresh user with newUser and its albums with album, both from the collection
 * test case.
 */
public class AlbumTest extends CollectionTestCase {

    /** An album: its recipes, share, and its editor (empty name refused, rename saved and shown). */
    @Test
    public void albumShowsSharesAndIsEdited() throws Exception {
        String id = album(newUser(), "家常小炒", "20001", "20002");
        final Activity screen = openAlbum(id);
        // Two recipe ids were given, so the count line reads two recipes.
        byText(screen, "2道菜谱");
        click(screen.findViewById(R.id.share));
        // The share button is expected to open a popup window, which is closed before the editor
        // is opened.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.dismiss();

        final EditorSpecialActivity editor = (EditorSpecialActivity) openEditor(screen);
        assertEquals("家常小炒", ((EditText) editor.findViewById(R.id.sort_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.sort_name)).setText(" ");
        click(editor.findViewById(R.id.ok_Layout));
        settle(200);
        assertEquals("专辑名称不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.sort_name)).setText("下饭小炒");
        ((EditText) editor.findViewById(R.id.sort_des)).setText("米饭杀手");
        click(editor.findViewById(R.id.ok_Layout));
        returnTo(screen, editor);
        assertEquals("米饭杀手", server.find("albums", "id", id).get("description").getAsString());
        // No tags were entered, so the stored tags field is an empty string.
        assertEquals("no tags, none stored", "", server.find("albums", "id", id).get("tags").getAsString());
        shown(screen, "下饭小炒");
    }

    @Test
    public void albumIsDeletedFromItsEditor() throws Exception {
        String id = album(newUser(), "快手早餐", "20006");
        Activity screen = openAlbum(id);
        Activity editor = openEditor(screen);
        click(editor.findViewById(R.id.delete_button));
        // Deleting asks for confirmation, and the positive button confirms it.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        returnTo(screen, editor);
        assertNull(server.find("albums", "id", id));
        assertTrue(screen.isFinishing());
    }

    /** A user's albums (专辑 on a home page), each opening its album. */
    @Test
    public void userAlbumsOpenTheirAlbum() throws Exception {
        String uid = newUser();
        album(uid, "面食");
        String cakes = album(uid, "蛋糕", "20005");
        // specialNum is passed as "2", matching the two albums just made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeCenterSpecial.class)
                .putExtra("userId", uid).putExtra("specialNum", "2");
        Activity list = startIntent(intent);
        shown(list, "蛋糕");
        byText(list, "面食");
        // The click goes to the row view three levels above the name text.
        click(((android.view.View) byText(list, "蛋糕").getParent().getParent().getParent()));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CollectionSpecialActivity.class.getName(), started.getComponent().getClassName());
        // The album screen is started with the album's id under "sid", the same extra openAlbum
        // uses.
        assertEquals(cakes, started.getStringExtra("sid"));
    }

    private Activity openAlbum(String id) {
        Activity screen = startIntent(new Intent(RuntimeEnvironment.getApplication(), CollectionSpecialActivity.class).putExtra("sid", id));
        shown(screen, firstRecipeShown(id));
        return screen;
    }

    private String firstRecipeShown(String albumId) {
        // The first recipe id stored for the album is looked up in the recipes table to get the
        // name the screen lists.
        String rid = server.find("albums", "id", albumId).getAsJsonArray("recipeids").get(0).getAsString();
        return server.find("recipes", "id", rid).get("name").getAsString();
    }

    private static Activity openEditor(Activity screen) {
        click(screen.findViewById(R.id.edit));
        // The request is only peeked, so next can still open the editor; 55 is the request code
        // the album screen must use.
        ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(55, request.requestCode);
        return next(screen);
    }

    /** Waits for the editor to close and hands its result to the album screen, as Android does. */
    private static void returnTo(Activity screen, final Activity editor) {
        waitFor("the editor closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        // Passes the editor's own start intent, result code and result intent; settle then lets
        // the album screen react.
        shadowOf(screen).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(200);
    }
}
