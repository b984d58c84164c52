/*
 * Handles taps on the sponsor name in MiPerfilActivity by requesting the sponsor's profile through
 * the activity's SpiceManager. PadrinoUserCallback handles the reply.
 */
package com.peldarel.ghcdroid.activities;

import android.view.View;

import app.request.UserProfileRequest;

final class PadrinoClickListener implements View.OnClickListener {

    final MiPerfilActivity activity;

    PadrinoClickListener(final MiPerfilActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Sponsor ids of zero or below send no request.
        if (activity.info.getPadrinoId() > 0) {
            activity.getIntent().getExtras();
            UserProfileRequest request = new UserProfileRequest(String.valueOf(activity.info.getPadrinoId()));
            activity.getSpiceManager().execute(request, new PadrinoUserCallback(this));
        }
    }
}
