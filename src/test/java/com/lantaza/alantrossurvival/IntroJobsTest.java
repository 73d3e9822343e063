/*
 * Plays the intro activity: starting it, the credits, the settings, and the back dialog. It uses
 * the same taps and looper control as the game tests. Music is checked through the MediaPlayer
 * objects that JobTestBase collects in players, sounds through the shadow of SoundPoolManager's
 * pool, and settings through ApplicationAS and its shared preferences.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.SeekBar;
import com.lantaza.alantrossurvival.SoundPoolManager.SoundsID;
import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 1-4: the intro activity. */
public class IntroJobsTest extends JobTestBase {

    @Test
    public void job1_startLoadsSoundsPlaysMusicUnlessOffAndShowsMissions() throws Exception {
        startIntro();
        assertTrue(intro.getApplication() instanceof ApplicationAS);
        assertTrue(shown(R.id.buttonMission0) && shown(R.id.buttonMission1));
        assertEquals("Tutorial", text(R.id.buttonMission0));
        // Starting the intro creates exactly one music player, and it is playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // every game sound was loaded under its id and plays
        ShadowSoundPool pool = soundPool();
        // Indexed by SoundsID ordinal, so its order must follow the enum; an enum value beyond
        // these four entries fails with an ArrayIndexOutOfBoundsException.
        int[] raw = {R.raw.punch, R.raw.blunt1, R.raw.knife1, R.raw.stepstone_4};
        for (SoundsID id : SoundsID.values()) {
            SoundPoolManager.getInstance().playSound(id.ordinal());
            // The sound's name is the failure message.
            assertTrue(id.name(), pool.wasResourcePlayed(raw[id.ordinal()]));
        }
        // with music off (as the settings store it) a new start plays nothing
        intro.getSharedPreferences(ApplicationAS.PREFERENCES_GENERAL, Context.MODE_PRIVATE).edit()
                .putBoolean(ApplicationAS.MUSIC_OFF, true).commit();
        // Written with commit so that the next start reads it; players is cleared so that only a
        // new player would count.
        players.clear();
        startIntro();
        assertTrue(players.isEmpty());
        assertTrue(shown(R.id.buttonMission0));
    }

    @Test
    public void job2_creditsShowAndExitReturnsToMissions() {
        startIntro();
        tap(R.id.imageViewInfo);
        // The credits fragment is found by its tag, and it replaces the mission buttons.
        assertTrue(intro.getFragmentManager().findFragmentByTag(ActivityIntro.FRAGMENT_CREDITS) instanceof FragmentIntroCredits);
        assertEquals("Credits", text(R.id.textViewCreditsTitle));
        assertNull(intro.findViewById(R.id.buttonMission0));
        tap(EXIT);
        assertTrue(shown(R.id.buttonMission0) && shown(R.id.buttonMission1));
    }

    @Test
    public void job3_settingsSwitchMusicAndSoundsRememberThemAndSetTheVolume() {
        startIntro();
        // The intro's own player, kept to check that the settings pause and resume it.
        MediaPlayer music = players.get(0);
        ApplicationAS app = (ApplicationAS) intro.getApplication();
        tap(R.id.imageViewSettings);
        // A checked box means off, so music that is playing shows unchecked.
        assertFalse(((CheckBox) view(R.id.checkBoxMusic)).isChecked());
        tap(R.id.checkBoxMusic);
        assertFalse(music.isPlaying());
        assertTrue(app.musicIsOff());
        tap(R.id.checkBoxSounds);
        assertTrue(app.soundsAreOff());

        AudioManager audio = (AudioManager) intro.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = view(R.id.seekBarMusicVolume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // Picks a volume that differs from the current one (3 if it is 2, else 2), so that the
        // check below cannot pass when nothing changed.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 2 ? 3 : 2;
        // Moving the bar sets the music stream's volume.
        bar.setProgress(volume);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        tap(EXIT);
        assertTrue(shown(R.id.buttonMission0));
        tap(R.id.imageViewSettings); // the boxes show what was remembered
        assertTrue(((CheckBox) view(R.id.checkBoxMusic)).isChecked());
        assertTrue(((CheckBox) view(R.id.checkBoxSounds)).isChecked());
        assertEquals(volume, ((SeekBar) view(R.id.seekBarMusicVolume)).getProgress());
        tap(R.id.checkBoxMusic);
        // Unchecking music resumes the same player rather than creating a new one.
        assertTrue(music.isPlaying());
        assertFalse(app.musicIsOff());
        tap(R.id.checkBoxSounds);
        assertFalse(app.soundsAreOff());
    }

    @Test
    public void job4_backAsksToLeaveNoStaysYesFinishes() {
        startIntro();
        intro.onBackPressed();
        idle();
        assertTrue(dialog() instanceof DialogExitApp);
        assertEquals("Leave the game?", text(R.id.textViewExitZone));
        tap(R.id.buttonNo);
        assertNull(dialog());
        assertFalse(intro.isFinishing());
        assertTrue(shown(R.id.buttonMission0));
        intro.onBackPressed();
        idle();
        assertTrue(dialog() instanceof DialogExitApp);
        tap(R.id.buttonYes);
        assertTrue(intro.isFinishing());
    }
}
