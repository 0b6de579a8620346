package com.priritec.alarmlib.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the library's dialogs on the support fragment manager: no title bar.
 * PririTecDialogFragment is its twin for framework fragments.
 */
public class PririTecDialogFragmentCompat extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is built; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }
}
