/*
 * Drives the app from a console under Robolectric: it reads commands from standard input, acts on
 * the views of the topmost screen or window, and keeps its own stack of ActivityControllers in
 * place of a task. Each command ends with follow(), which runs the main looper, starts the
 * activities the app asked for, pops finished ones and hands their result to the screen below, and
 * prints new toasts. startedBy runs parallel to stack, holding for each screen the intent its
 * starter receives a result for. Windows are read from the framework's window list by reflection,
 * so dialogs and pop-ups can be printed, tapped, closed and drawn too.
 */
package cn.calsatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * An interactive session on the app, run by RunApp (not a test). Commands, one per line:
 * show | tap <id or text> | type <id> <text> | open <Screen> [s:|i:|l:|b:key=value ...] | back | shot <file.png> | quit
 */
public class AppSession extends AppTestCase {

    /**
     * Index for index with startedBy; both are pushed and popped together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Intent> startedBy = new ArrayList<Intent>();
    /**
     * Remembered so the same toast is not printed again after every later command.
     */
    private String lastToast;

    @Test
    public void session() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent is pushed as its own starter intent; the bottom screen has no screen
        // below it to receive a result.
        start(main, main);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("commands: show | tap <id or text> | type <id> <text> | open <Screen> [s:|i:|l:|b:key=value ...] | back | shot <file.png> | quit");
        prompt();
        for (String line; (line = in.readLine()) != null; prompt()) {
            // The limit of 3 keeps the rest of the line, spaces included, as the text for type.
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (w[0].equals("quit")) {
                    return;
                } else if (w[0].equals("show")) {
                    show();
                } else if (w[0].equals("tap") && w.length > 1) {
                    // Everything after the word tap is the key, so a text with spaces can be
                    // matched.
                    tap(line.trim().substring(4).trim());
                } else if (w[0].equals("type") && w.length > 2) {
                    View v = find(w[1]);
                    if (v instanceof EditText) {
                        // Focus is taken first, as a touch on the field would.
                        v.requestFocusFromTouch();
                        ((EditText) v).setText(w[2]);
                    } else {
                        System.out.println("no field " + w[1]);
                    }
                } else if (w[0].equals("open") && w.length > 1) {
                    open(line.trim().split("\\s+"));
                } else if (w[0].equals("back")) {
                    back();
                } else if (w[0].equals("shot") && w.length > 1) {
                    shot(w[1]);
                } else if (!w[0].isEmpty()) {
                    System.out.println("unknown command");
                }
                // Runs after every command so the effects of a tap or typing, such as new screens
                // or toasts, show before the next prompt.
                follow();
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
        }
    }

    private void prompt() {
        Activity top = top();
        System.out.print("[" + (top == null ? "-" : top.getClass().getSimpleName()) + "]> ");
        System.out.flush();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** As `am start -n`: a manifest activity by its simple or full class name, with typed extras; no screen started it. */
    private void open(String[] w) throws Exception {
        Intent intent = null;
        // Every manifest activity is checked and the last match wins if several end with the same
        // simple name.
        for (android.content.pm.ActivityInfo a : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.equals(w[1]) || a.name.endsWith("." + w[1])) {
                intent = new Intent().setClassName(a.packageName, a.name);
            }
        }
        if (intent == null) {
            System.out.println("no screen " + w[1] + " in the manifest");
            return;
        }
        for (int i = 2; i < w.length; i++) {
            // Split at the first "=", so a value may contain "="; an item without "=" throws, and
            // session prints the error.
            String[] kv = w[i].substring(2).split("=", 2);
            if (w[i].startsWith("s:")) {
                intent.putExtra(kv[0], kv[1]);
            } else if (w[i].startsWith("i:")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (w[i].startsWith("l:")) {
                intent.putExtra(kv[0], Long.parseLong(kv[1]));
            } else if (w[i].startsWith("b:")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                System.out.println("an extra is s:, i:, l: or b:key=value, not " + w[i]);
                return;
            }
        }
        // A null starter intent means no screen receives this one's result.
        start(intent, null);
    }

    /** Starts a screen; {@code by} is the intent its starter gets a result for, null when no screen started it. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, Intent by) throws Exception {
        // With the clear-task flag every screen is torn down, newest first, as a cleared task
        // would be.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                startedBy.remove(startedBy.size() - 1);
            }
        }
        // Only activities in the app's own manifest resolve; any other intent, e.g. a view or dial
        // action, is treated as another app.
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            // another app's screen: it opens and returns, as with no result given
            System.out.println("opened outside the app: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
                // The starter receives RESULT_CANCELED and no data for that intent.
                shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
                stack.get(stack.size() - 1).resume();
            }
            return;
        }
        // A copy with an explicit component, so the built activity gets the class that was
        // resolved.
        intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        startedBy.add(by);
        // setup runs the activity through create, start, post-create and resume and makes it
        // visible.
        c.setup();
        // Recursive, so a screen that starts another while being created is followed at once.
        follow();
    }

    /** Lets the app work, then follows the activities it started or finished. */
    private void follow() throws Exception {
        settle(1500);
        // let animations (pagers, scrolls) run to their end: the paused looper's clock moves only here
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            // Activities started from the top screen are taken first, then those started from the
            // application context.
            Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                // The intent is passed as its own starter intent, so the screen below gets a
                // result whether or not it asked for one.
                start(next, next);
                changed = true;
            } else if (top != null && top.isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                Intent by = startedBy.remove(startedBy.size() - 1);
                int code = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                c.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    // Screens opened with open have no starter intent and deliver no result.
                    if (by != null) {
                        shadowOf(top()).receiveResult(by, code, data);
                    }
                    stack.get(stack.size() - 1).resume();
                }
                settle(500);
                changed = true;
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
        if (stack.isEmpty()) {
            System.out.println("(the app has no screen left)");
        }
    }

    /** Root views of the app's windows, bottom first (activity screens, then dialogs and pop-ups). */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = g.getDeclaredField("mViews");
        java.lang.reflect.Field params = g.getDeclaredField("mParams");
        views.setAccessible(true);
        params.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        List<android.view.WindowManager.LayoutParams> lp = (List<android.view.WindowManager.LayoutParams>) params.get(global);
        List<View> out = new ArrayList<View>();
        // The top screen's decor view always comes first, whatever its place in the framework
        // list.
        View screen = top() == null ? null : top().getWindow().getDecorView();
        if (screen != null) {
            out.add(screen);
        }
        for (int i = 0; i < roots.size(); i++) {
            View v = roots.get(i);
            // Other shown windows are kept unless they are base application windows, which leaves
            // dialogs and pop-ups; screens below the top are not included.
            if (v.isShown() && v != screen && lp.get(i).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                out.add(v);
            }
        }
        return out;
    }

    private void show() throws Exception {
        List<View> w = windows();
        // The last window is the topmost.
        View root = w.get(w.size() - 1);
        System.out.println(root == top().getWindow().getDecorView() ? "screen " + top().getClass().getSimpleName() : "window over the screen");
        print(root, "");
    }

    private void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        // Only positive ids have a resource name to look up.
        String id = v.getId() > 0 ? name(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        // A view is printed only with an id name or text, but its children are still walked one
        // level deeper.
        if (id != null || text != null && text.length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text == null || text.length() == 0 ? "" : " \"" + text.toString().replace('\n', ' ') + "\""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** A shown view by id name or by its text, searched from the top window down. */
    private View find(String key) throws Exception {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = find(w.get(i), key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        // Id name is checked before text, depth first, so the first match in child order wins.
        if (v.getId() > 0 && key.equals(name(v.getId()))) {
            return v;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (text != null && key.contentEquals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(String key) throws Exception {
        View v = find(key);
        if (v == null) {
            System.out.println("nothing shows " + key);
            return;
        }
        // a row of a list: the list's item click, else the nearest clickable view
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // A row of an AdapterView without its own click listener goes to the list's item click
            // with its position and id.
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            // Otherwise the search climbs to the nearest clickable ancestor.
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        // Nothing on the path is clickable, so the found view itself is clicked.
        v.performClick();
    }

    private void back() throws Exception {
        List<View> w = windows();
        View root = w.get(w.size() - 1);
        // A window over the screen, such as a dialog, receives a back key down and up; the screen
        // itself gets onBackPressed.
        if (root != top().getWindow().getDecorView()) {
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
        // Pending main-looper work runs before follow looks for finished screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        int width = screen.getWidth(), height = screen.getHeight();
        // At least 1 by 1, since a bitmap cannot have a zero size.
        Bitmap b = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            c.save();
            // Each window above the screen is drawn over a dimming layer and moved to its place on
            // screen.
            if (root != screen) {
                c.drawColor(0x66000000);
                c.translate(at[0], at[1]);
            }
            root.draw(c);
            c.restore();
        }
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file + " (" + width + "x" + height + ")");
    }
}
