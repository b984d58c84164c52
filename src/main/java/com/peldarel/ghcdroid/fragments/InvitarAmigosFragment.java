/*
 * Reads the stored user's info once the view exists. It shows the id as the referral code and
 * wires the share button to send a plain-text invitation.
 */
package com.peldarel.ghcdroid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

/**
 * Invite friends: shows the user's referral code, which is the user's id and goes into the
 * sign-up form's referral field, and shares an invitation carrying it.
 */
public class InvitarAmigosFragment extends BaseFragment {

    @InjectView(R.id.invitarCodigo)
    TextView codeText;

    @InjectView(R.id.invitarCompartir)
    Button shareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invitar_amigos_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the click listener below can use the same info after onViewCreated returns.
        final ApiInfo info = getSettings().getUser().getInfo();
        // The id is used as is, turned into a string; an id of 42 shows and shares as "42".
        final String code = String.valueOf(info.getId());
        codeText.setText(getString(R.string.invitar_codigo, code));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain lets any app that takes shared text send the
                // invitation.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The message resource is formatted with the user name first and the code second,
                // so its placeholders must be in that order.
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitar_mensaje, info.getUsername(), code));
                // Wrapped in a chooser, so the app list appears on every share instead of a saved
                // default.
                startActivity(Intent.createChooser(send, getString(R.string.invitar_elegir)));
            }
        });
    }
}
