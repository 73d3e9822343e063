/*
 * Wraps one shared SoundPool of short game effects; every field is static, so all instances see
 * the same pool and map. Callers must run initSounds, then loadSounds, before playSound.
 * initSounds replaces any old pool and empties the map, loadSounds fills the map once per pool,
 * and playSound looks up the pool's sound id by a SoundsID ordinal.
 */
package com.lantaza.alantrossurvival;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundPoolManager {

    public enum SoundsID {
        PUNCH,
        BLUNT1,
        KNIFE1,
        MOVEMENT
    }

    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> mSoundPoolMap;
    private static SoundPoolManager instance = null;

    private static Context mContext;

    /**
     * Static, so sounds load once into each pool; initSounds clears it, since its new pool has no
     * sounds yet.
     */
    private static boolean isInitialized = false;

// ----------------------------------------------------------------------------------------------------------------- //

    public static synchronized SoundPoolManager getInstance()  {
        if (instance == null)  {
            instance = new SoundPoolManager();
        }
        return instance;
    }

// ----------------------------------------------------------------------------------------------------------------- //

    public void initSounds(Context theContext) {
        mContext = theContext;
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // API 21 and above use the builder with game sonification attributes, while older devices
        // use the legacy constructor on the music stream; both allow ten streams at once.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(10)
                    .build();
        } else {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        }
        mSoundPoolMap = new HashMap<>();
        isInitialized = false;
    }

    public void loadSounds() {
        if (!isInitialized) {
            // Keys are enum ordinals, so a caller of playSound passes, for example,
            // SoundsID.KNIFE1.ordinal(), which is 2.
            mSoundPoolMap.put(SoundsID.PUNCH.ordinal(), mSoundPool.load(mContext, R.raw.punch, 1));
            mSoundPoolMap.put(SoundsID.BLUNT1.ordinal(), mSoundPool.load(mContext, R.raw.blunt1, 1));
            mSoundPoolMap.put(SoundsID.KNIFE1.ordinal(), mSoundPool.load(mContext, R.raw.knife1, 1));
            mSoundPoolMap.put(SoundsID.MOVEMENT.ordinal(), mSoundPool.load(mContext, R.raw.stepstone_4, 1));
            isInitialized = true;
        }
    }

    public void playSound(int soundConstant) {
        // Plays at full volume on both channels, with priority 1, no loop and normal rate.
        mSoundPool.play(mSoundPoolMap.get(soundConstant), 1.0f, 1.0f, 1, 0, 1f);
    }
}
