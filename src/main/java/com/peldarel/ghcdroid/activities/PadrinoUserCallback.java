/*
 * Receives the sponsor profile requested by PadrinoClickListener and stores it as the opener's
 * user. It then starts a new MiPerfilActivity carrying the profile under the "ApiUser" key that
 * onCreate reads, so the sponsor's profile opens on top.
 */
package com.peldarel.ghcdroid.activities;

import android.content.Intent;
import android.os.Bundle;

import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiUser;

/**
 * Shows the fetched sponsor in MiPerfilActivity.
 */
final class PadrinoUserCallback extends GhcRequestListener {

    final PadrinoClickListener clickListener;

    @Override
    public final void onResult(final Object response) {
        // The response is cast without a check, so the request must yield an ApiUser.
        ApiUser user = (ApiUser) response;
        MiPerfilActivity activity = clickListener.activity;
        activity.user = user;

        Intent intent = new Intent(activity, MiPerfilActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ApiUser", activity.user);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    PadrinoUserCallback(final PadrinoClickListener clickListener) {
        super(clickListener.activity);
        this.clickListener = clickListener;
    }
}
