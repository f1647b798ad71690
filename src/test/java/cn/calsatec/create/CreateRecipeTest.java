/*
 * Drives the recipe-creation screens under Robolectric. The tests cover writing a name, materials
 * and steps; saving them as a draft in shared preferences and resuming it from the home page's
 * pop-up; uploading cover and step photos through `UploadImagesService`; publishing to the test
 * server; and refusing an empty name. The static helpers act on views as a user would: `row`
 * fetches a laid-out list row, `typeInto` focuses and fills a field, and `drag` moves a row by
 * touch. Two more helpers, `writePhoto` and `runUpload`, supply real image files and run the
 * upload service off the main thread before waiting for the screen's response.
 */
package cn.calsatec.create;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.model.CreateRecipe;
import cn.calsatec.model.Material;
import cn.calsatec.model.RecipeStep;
import cn.calsatec.ui.MineRecipeActivity;
import cn.calsatec.ui.activities.CreateRecipeActivity;
import cn.calsatec.ui.activities.CreateRecipeContent;
import cn.calsatec.ui.activities.CreateRecipeMaterial;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.picker.UploadImagesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateRecipeTest extends AppTestCase {

    /**
     * Idles the main looper first so that pending adapter changes are laid out.
     * `findViewHolderForAdapterPosition` returns null for a position that has not been laid out
     * yet.
     */
    static View row(Activity a, int recyclerId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) a.findViewById(recyclerId);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types as a user does: focus the field, then type (the rows store text when focus leaves). */
    static void typeInto(View row, int id, String text) {
        EditText et = (EditText) row.findViewById(id);
        et.requestFocusFromTouch();
        et.setText(text);
    }

    /** Drags a row by touch, as a finger does after the long press that picks it up. */
    static void drag(RecyclerView rv, int from, int to) {
        // Looks for the `ItemTouchHelper` among the list's item decorations. If there are several,
        // the last one found is used.
        ItemTouchHelper helper = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
            }
        }
        View start = rv.findViewHolderForAdapterPosition(from).itemView;
        // The touch starts at the horizontal middle and vertical centre of the start row.
        float x = start.getWidth() / 2f, y = start.getTop() + start.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A pointer-down event is sent before `startDrag` because `ItemTouchHelper` tracks the
        // drag from an active touch.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        helper.startDrag(rv.findViewHolderForAdapterPosition(from));
        // One step is a row height, signed by direction: downwards for a higher target position,
        // upwards for a lower one.
        int step = from < to ? start.getHeight() : -start.getHeight();
        for (int i = 1; i <= Math.abs(to - from); i++) {
            // Each move goes one more row plus a quarter row, so the dragged row crosses into the
            // next slot. For example, dragging from 3 to 0 with rows 100 px high moves to y-125,
            // y-225 and y-325.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + i * step + step / 4, 0));
            // Idling for 500 ms between moves lets the helper's move callbacks and scrolling run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The finger lifts where the last move ended; with the example above that is y-325.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + (to - from) * Math.abs(step) + step / 4, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void writesRecipeAsDraftAndResumesIt() {
        login("13800000003", "secret3");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.iv_add_recipe));
        Intent open = shadowOf(main).getNextStartedActivity();
        // A controller is used so that the test can drive pause, stop and destroy itself later.
        ActivityController<CreateRecipeActivity> controller = Robolectric.buildActivity(CreateRecipeActivity.class, open).setup();
        CreateRecipeActivity create = controller.get();

        click(create.findViewById(R.id.tv_create_recipe_name));
        CreateRecipeContent name = (CreateRecipeContent) next(create);
        type(name, R.id.et_write_recipe, "番茄炒蛋");
        click(name.btnRight);
        returnResult(name, create);

        click(create.findViewById(R.id.btn_create_recipe_edit_material));
        CreateRecipeMaterial materials = (CreateRecipeMaterial) next(create);
        // After one "add line" there is a row at position 3. Rows 1 and 2 are left blank, and the
        // draft keeps only the two filled materials.
        click(materials.findViewById(R.id.btn_material_add_line));
        View first = row(materials, R.id.rv_recipe_material, 0);
        typeInto(first, R.id.et_create_recipe_name, "鸡蛋");
        typeInto(first, R.id.et_create_recipe_num, "3个");
        View fourth = row(materials, R.id.rv_recipe_material, 3);
        typeInto(fourth, R.id.et_create_recipe_name, "番茄");
        typeInto(fourth, R.id.et_create_recipe_num, "2个");
        // Reorder mode is switched on before the drag.
        click(byText(materials, "调整位置"));
        // Moving the tomato row from 3 to 0 makes the draft list tomato first and egg second; the
        // draft assertions below check the egg's "3个" dosage at index 1.
        drag((RecyclerView) materials.findViewById(R.id.rv_recipe_material), 3, 0);
        click(materials.btnRight);
        returnResult(materials, create);
        // The create screen's summary shows each material's name and dosage separated by four
        // spaces.
        byText(create, "番茄    2个");

        View stepRow = row(create, R.id.rv_create_recipe_step, 0);
        typeInto(stepRow, R.id.et_create_recipe_step_content, "鸡蛋打散炒熟");
        // The right button saves the draft and finishes the screen.
        click(create.btnRight);
        assertTrue(create.isFinishing());
        // The lifecycle is run through to destroy before the draft is read, so anything saved
        // during pause or stop is included.
        controller.pause().stop().destroy();

        CreateRecipe draft = JsonTool.jsonToCreateRecipe(new SharedPreferencesUtil().getRecipeDraft());
        assertEquals("番茄炒蛋", draft.getName());
        assertEquals(2, draft.getMaterialList().size());
        assertEquals("番茄", draft.getMaterialList().get(0).getName());
        assertEquals("3个", draft.getMaterialList().get(1).getDosage());
        assertEquals(1, draft.getStepList().size());
        assertEquals("鸡蛋打散炒熟", draft.getStepList().get(0).getDetails());

        // the home page's add button now offers the draft
        click(main.findViewById(R.id.iv_add_recipe));
        // With a draft saved, the home page's add button now shows a pop-up instead of opening the
        // editor directly.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(byText(pop.getContentView(), "编辑草稿"));
        CreateRecipeActivity resumed = (CreateRecipeActivity) next(main);
        byText(resumed, "番茄炒蛋");
        byText(resumed, "鸡蛋    3个");
    }

    /**
     * Runs the upload service the screen started, as Android would: on a worker looper that ends
     * with the intent. Then waits for its answer.
     */
    static void runUpload(final CreateRecipeActivity create, final Callable<Boolean> done) throws Exception {
        // Takes the next started service intent, which is the upload the screen just requested.
        final Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        final UploadImagesService upload = Robolectric.buildIntentService(UploadImagesService.class, service).create().get();
        // `onHandleIntent` is protected, so it is called by reflection. It runs on a separate
        // `HandlerThread` rather than on the test's main looper.
        final Method handleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handleIntent.setAccessible(true);
        final HandlerThread worker = new HandlerThread("IntentService");
        worker.start();
        new Handler(worker.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent.invoke(upload, service);
                } catch (Exception e) {
                    // The checked reflection exceptions are wrapped, because `Runnable.run` cannot
                    // throw them.
                    throw new RuntimeException(e);
                }
                // Quitting the looper ends the thread, which lets `join` return.
                worker.quit();
            }
        });
        // Once the service has finished, `waitFor` polls until the screen has handled the
        // service's answer.
        worker.join();
        waitFor("upload", done);
    }

    @Test
    public void leavesAnUnreadablePictureAsItIs() throws Exception {
        // The file holds the 13 bytes of "not a picture" under a picture's extension.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.png");
        FileOutputStream out = new FileOutputStream(notAPicture);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        UploadImagesService.startUploadImg(RuntimeEnvironment.getApplication(), notAPicture.getPath(), 0);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Here the service handles the intent directly on the test thread.
        Robolectric.buildIntentService(UploadImagesService.class, service).create().handleIntent();
        // The length is still 13 bytes, so the file was not rewritten.
        assertEquals(13, notAPicture.length());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must carry state 0. The default of 1 makes a missing extra fail the
        // check.
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("state", 1));
    }

    /**
     * Writes a 60×40 red PNG at full quality, creating parent directories first, so the file
     * decodes as a real picture.
     */
    static void writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void addsCoverAndStepPhotos() throws Exception {
        login("13800000003", "secret3");
        // An empty draft makes the screen start blank.
        new SharedPreferencesUtil().saveRecipeDraft("");
        ActivityController<CreateRecipeActivity> controller = Robolectric.buildActivity(CreateRecipeActivity.class).setup();
        final CreateRecipeActivity create = controller.get();

        // cover: the photo pop-up, then the camera writes where it was told
        click(create.findViewById(R.id.iv_create_recipe_cover));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(byText(pop.getContentView(), "拍照"));
        // Choosing an option closes the pop-up.
        assertFalse(pop.isShowing());
        Intent camera = shadowOf(create).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera app: it writes a photo to the path in `EXTRA_OUTPUT`, then returns
        // `RESULT_OK` with no data, since the picture was delivered through that URI.
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        // nothing is published while a picture uploads
        click(create.tvRight);
        assertEquals("图片还在上传，请稍候", ShadowToast.getTextOfLatestToast());
        runUpload(create, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cover hint is hidden once the upload has been answered.
                return create.findViewById(R.id.tv_create_recipe_cover_hint).getVisibility() == View.GONE;
            }
        });

        // step photos: the picker hands back the chosen files
        click(byText(create, "批量上传步骤图"));
        Intent picker = shadowOf(create).getNextStartedActivity();
        // The "create" flag in the "Create" preferences is true while the picker is open and false
        // after its result.
        assertTrue(create.getSharedPreferences("Create", 0).getBoolean("create", false));
        File photo = new File(create.getFilesDir(), "step1.png");
        writePhoto(photo);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // The picker returns the chosen file paths as the "photo" string list.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo", photos));
        assertFalse(create.getSharedPreferences("Create", 0).getBoolean("create", true));
        final RecyclerView steps = (RecyclerView) create.findViewById(R.id.rv_create_recipe_step);
        // After the photo is returned the adapter holds four items. The wait below watches the
        // item at position 3.
        assertEquals(4, steps.getAdapter().getItemCount());
        runUpload(create, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(create, R.id.rv_create_recipe_step, 3).findViewById(R.id.tv_add_step).getVisibility() == View.GONE;
            }
        });

        // Pausing saves the draft that is read next.
        controller.pause();
        CreateRecipe draft = JsonTool.jsonToCreateRecipe(new SharedPreferencesUtil().getRecipeDraft());
        assertTrue(server.images.containsKey(draft.getImageid()));
        assertEquals(1, draft.getStepList().size());
        assertTrue(server.images.containsKey(draft.getStepList().get(0).getImageid()));
        // The cover and the step photo each got their own image id on the server.
        assertFalse(draft.getImageid().equals(draft.getStepList().get(0).getImageid()));
    }

    @Test
    public void publishesARecipeForReviewAndRefusesOneWithoutAName() {
        final String uid = login("13800000003", "secret3");
        // The draft has two materials and two steps but no name. It is stored as Gson JSON, the
        // form the screen reads at setup.
        CreateRecipe draft = new CreateRecipe();
        ArrayList<Material> materials = new ArrayList<>();
        materials.add(new Material("面条", 0, null, "200克"));
        materials.add(new Material("小葱", 0, null, "3根"));
        draft.setMaterialList(materials);
        ArrayList<RecipeStep> steps = new ArrayList<>();
        for (String text : new String[]{"小葱切段炸出葱油", "面条煮熟拌入葱油"}) {
            RecipeStep step = new RecipeStep();
            step.setDetails(text);
            steps.add(step);
        }
        draft.setStepList(steps);
        new SharedPreferencesUtil().saveRecipeDraft(new Gson().toJson(draft));
        ActivityController<CreateRecipeActivity> controller = Robolectric.buildActivity(CreateRecipeActivity.class).setup();
        final CreateRecipeActivity create = controller.get();

        // Without a name, publishing shows a toast and the screen stays open.
        click(create.tvRight);
        assertEquals("请先填写菜谱名", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        click(create.findViewById(R.id.tv_create_recipe_name));
        CreateRecipeContent name = (CreateRecipeContent) next(create);
        type(name, R.id.et_write_recipe, "葱油拌面");
        click(name.btnRight);
        returnResult(name, create);
        click(create.tvRight);
        waitFor("the recipe published", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        controller.pause().stop().destroy();
        // Publishing clears the stored draft to an empty string.
        assertEquals("", new SharedPreferencesUtil().getRecipeDraft());
        JsonObject stored = server.find("recipes", "name", "葱油拌面");
        assertEquals(uid, stored.get("authorid").getAsString());
        // The recipe is stored with state "0", and the user's list shows it with the under-review
        // label.
        assertEquals("0", stored.get("state").getAsString());
        assertEquals("3根", stored.getAsJsonArray("materials").get(1).getAsJsonObject().get("dosage").getAsString());
        assertEquals("面条煮熟拌入葱油", stored.getAsJsonArray("steps").get(1).getAsJsonObject().get("details").getAsString());

        // the user's recipes show it under review
        final MineRecipeActivity mine = launch(MineRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineRecipeActivity.class).putExtra("id", uid));
        waitFor("the recipe under review", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Walks up from the name's view to the direct child of the `ListView`, which is
                // its row, then checks that the same row holds the under-review text, not some
                // other row. A missing name ends the walk at null.
                View row = byText(mine.getWindow().getDecorView(), "葱油拌面");
                while (row != null && !(row.getParent() instanceof android.widget.ListView)) {
                    row = (View) row.getParent();
                }
                return row != null && byText(row, "审核中") != null;
            }
        });
    }

    @Test
    public void refusesAnEmptyName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRecipeContent.class);
        intent.putExtra("title", "菜谱名");
        intent.putExtra("content", "");
        CreateRecipeContent content = launch(CreateRecipeContent.class, intent);
        click(content.btnRight);
        // The main looper is idled so that the toast from the click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("菜谱名不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(content.isFinishing());
    }
}
