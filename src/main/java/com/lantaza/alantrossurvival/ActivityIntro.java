/*
 * Serves as the menu screen. It shows one intro fragment (missions, credits or settings) in
 * `intro_container`, chosen by name. It starts `ActivityGame` with the chosen zone id as an intent
 * extra, and it reads or sets the system music-stream volume through `AudioManager`. The music and
 * sound on/off choices are written to the shared preferences that `ApplicationAS` reads back. Its
 * background music follows the same create, start, pause and release cycle across `onStart`,
 * `onResume`, `onPause` and `onStop`.
 */
package com.lantaza.alantrossurvival;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

public class ActivityIntro extends Activity {
    public static final String FRAGMENT_MISSIONS = "fragment_missions";
    public static final String FRAGMENT_CREDITS = "fragment_credits";
    public static final String FRAGMENT_SETTINGS = "fragment_settings";
    private static final String DIALOG_EXIT_APP = "dialog_exit_app";
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        //Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Load first introduction screen
        FragmentIntroMissions fim = FragmentIntroMissions.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The opening screen is tagged `FRAGMENT_MISSIONS`, the same name `switchFragments` uses
        // for it.
        transaction.replace(R.id.intro_container, fim, FRAGMENT_MISSIONS);
        transaction.commit();
    }

    /********Methods********/

    public void switchFragments(String fragmentName) {
        // There is no back history here. Each call replaces the container's content, and an
        // unrecognised name logs an error and shows the missions fragment instead.
        FragmentAS fragment;
        if (fragmentName.equalsIgnoreCase(FRAGMENT_MISSIONS)) {
            fragment = FragmentIntroMissions.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_CREDITS)) {
            fragment = FragmentIntroCredits.newInstance();
        } else if (fragmentName.equalsIgnoreCase(FRAGMENT_SETTINGS)) {
            fragment = FragmentIntroSettings.newInstance();
        } else {
            fragment = FragmentIntroMissions.newInstance();
            Log.e("ALANTROS SURVIVAL", "Error: Fragment Name not recognized, loading FragmentIntroMissions instead");
        }
        getFragmentManager().beginTransaction().replace(R.id.intro_container, fragment, fragmentName).commit();
    }

    //Execute the Game Activity
    public void startGame(int zoneId) {
        Intent intent = new Intent(this, ActivityGame.class);
        // The extra key is the same string resource that `ActivityGame` reads, and the game falls
        // back to zone 1 when the extra is absent.
        intent.putExtra(getString(R.string.is_zone), zoneId);
        startActivity(intent);
    }

    public int getMaxVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        // The maximum is device dependent, and `changeMusicVolume` expects a value between 0 and
        // this maximum.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void changeMusicVolume(int volume) {
        AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        // Flags 0 sets the volume silently, with no system volume panel or feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * There are three cases: pause when playing and turning off; resume when paused and turning
     * on; create and start when no player exists and turning on. Turning off with no player leaves
     * playback untouched, but the preference is written in every case, so later `onStart` and
     * `onResume` calls follow the new choice.
     */
    public void turnMusicOff(boolean isOff) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && isOff) {
            mMediaPlayer.pause();
        } else if (!isOff && mMediaPlayer != null && !mMediaPlayer.isPlaying())
            mMediaPlayer.start();
        else if (mMediaPlayer == null && !isOff) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.drafty_places_loop);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }

        SharedPreferences preferences = getSharedPreferences(ApplicationAS.PREFERENCES_GENERAL, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ApplicationAS.MUSIC_OFF, isOff);
        // `commit` writes synchronously, so `musicIsOff` returns the new value immediately
        // afterwards.
        editor.commit();
    }

    /**
     * Only the flag is stored here; `FragmentAS.playSounds` checks it before playing each queued
     * sound.
     */
    public void turnSoundsOff(boolean isOff) {
        SharedPreferences preferences = getSharedPreferences(ApplicationAS.PREFERENCES_GENERAL, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ApplicationAS.SOUNDS_OFF, isOff);
        editor.commit();
    }

    public boolean musicIsOff() {
        return ((ApplicationAS) getApplication()).musicIsOff();
    }

    public boolean soundsAreOff() {
        return ((ApplicationAS) getApplication()).soundsAreOff();
    }

    @Override
    public void onBackPressed() {
        DialogExitApp dialog = new DialogExitApp();
        dialog.show(getFragmentManager(), DIALOG_EXIT_APP);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!musicIsOff()) {
            // This only creates and prepares the player; playback starts in `onResume`.
            mMediaPlayer = MediaPlayer.create(this, R.raw.drafty_places_loop);
            mMediaPlayer.setLooping(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!musicIsOff()) {
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Nulling the field lets `turnMusicOff` and the next `onStart` create a new player rather
        // than use the released one.
        mMediaPlayer = null;
        super.onStop();
    }
}
