/*
 * Shows the zone briefing passed in the arguments, in the game font, with a title-less window and
 * a Continue button that only dismisses the dialog.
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

public class DialogEnterZone extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.dialog_enter_zone, container, false);

        // `getDialog` is null when the fragment is embedded rather than shown as a dialog, and the
        // window feature must be requested before the dialog's content is shown.
        if (getDialog() != null) {
            // Hide the window title
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        TextView tv = (TextView)v.findViewById(R.id.textViewEnterZone);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
        tv.setTypeface(tf);
        // The arguments must be set before the dialog is shown, since `getArguments` is null
        // otherwise. The key must match `DIALOG_ARG_BRIEFING` in `ActivityGame`.
        tv.setText(getArguments().getString("briefing"));

        Button buttonContinue = (Button)v.findViewById(R.id.buttonContinue);
        buttonContinue.setTypeface(tf);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }
}
