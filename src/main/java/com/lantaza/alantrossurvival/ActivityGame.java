/*
 * Runs one zone of the game. The zone's XML is parsed off the main thread, and `startGame` then
 * builds the `ASGame` with a new player character, shows the main game fragment and opens a
 * briefing dialog. A self-reposting runnable on the main-thread handler ticks the game once a
 * second while the activity is resumed, and each tick is passed to whichever tagged fragments are
 * visible. Fragment changes go through `switchFragments`, which can record names in
 * `lastFragmentStack` so that `switchToLastFragment` can step back. Background music is created in
 * `onStart`, started in `onResume`, paused in `onPause` and released in `onStop`.
 */
package com.lantaza.alantrossurvival;

import android.app.FragmentTransaction;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lantaza.alantrossurvival.general.ASGame;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.util.ArrayList;

public class ActivityGame extends AppCompatActivity {
    /**
     * These tag strings serve two roles: `switchFragments` takes them as names, and the fragment
     * manager uses them as tags so that `gameTick` can find the fragments with
     * `findFragmentByTag`.
     */
    public static final String FRAGMENT_GAME = "fragment_game";
    public static final String FRAGMENT_FIGHT = "fragment_fight";
    public static final String FRAGMENT_CONVERSATION = "fragment_conversation";
    public static final String FRAGMENT_END = "fragment_end";
    public static final String FRAGMENT_EQUIP = "fragment_equip";
    public static final String FRAGMENT_DONATE = "fragment_donate";
    public static final String FRAGMENT_ADVANCE = "fragment_advance";

    public static final int TICK_SHORT = 2;
    public static final int TICK_LONG = 4;
    public static final int TICK_VERY_LONG = 8;

    private static final String DIALOG_ENTER = "dialog_enter";
    private static final String DIALOG_EXIT = "dialog_exit";
    private static final String DIALOG_ARG_BRIEFING = "briefing";

    /**
     * The delay is in milliseconds, so the reposting runnable fires about once per second.
     */
    private static final long GAME_TICK_DELAY = 1000;

    /**
     * The handler is created with the activity on the main thread, so the tick runs on the UI
     * thread alongside the fragment transactions it inspects.
     */
    private final Handler mHandler = new Handler();
    /**
     * Names of the fragments shown with stacking, oldest first; the last entry is the current
     * fragment and the one before it is where `switchToLastFragment` goes.
     */
    private final ArrayList<String> lastFragmentStack = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private ASGame asGame;
    // A zone loaded while the activity was not resumed waits here for onResume to start it.
    private Zone loadedZone;
    /**
     * Set in `onResume` and cleared in `onPause`; `onPostExecute` reads it to decide between
     * starting the game now and parking the zone in `loadedZone`.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        //Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ReadZoneTask readZoneTask = new ReadZoneTask();
        // The zone id comes from the launching intent and is 1 when the extra is absent. Parsing
        // runs off the main thread, and startGame runs back on the UI thread from onPostExecute,
        // or from onResume when the zone was loaded while the activity was not resumed.
        readZoneTask.execute(getIntent().getIntExtra(getString(R.string.is_zone), 1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!musicIsOff()) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.hazy_harkness_loop);
            mMediaPlayer.setLooping(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!musicIsOff()) {
            // This relies on `onStart` having created the player under the same music preference.
            mMediaPlayer.start();
        }
        resumed = true;
        // A zone parked while paused is started here exactly once, and the field is cleared so
        // that a later resume does not build a second game.
        if (loadedZone != null) {
            startGame(loadedZone);
            loadedZone = null;
        }

        // Each resume posts one tick chain and `onPause` removes it, so at most one chain runs at
        // a time.
        mHandler.postDelayed(gameTickRunnable, GAME_TICK_DELAY);
    }

    @Override
    protected void onPause() {
        // Remove game tick runnable when activity is not visible
        mHandler.removeCallbacks(gameTickRunnable);
        resumed = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mMediaPlayer != null) {
            // Nulling the field after release makes the null checks in `onPause` and here skip the
            // dead player, and the next `onStart` creates a fresh one.
            mMediaPlayer.release();
        }
        mMediaPlayer = null;

        super.onStop();
    }

    /**
     * Getters
     */

    public ASGame getASGame() {
        // Returns null until the zone has loaded and `startGame` has run; `gameTick` checks for
        // that case.
        return asGame;
    }

    /*********Methods********/

    // Check if music is turned on or off
    private boolean musicIsOff() {
        return ((ApplicationAS) getApplication()).musicIsOff();
    }

    /**
     * Game Tick for every second
     */
    private void gameTick() {
        // The game state advances first so that fragments read the updated state. Only fragments
        // that are visible receive the tick. Nothing ticks while the zone is still loading.
        if (asGame == null) {
            return;
        }
        UpdateType updateType = getASGame().gameTick();
        FragmentGame fragmentGame = (FragmentGame)getFragmentManager().findFragmentByTag(FRAGMENT_GAME);
        if (fragmentGame != null && fragmentGame.isVisible()) {
            fragmentGame.processUIUpdate(updateType);
            fragmentGame.gameTick();
        }
        FragmentFight fragmentFight = (FragmentFight)getFragmentManager().findFragmentByTag(FRAGMENT_FIGHT);
        if (fragmentFight != null && fragmentFight.isVisible()) {
            fragmentFight.gameTick();
        }
        FragmentEquip fragmentEquip = (FragmentEquip)getFragmentManager().findFragmentByTag(FRAGMENT_EQUIP);
        if (fragmentEquip != null && fragmentEquip.isVisible()) {
            fragmentEquip.gameTick();
        }
        FragmentDonate fragmentDonate = (FragmentDonate)getFragmentManager().findFragmentByTag(FRAGMENT_DONATE);
        if (fragmentDonate != null && fragmentDonate.isVisible()) {
            fragmentDonate.gameTick();
        }
    }

    /**
     * Game Tick Runnable
     */
    private final Runnable gameTickRunnable = new Runnable() {
        public void run() {
            gameTick();
            // Reposting after the tick has finished keeps the one-second cadence until `onPause`
            // removes the callbacks.
            mHandler.postDelayed(gameTickRunnable, GAME_TICK_DELAY);
        }
    };

    private void startGame(Zone zone) {
        // Each call makes a new player character with a fixed name and attaches it to the zone
        // before the `ASGame` is built from that zone.
        PlayerCharacter pc = new PlayerCharacter("Rordros");

        zone.setPlayerCharacter(pc);

        asGame = new ASGame(zone, this);

        // Open game fragment view
        FragmentGame fg = FragmentGame.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.game_container, fg, FRAGMENT_GAME);
        transaction.commit();
        // The stack starts with the game fragment, so a later `switchToLastFragment` has a base
        // entry to return to.
        lastFragmentStack.add(FRAGMENT_GAME);

        // Briefing
        DialogEnterZone dialog = new DialogEnterZone();
        Bundle args = new Bundle();
        // The key is `DIALOG_ARG_BRIEFING`, which `DialogEnterZone` reads back under the same
        // literal `"briefing"`.
        args.putString(DIALOG_ARG_BRIEFING, zone.getBriefing());
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), DIALOG_ENTER);
    }

    /**
     * With the stack [game, equip, donate], this shows equip without pushing it and pops donate,
     * leaving [game, equip]. With fewer than two entries it shows the game fragment and pushes it,
     * so [game] becomes [game, game].
     */
    public void switchToLastFragment() {
        if (lastFragmentStack.size() < 2) {
            switchFragments(FRAGMENT_GAME, true);
        } else {
            switchFragments(lastFragmentStack.get(lastFragmentStack.size() - 2), false);
            lastFragmentStack.remove(lastFragmentStack.size() - 1);
        }
    }

    /**
     * Pass `stack` as true for forward navigation; `switchToLastFragment` passes false because the
     * target is already on the stack. Names are matched ignoring case, and an unknown name logs an
     * error and shows a `FragmentGame`.
     */
    public void switchFragments(String fragmentName, boolean stack) {
        if (stack) {
            lastFragmentStack.add(fragmentName);
        }
        FragmentAS newFragment;

        if (fragmentName.equalsIgnoreCase(FRAGMENT_GAME)) {
            newFragment = FragmentGame.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_EQUIP)) {
            newFragment = FragmentEquip.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_DONATE)) {
            newFragment = FragmentDonate.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_CONVERSATION)) {
            newFragment = FragmentConversation.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_END)) {
            newFragment = FragmentEnd.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_FIGHT)) {
            newFragment = FragmentFight.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_ADVANCE)) {
            newFragment = FragmentAdvance.newInstance();
        } else {
            Log.e(getString(R.string.app_name), "Error: Fragment not recognized, switching to fragmentGame instead");
            newFragment = FragmentGame.newInstance();
        }

        // Execute Switch to Fragment
        getFragmentManager().beginTransaction().replace(R.id.game_container, newFragment, fragmentName).commit();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly. It opens a confirmation dialog, and that dialog's Yes
        // button finishes the activity.
        DialogExitZone dialog = new DialogExitZone();
        dialog.show(getFragmentManager(), DIALOG_EXIT);
    }

    /**
     * Loading the Zone with AsyncTask
     */
    private class ReadZoneTask extends AsyncTask<Integer, Void, Zone> {
        @Override
        protected Zone doInBackground(Integer... zoneIds) {
            ZoneXMLParser zoneParser = new ZoneXMLParser();
            Zone zone;
            switch (zoneIds[0]) {
                case 0: zone = zoneParser.parse(getResources().getXml(R.xml.tutorial1));
                    break;
                case 1: zone = zoneParser.parse(getResources().getXml(R.xml.zone1));
                    break;
                default: Log.e(getString(R.string.app_name_capitals), "Zone not found, loading mission one instead");
                    zone = zoneParser.parse(getResources().getXml(R.xml.zone1));
            }
            return zone;
        }

        @Override
        protected void onPostExecute(Zone zone) {
            super.onPostExecute(zone);
            // This runs on the UI thread. If the activity is paused, the zone is kept for
            // `onResume` instead of starting fragment transactions now.
            if (resumed) {
                startGame(zone);
            } else {
                loadedZone = zone;
            }
        }
    }
}
