/*
 * Dialog that asks for a permission to be granted. onCreateView finds the header, description and
 * two buttons and makes the fragment their click handler. Yes calls the listener given to
 * forPermissions and then closes the dialog; No only closes it.
 */
package com.priritec.spotify.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priritec.alarmlib.ui.dialog.PririTecDialogFragment;
import com.priritec.spotify.R;

/**
 * Grant the permission to spotify in order to use the services.
 */

public class GrantPermissionSpotifyDialogFragment extends PririTecDialogFragment implements View.OnClickListener {


    private TextView textHeader, textDescription;
    private Button btnYes, btnNo;

    /**
     * Set only by forPermissions and not saved in the arguments, so after the fragment is
     * recreated it is null and Yes only dismisses.
     */
    PermissionRequestedListener listener;

    /**
     * The arguments bundle attached here is empty; the listener is passed by field.
     */
    public static GrantPermissionSpotifyDialogFragment forPermissions(PermissionRequestedListener listener) {
        GrantPermissionSpotifyDialogFragment fragment= new GrantPermissionSpotifyDialogFragment();
        Bundle args = new Bundle();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getViews must run before listeners, because listeners uses the buttons that getViews
        // finds.
        View v = inflater.inflate(R.layout.dialog_grant_permission, container, false);
        getViews(v);
        colors();
        listeners();
        return v;
    }

    private void colors() {

    }

    private void listeners() {
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // View references are dropped once the view is destroyed; they are found again on the next
        // onCreateView.
        textHeader = null;
        btnYes = null;
        btnNo = null;
    }

    private void getViews(View v) {
        textHeader = (TextView) v.findViewById(R.id.textHeader);
        textDescription = (TextView) v.findViewById(R.id.textDescription);
        btnYes = (Button) v.findViewById(R.id.btnYes);
        btnNo = (Button) v.findViewById(R.id.btnNo);
    }

    @Override public void onClick(View view) {
        // Only Yes notifies the listener. dismiss follows for every click, Yes included, so the
        // listener runs while the dialog is still showing.
        switch (view.getId()){
            case R.id.btnYes: {
                if(listener!=null){
                    listener.onPermissionRequested();
                }
            }
            break;
        }
        dismiss();
    }

    public interface PermissionRequestedListener {
        void onPermissionRequested();
    }
}
