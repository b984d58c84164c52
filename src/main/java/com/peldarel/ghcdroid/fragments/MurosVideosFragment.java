/*
 * Runs two independent loads from onViewCreated. The backoffice video-wall list goes through the
 * base SpiceManager. The TokenAds offers go through a second manager that this fragment starts in
 * onStart and stops in onStop. Each list gets its own click listener, set only once its data has
 * arrived, and both open the tapped url in WebViewActivity.
 */
package com.peldarel.ghcdroid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.peldarel.ghcdroid.activities.WebViewActivity;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiTokenAdsGetOffers;
import com.peldarel.ghcdroid.api.model.ApiTokenAdsVideoOffers;
import com.peldarel.ghcdroid.api.model.ApiWall;
import com.peldarel.ghcdroid.api.model.Offer;
import com.peldarel.sponsokdo.R;

import java.util.List;

import adapters.OfferAdapter;
import adapters.WallAdapter;
import app.request.TokenAdsVideoOffersRequest;
import app.request.VideowallListRequest;
import roboguice.inject.InjectView;
import spice.TokenAdsSpiceManager;

/**
 * Video walls from GET /videowalls, and below them the TokenAds video offers for this device.
 * A tap on either opens it in WebViewActivity.
 */
public class MurosVideosFragment extends BaseFragment {

    @InjectView(R.id.murosList)
    ListView wallList;

    @InjectView(R.id.tokenAdsList)
    ListView offerList;

    /**
     * Separate from getSpiceManager(), so TokenAds requests run on their own manager whose start
     * and stop are tied to this fragment's onStart and onStop.
     */
    private final SpiceManager tokenAdsManager = new TokenAdsSpiceManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.muros_videos_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started on every onStart, so returning to the fragment brings the manager back after
        // onStop stopped it.
        tokenAdsManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // Stopped only if started, so onStop does not call shouldStop on a manager that never
        // started.
        if (tokenAdsManager.isStarted()) {
            tokenAdsManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A GhcRequestListener subclass, so only the success case is handled here.
        getSpiceManager().execute(new VideowallListRequest(), new GhcRequestListener<List<ApiWall>>(getActivity()) {
            @Override
            public void onResult(final List<ApiWall> walls) {
                // walls is final so the item listener can look up the tapped position in the same
                // list.
                wallList.setAdapter(new WallAdapter(getActivity(), walls));
                wallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        open(walls.get(position).getUrl());
                    }
                });
            }
        });

        // The device's ANDROID_ID becomes the aid parameter.
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The video campaign id comes from a string resource, not from the backoffice.
        ApiTokenAdsGetOffers params = new ApiTokenAdsGetOffers(deviceId, getString(R.string.tokenads_video_id));
        // A plain RequestListener rather than GhcRequestListener, so this request handles its own
        // failure in onRequestFailure below.
        tokenAdsManager.execute(new TokenAdsVideoOffersRequest(params), new RequestListener<ApiTokenAdsVideoOffers>() {
            @Override
            public void onRequestSuccess(ApiTokenAdsVideoOffers result) {
                final List<Offer> offers = result.getOffers();
                // An empty answer shows the no-offers toast, but the adapter is still set with the
                // empty list.
                if (offers.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.tokenads_sin_ofertas, Toast.LENGTH_SHORT).show();
                }
                offerList.setAdapter(new OfferAdapter(getActivity(), offers));
                offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        open(offers.get(position).getUrl());
                    }
                });
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // A failure is logged and shows the same toast as an empty answer, so the user
                // cannot tell the two apart; the list stays without an adapter.
                Log.e("MurosVideosFragment", "TokenAds: " + e.getLocalizedMessage());
                Toast.makeText(getActivity(), R.string.tokenads_sin_ofertas, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by both lists; the "URL" key must match what WebViewActivity reads.
     */
    private void open(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
