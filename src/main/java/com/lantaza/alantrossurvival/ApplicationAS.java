/*
 * Runs once at process start to set up and load the shared sound pool. It also exposes the music
 * and sound on/off flags, which are stored in private shared preferences.
 */
package com.lantaza.alantrossurvival;

import android.app.Application;
import android.content.SharedPreferences;

public class ApplicationAS extends Application {

    public static final String MUSIC_OFF = "music_off";
    public static final String SOUNDS_OFF = "sounds_off";
    public static final String PREFERENCES_GENERAL = "preferences_general";

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialise sounds
        SoundPoolManager.getInstance().initSounds(this);
        SoundPoolManager.getInstance().loadSounds();
    }

    /**
     * Getters
     */
    public boolean musicIsOff() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_GENERAL, MODE_PRIVATE);
        // The flag defaults to false when never set, so music and sounds play until the user turns
        // them off.
        return preferences.getBoolean(MUSIC_OFF, false);
    }

    public boolean soundsAreOff() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_GENERAL, MODE_PRIVATE);
        return preferences.getBoolean(SOUNDS_OFF, false);
    }
}
