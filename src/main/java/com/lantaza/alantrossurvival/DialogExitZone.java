/*
 * Asks the player to confirm leaving the zone, using a title-less window and the game font. Yes
 * finishes the hosting activity, and No only closes the dialog.
 */
package com.lantaza.alantrossurvival;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogExitZone extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.dialog_exit_zone, container, false);

        // The title can only be hidden when the fragment is shown as a real dialog, and before its
        // content appears.
        if (getDialog() != null) {
            // Hide the window title
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        TextView tv = (TextView)v.findViewById(R.id.textViewExitZone);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
        tv.setTypeface(tf);

        Button buttonYes = (Button)v.findViewById(R.id.buttonYes);
        buttonYes.setTypeface(tf);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes whichever activity hosts the dialog, which also closes the dialog.
                // Nothing about the game is saved here.
                getActivity().finish();
            }
        });
        Button buttonNo = (Button)v.findViewById(R.id.buttonNo);
        buttonNo.setTypeface(tf);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }
}
