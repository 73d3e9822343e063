/*
 * Builds the intro settings screen and passes each change straight to the hosting ActivityIntro,
 * which holds the music volume, its maximum and the music and sound off flags. onCreateView reads
 * those values once to set up a seek bar and two check boxes. After that, the click and seek bar
 * listeners send each user change back through the activity. The fragment keeps no settings of its
 * own, so it works only while attached to an ActivityIntro.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

public class FragmentIntroSettings extends FragmentAS implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int FONT_CONVERT[] = {R.id.textViewSettingsTitle, R.id.checkBoxMusic, R.id.checkBoxSounds};
    private static final int CLICKABLES[] = {R.id.imageViewExit, R.id.checkBoxMusic, R.id.checkBoxSounds};

// ----------------------------------------------------------------------------------------------------------------- //

    public static FragmentIntroSettings newInstance() { return new FragmentIntroSettings(); }

// ----------------------------------------------------------------------------------------------------------------- //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_settings, container, false);

        for (int id : CLICKABLES) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        convertFont(rootView, FONT_CONVERT);

        // Max is set before progress so that a stored volume above the seek bar's default maximum
        // is not clamped on the way in. The listener is attached first, so a nonzero starting
        // value is also reported to onProgressChanged, which passes it back to changeMusicVolume.
        int maxVolume = ((ActivityIntro) getActivity()).getMaxVolume();
        int volume = ((ActivityIntro) getActivity()).getVolume();
        SeekBar musicVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarMusicVolume);
        musicVolumeSeekBar.setOnSeekBarChangeListener(this);
        musicVolumeSeekBar.setMax(maxVolume);
        musicVolumeSeekBar.setProgress(volume);

        CheckBox musicCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxMusic);
        // A checked box means that output is off, so the box is checked when the activity reports
        // music off; onClick hands the same checked state to turnMusicOff.
        if (((ActivityIntro) getActivity()).musicIsOff()) { musicCheckBox.setChecked(true); }
        CheckBox soundsCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxSounds);
        if (((ActivityIntro) getActivity()).soundsAreOff()) { soundsCheckBox.setChecked(true); }

        return rootView;
    }

// ------------------------------------------------- CLICK LISTENER -------------------------------------------------- //

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewExit:
                ((ActivityIntro) getActivity()).switchFragments(ActivityIntro.FRAGMENT_MISSIONS);
                break;
            case R.id.checkBoxMusic:
                ((ActivityIntro) getActivity()).turnMusicOff(((CheckBox) v).isChecked());
                break;
            case R.id.checkBoxSounds:
                ((ActivityIntro) getActivity()).turnSoundsOff(((CheckBox) v).isChecked());
                break;
            default:
                break;
        }
    }

// ---------------------------------------------- SEEKBAR LISTENERS -------------------------------------------------- //

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is forwarded, whether or not the user caused it, because fromUser
        // is never checked.
        switch (seekBar.getId()) {
            case R.id.seekBarMusicVolume:
                ((ActivityIntro) getActivity()).changeMusicVolume(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
