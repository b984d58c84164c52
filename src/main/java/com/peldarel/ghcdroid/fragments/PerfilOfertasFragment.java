/*
 * One page of the profile's scrolling tabs, listing the user's transactions. newInstance stores
 * the page index and the ApiUser in the arguments, and onCreate reads them back. onCreateView
 * builds the list with a placeholder header, and onActivityCreated attaches the scroll listener
 * and the adapter. Scrolling reports the page to the shared holder, which uses adjustScroll to
 * line pages up.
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

import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.ui.kmshack.newsstand.ScrollTabHolderFragment;
import com.peldarel.sponsokdo.R;

import adapters.TransactionAdapter;

/**
 * Profile tab with the user's latest offers (transactions) below the scroll placeholder.
 */
public class PerfilOfertasFragment extends ScrollTabHolderFragment implements
        OnScrollListener {

    /**
     * Page index reported to updatePageScroll, so the holder knows which page scrolled.
     */
    private int position;

    private ListView listView;

    private ApiUser user;

    /**
     * ApiUser goes into the arguments by putSerializable, so it and what it holds must be
     * Serializable.
     */
    public static Fragment newInstance(int position, ApiUser apiUser) {
        PerfilOfertasFragment f = new PerfilOfertasFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putSerializable("user_profile", apiUser);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        user = (ApiUser) getArguments().getSerializable("user_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) view.findViewById(R.id.listView);
        // The placeholder takes list position 0, so the first transaction is at position 1;
        // adjustScroll relies on this.
        listView.addHeaderView(inflater.inflate(R.layout.view_header_placeholder, listView, false));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnScrollListener(this);
        // Set after the header is added in onCreateView; ListView does not accept headers added
        // after setAdapter on older Android versions.
        listView.setAdapter(new TransactionAdapter(getActivity(), user.getTransactions()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // scrollTabHolder is inherited and may be unset; scroll events are then dropped.
        if (scrollTabHolder != null)
            scrollTabHolder.updatePageScroll(view, position);
    }

    @Override
    public final void adjustScroll(int scrollHeight) {
        // A height of 0 while the list is already past the header, with the first visible position
        // at 1 or more, leaves the list as it is.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Otherwise the first transaction row is put scrollHeight pixels below the top; with 120
        // it sits 120 px down, level with the shared header's edge.
        listView.setSelectionFromTop(1, scrollHeight);
    }
}
