/*
 * Asks whether to save or discard changes and reports the answer to a listener before closing. get
 * builds the instance and sets the listener directly. onCreateView finds the two buttons and makes
 * this fragment their click handler, and onDestroyView drops the button references.
 */
package com.priritec.spotify.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priritec.alarmlib.ui.dialog.PririTecDialogFragment;
import com.priritec.spotify.R;

public class SaveChangesSpotifyDialogFragment extends PririTecDialogFragment implements View.OnClickListener {

    private Button btnYes;
    private Button btnNo;
    SaveChangesListener listener;


    public static SaveChangesSpotifyDialogFragment get(SaveChangesListener saveChangesListener) {
        SaveChangesSpotifyDialogFragment dialog = new SaveChangesSpotifyDialogFragment();
        Bundle args = new Bundle();
        // The listener is kept in a field, not in the empty argument bundle, so an instance
        // recreated by the system has none and its buttons only dismiss.
        dialog.listener = saveChangesListener;
        dialog.setArguments(args);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.dialog_save_changes, container, false);

        getViews(mainView);
        listeners();

        return mainView;
    }

    private void listeners() {
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The buttons are released with the view and found again in the next onCreateView.
        btnYes = null;
        btnNo = null;
    }

    private void getViews(View mainView) {
        btnYes = (Button) mainView.findViewById(R.id.btnYes);
        btnNo = (Button) mainView.findViewById(R.id.btnNo);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (listener != null) {
            if (viewId == R.id.btnYes) {
                listener.saveChanges();
            } else if (viewId == R.id.btnNo) {
                listener.discardChanges();
            }
        }
        // Dismisses on every click, whether or not a listener was called.
        dismiss();
    }

    public interface SaveChangesListener {
        void saveChanges();

        void discardChanges();
    }
}
