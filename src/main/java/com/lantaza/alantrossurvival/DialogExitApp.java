/*
 * Reuses the exit dialog that the parent class inflates and only replaces its question text with
 * the leave-the-app question; everything else is inherited.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Asks for confirmation before leaving the game; yes finishes ActivityIntro.
 */
public class DialogExitApp extends DialogExitZone {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The parent's layout must contain this view, or the lookup returns null.
        TextView tv = (TextView)v.findViewById(R.id.textViewExitZone);
        tv.setText(R.string.exit_app_question);

        return v;
    }
}
