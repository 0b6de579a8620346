package com.priritec.alarmlib.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the library's dialogs on the framework fragment manager: no title bar, shown under the
 * class name as tag. PririTecDialogFragmentCompat is its twin for support fragments.
 */
public class PririTecDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void show(FragmentManager manager) {
        // With the class name as tag, findFragmentByTag(getClass().getName()) finds the shown
        // dialog.
        show(manager, getClass().getName());
    }
}
