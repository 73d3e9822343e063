// THE DEVICE STAND-IN. The phone (launcher, touch screen, speaker) is a device and is not rebuilt.
// This plain stand-in starts the app in Robolectric, taps views by id, presses back, lets time
// pass and prints what the screen shows. It holds no game logic: everything it prints comes from
// the app's own classes. Run it by name (surefire skips it otherwise), for example:
//   mvn -q test -Dtest=Device -Dtaps='buttonMission0,buttonContinue,imageViewButton0,tick*2' -Dshot=/tmp/shot.png
// Steps in -Dtaps (comma-separated): <id> taps that view (top dialog first, then the activity);
// <id>#<n> taps row n (from 0) of a list, else the n-th visible view with that id; <id>=<n> sets a
// seek bar to n; back presses back; tick or tick*N lets one or N seconds pass.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.ActivityIntro;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi") // a 1080x1920 phone screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    /** The activity stack, top first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // The speaker: every audio resource "plays", with a huge duration so looping players never spin.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        // AsyncTask work (ActivityGame's zone loading) runs at once, its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The launcher: Robolectric made ApplicationAS from the manifest; now the launcher activity.
        stack.push(Robolectric.buildActivity(ActivityIntro.class).setup());
        idle();
        System.out.println("== start");
        show();
        String step = "start";
        try {
            for (String s : System.getProperty("taps", "").split(",")) {
                step = s.trim();
                if (step.isEmpty()) continue;
                if (!step.matches("back|tick(\\*\\d+)?|\\w+([#=]\\d+)?")) { System.out.println("!! bad step " + step); continue; }
                boolean tap = !step.matches("back|tick(\\*\\d+)?");
                System.out.println("== " + (!tap ? step : step.contains("=") ? "drag " + step : "tap " + step));
                doStep(step);
                if (!follow()) { System.out.println("== the app has closed"); return; }
                show();
            }
        } catch (Throwable t) {
            System.out.println("!! the run failed at step " + step + "; its stack trace follows");
            throw t;
        }
        String shot = System.getProperty("shot");
        if (shot != null) screenshot(shot);
    }

    private Activity top() { return stack.peek().get(); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void doStep(String step) {
        if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.equals("tick") || step.startsWith("tick*")) {
            int n = step.equals("tick") ? 1 : Integer.parseInt(step.substring(5));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
        } else {
            String name = step.split("[#=]")[0];
            int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
            if (id == 0) { System.out.println("!! unknown id " + name); return; }
            List<View> found = new ArrayList<>();
            for (View root : roots()) collect(root, id, found);
            if (found.isEmpty()) { System.out.println("!! no visible view " + name); return; }
            if (step.contains("=")) {
                if (found.get(0) instanceof ProgressBar bar) bar.setProgress(Integer.parseInt(step.split("=")[1]));
                else System.out.println("!! " + name + " is not a seek bar");
            } else if (step.contains("#")) {
                int n = Integer.parseInt(step.split("#")[1]);
                if (found.get(0) instanceof AdapterView<?> list) tapRow(list, n);
                else if (n < found.size()) found.get(n).performClick();
                else System.out.println("!! no visible view " + step);
            } else {
                found.get(0).performClick();
            }
        }
        idle();
    }

    private void tapRow(AdapterView<?> list, int n) {
        if (list.getAdapter() == null || n >= list.getAdapter().getCount()) {
            System.out.println("!! no row " + n + " in " + list.getResources().getResourceEntryName(list.getId()));
            return;
        }
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(n, null, list);
        list.performItemClick(row, n, list.getAdapter().getItemId(n));
    }

    /** Follows started and finished activities; returns false once the last one has finished. */
    private boolean follow() {
        while (true) {
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null) {
                stack.peek().pause();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) classOf(next);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                stack.peek().stop();
                stack.push(c);
                idle();
                System.out.println("-> " + cls.getSimpleName() + " started");
                if (top() instanceof ActivityGame game && game.getASGame() == null)
                    System.out.println("!! the zone has not loaded");
            } else if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                idle();
                System.out.println("-> " + done.get().getClass().getSimpleName() + " finished");
                if (stack.isEmpty()) return false;
                stack.peek().restart().resume();
                idle();
                System.out.println("-> " + top().getClass().getSimpleName() + " resumed");
            } else {
                return true;
            }
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The showing dialogs of the top activity, topmost first. */
    private List<DialogFragment> dialogs() {
        List<DialogFragment> list = new ArrayList<>();
        for (Fragment f : top().getFragmentManager().getFragments())
            if (f instanceof DialogFragment d && d.getDialog() != null && d.getDialog().isShowing()) list.add(0, d);
        return list;
    }

    /** Window roots to search for a tap: dialogs first, then the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (DialogFragment d : dialogs()) roots.add(d.getDialog().getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, found);
    }

    private void show() {
        System.out.println("  [" + top().getClass().getSimpleName() + "]");
        print(top().getWindow().getDecorView(), "  ");
        List<DialogFragment> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) print(ds.get(i).getDialog().getWindow().getDecorView(), "  [dialog] ");
    }

    private static void print(View v, String prefix) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 ? name(v) : "";
        if (v instanceof TextView t && t.getText().length() > 0 && !t.getText().toString().isBlank()) {
            String text = t.getText().toString().replace("\n", "\n" + prefix);
            System.out.println(prefix + (v instanceof CheckBox c ? (c.isChecked() ? "[x] " : "[ ] ") : "") + text
                    + (v.isClickable() && !id.isEmpty() ? "   <" + id + ">" : ""));
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            System.out.println(prefix + "(button" + (id.isEmpty() ? "" : " " + id) + ": " + v.getContentDescription() + ")");
        } else if (v instanceof ProgressBar bar && !bar.isIndeterminate()) {
            System.out.println(prefix + "bar" + (id.isEmpty() ? "" : " " + id) + ": " + bar.getProgress() + "/" + bar.getMax());
        }
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                String p = prefix;
                if (v instanceof AdapterView<?> list) {
                    p = prefix + "  ";
                    System.out.println(prefix + "row " + (list.getFirstVisiblePosition() + i) + " of " + id + ":");
                }
                print(g.getChildAt(i), p);
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the activity window, then any dialog window over it (dimmed, centred) into a PNG. */
    private void screenshot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<DialogFragment> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View d = ds.get(i).getDialog().getWindow().getDecorView();
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            canvas.save();
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
