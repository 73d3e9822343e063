/*
 * Base for the job tests: a Robolectric runner, shared view id aliases, and helpers that start the
 * intro or a mission and act like a player. Before each test, host() gives every MediaPlayer an
 * endless duration, records each new player, and runs AsyncTasks inline. The helpers work on
 * top(), which is the game once it is set and the intro otherwise, and view() looks in a showing
 * dialog first so that taps reach dialog buttons. tap and tapRow idle the main looper after each
 * action so that posted work ends before the assertions, while tick moves the looper's clock
 * forward.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.lantaza.alantrossurvival.general.ASGame;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

/** Host settings of BUILD.md and the taps a player makes: start, tap by id, tap a row, let time pass. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * The five action buttons in position order (action() relies on this order), the three exit
     * texts, and the message, partner and exit views.
     */
    protected static final int MOVE = R.id.imageViewButton0, SEARCH = R.id.imageViewButton1, B2 = R.id.imageViewButton2,
            B3 = R.id.imageViewButton3, B4 = R.id.imageViewButton4, X0 = R.id.textViewExit0, X1 = R.id.textViewExit1,
            X2 = R.id.textViewExit2, SYS = R.id.textViewSystemMessages, PARTNER = R.id.textViewPartner, EXIT = R.id.imageViewExit;
    /**
     * Filled by the create listener; tests clear it so that only players created later count.
     */
    protected final List<MediaPlayer> players = new ArrayList<>();
    protected ActivityIntro intro;
    protected ActivityGame game;

    @Before
    public void host() {
        // Every data source reports Integer.MAX_VALUE ms and no preparation delay, so music never
        // reaches its end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // AsyncTasks run at once on the calling thread; job 5 replaces this to queue them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected ActivityIntro startIntro() {
        // setup() takes the activity through create, start and resume.
        intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        idle();
        return intro;
    }

    /** Taps buttonMission0/1 on the intro, starts the intent it sent, and dismisses the briefing. */
    protected ActivityGame startMission(int mission) {
        Intent intent = startedByMission(mission);
        game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
        idle();
        // Dismisses the briefing, which is showing after the idle.
        tap(R.id.buttonContinue);
        return game;
    }

    protected Intent startedByMission(int mission) {
        // Cleared so that top() is the intro while its mission button is tapped.
        game = null;
        startIntro();
        tap(mission == 0 ? R.id.buttonMission0 : R.id.buttonMission1);
        // Robolectric records the started intent instead of launching it; null means the tap
        // started nothing.
        Intent intent = shadowOf(intro).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    protected Activity top() { return game != null ? game : intro; }

    protected ASGame g() { return game.getASGame(); }

    protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    protected static void tick(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    /** The showing dialog fragment of the top activity, or null. */
    protected DialogFragment dialog() {
        // Returns the first fragment, in the fragment manager's order, whose dialog exists and is
        // showing.
        for (Fragment f : top().getFragmentManager().getFragments())
            if (f instanceof DialogFragment d && d.getDialog() != null && d.getDialog().isShowing()) return d;
        return null;
    }

    /** A view by id: in the showing dialog first, then in the activity. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        DialogFragment d = dialog();
        // Looks in the dialog's window first and falls back to the activity when there is no
        // dialog or the id is not in it.
        View v = d == null ? null : d.getDialog().getWindow().getDecorView().findViewById(id);
        if (v == null) v = top().findViewById(id);
        // Fails with the id's resource name when neither holds the view.
        assertNotNull(top().getResources().getResourceEntryName(id), v);
        return (T) v;
    }

    protected String text(int id) { return ((TextView) view(id)).getText().toString(); }

    protected boolean shown(int id) { return view(id).isShown(); }

    protected void tap(int id) {
        // The click runs its listener at once; the idle then lets any work it posted finish.
        view(id).performClick();
        idle();
    }

    protected void taps(int... ids) {
        for (int id : ids) tap(id);
    }

    protected void tapRow(int listId, int row) {
        AdapterView<?> list = view(listId);
        // Builds a fresh row view and passes the row as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** The app's sound pool: SoundPoolManager keeps it private and static, and nothing public shows it. */
    protected static ShadowSoundPool soundPool() throws ReflectiveOperationException {
        // Found by name, so renaming that field makes this throw NoSuchFieldException.
        Field f = SoundPoolManager.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return shadowOf((SoundPool) f.get(null));
    }

    /** The content description of the action button at a position (what the player sees it will do). */
    protected String action(int position) {
        // Positions 0 to 4 map to MOVE through B4, and any other position throws; a missing
        // description comes back as "null".
        return String.valueOf(view(new int[] {MOVE, SEARCH, B2, B3, B4}[position]).getContentDescription());
    }
}
