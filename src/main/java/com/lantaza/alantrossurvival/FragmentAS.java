/*
 * Base class for screens hosted by `ActivityGame`. It gets the shared `ASGame` by casting the host
 * activity, so subclasses work only inside that activity. It offers helpers to apply the game
 * font, play the game's queued sounds unless sounds are off, and show player health and sanity as
 * percentages.
 */
package com.lantaza.alantrossurvival;

import android.app.Fragment;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantaza.alantrossurvival.general.ASGame;

public class FragmentAS extends Fragment {

    /**
     * Getters
     */

    protected ASGame getASGame() {
        return ((ActivityGame)getActivity()).getASGame();
    }

    /********Methods********/

    protected void convertFont(View rootView, int[] textViewIds) {
        //Convert all the fonts in the current View
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
        for (int textViewId : textViewIds) {
            // Every id passed in must exist under `rootView`.
            TextView tv = (TextView)rootView.findViewById(textViewId);
            tv.setTypeface(tf);
        }
    }

    protected void playSounds() {
        // The queue is consumed even when sounds are off, so muted sounds are dropped rather than
        // played later. Each enum's ordinal is used as the pool's sound id.
        for (SoundPoolManager.SoundsID soundID : getASGame().getSoundManager().consumeSoundsInQueue()) {
            if (!soundsAreOff()) {
                SoundPoolManager.getInstance().playSound(soundID.ordinal());
            }
        }
    }

    private boolean soundsAreOff() {
        return ((ApplicationAS)getActivity().getApplication()).soundsAreOff();
    }

    protected void updateHPBar(ProgressBar progressBarHP) {
        // This uses an integer percentage and truncates: 37 of 80 gives 3700/80 = 46. Multiplying
        // before dividing keeps the result from collapsing to 0 or 100.
        progressBarHP.setProgress(getASGame().getPlayerCharacter().getHealthPoints()
                * 100 / getASGame().getPlayerCharacter().getMaxHealthPoints());
    }

    protected void updateSanityBar(ProgressBar progressBarSanity) {
        // Same scaling as health: 5 of 30 gives 500/30 = 16.
        progressBarSanity.setProgress(getASGame().getPlayerCharacter().getSanityPoints()
                * 100 / getASGame().getPlayerCharacter().getMaxSanityPoints());
    }
}
