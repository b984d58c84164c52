/*
 * Shows one tab of a user's profile: five label and value rows about the user's points, built once
 * in onCreate from the user passed in the arguments. newInstance stores the tab position and the
 * user, onCreateView adds only the placeholder header, and onActivityCreated hands the rows to a
 * PointsAdapter. Scroll reports and adjustScroll tie this tab to the inherited scrollTabHolder in
 * the same way as the other profile tabs.
 */
package com.peldarel.ghcdroid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.peldarel.ghcdroid.api.model.ApiPoints;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.ui.kmshack.newsstand.ScrollTabHolderFragment;
import com.peldarel.sponsokdo.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import adapters.PointsAdapter;

public class PerfilPuntosFragment2 extends ScrollTabHolderFragment implements
        OnScrollListener {

    private int position;

    private ListView listView;

    private ApiUser user;
    /**
     * Label and value pairs in display order: current, spent, total and referral points, then the
     * user's count of rewards.
     */
    private ArrayList<BasicNameValuePair> items;


    /**
     * @param position
     * @return Instancia fragment
     */
    public static Fragment newInstance(int position, ApiUser apiUser) {
        PerfilPuntosFragment2 f = new PerfilPuntosFragment2();
        Bundle b = new Bundle();
        b.putInt("position", position);
        // The user travels in the arguments bundle, so it comes back with the fragment's arguments
        // after recreation.
        b.putSerializable("user_profile", apiUser);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        position = args.getInt("position");
        user = (ApiUser) args.getSerializable("user_profile");
        ApiPoints points = user.getPoints();

        // Each number becomes text by concatenation with an empty string, so a value of 35 is
        // stored as "35".
        items = new ArrayList<BasicNameValuePair>();
        items.add(new BasicNameValuePair(getString(R.string.puntos_actuales),
                points.getCurrent() + ""));
        items.add(new BasicNameValuePair(getString(R.string.puntos_gastados), points.getSpent() + ""));
        items.add(new BasicNameValuePair(getString(R.string.puntos_totales), points.getTotal() + ""));
        items.add(new BasicNameValuePair(getString(R.string.puntos_referidos), points.getReferral() + ""));
        items.add(new BasicNameValuePair(getString(R.string.puntos_canjeados),
                user.getInfo().getCountRewards() + ""));



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) view.findViewById(R.id.listView);

        View placeHolderView = inflater.inflate(
                R.layout.view_header_placeholder, listView, false);
        listView.addHeaderView(placeHolderView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnScrollListener(this);

        // The list has a single header, so adapter item 0 sits at list position 1.
        listView.setAdapter(new PointsAdapter(getActivity(), items));

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Forwards each scroll, tagged with this tab's position, only when a holder has been set.
        if (scrollTabHolder != null)
            scrollTabHolder.updatePageScroll(view, position);
    }

    /**
     * Here row 1 is the first points row, because only the placeholder comes before it. That row
     * is placed scrollHeight pixels from the top. When scrollHeight is 0 and the first visible
     * position is already 1 or later, the list is left where it is.
     */
    @Override
    public final void adjustScroll(int scrollHeight) {

        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }

        listView.setSelectionFromTop(1, scrollHeight);
    }

}
