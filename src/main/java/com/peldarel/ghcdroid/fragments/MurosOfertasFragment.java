/*
 * On view creation it asks the backoffice for the offer walls and lists them. A tap either opens
 * the wall directly or, for a Peanut Labs url, first fetches the user's Peanut Labs id and appends
 * it. Walls open in WebViewActivity under the "URL" extra.
 */
package com.peldarel.ghcdroid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldarel.ghcdroid.activities.WebViewActivity;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiPeanutLabsUser;
import com.peldarel.ghcdroid.api.model.ApiWall;
import com.peldarel.sponsokdo.R;

import java.util.List;

import adapters.WallAdapter;
import app.request.OfferwallListRequest;
import app.request.PeanutLabsUserIdRequest;
import roboguice.inject.InjectView;

/**
 * Offer walls: the list from GET /offerwalls; a tap opens the wall in WebViewActivity. The Peanut
 * Labs wall (its url names peanutlabs) takes the user's Peanut Labs id at the end of its url, so
 * that id is asked for first.
 */
public class MurosOfertasFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.murosList)
    ListView wallList;

    /**
     * Null until the list request succeeds.
     */
    private List<ApiWall> walls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.muros_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is attached only after walls is assigned in onResult, so onItemClick
        // never sees a null list.
        getSpiceManager().execute(new OfferwallListRequest(), new GhcRequestListener<List<ApiWall>>(getActivity()) {
            @Override
            public void onResult(List<ApiWall> result) {
                walls = result;
                wallList.setAdapter(new WallAdapter(getActivity(), walls));
                wallList.setOnItemClickListener(MurosOfertasFragment.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final ApiWall wall = walls.get(position);
        // Any wall whose url lacks the substring peanutlabs opens at once with its url unchanged.
        if (!wall.getUrl().contains("peanutlabs")) {
            openWall(wall.getUrl());
            return;
        }
        // A second backoffice request, made on every tap of that wall; the wall opens only once it
        // succeeds.
        getSpiceManager().execute(new PeanutLabsUserIdRequest(), new GhcRequestListener<ApiPeanutLabsUser>(getActivity()) {
            @Override
            public void onResult(ApiPeanutLabsUser result) {
                // Plain concatenation: url U and Peanut Labs id P open as U followed directly by
                // P.
                openWall(wall.getUrl() + result.getPeanutUser());
            }
        });
    }

    private void openWall(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // WebViewActivity reads the address under the "URL" key, so this key must match it.
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
