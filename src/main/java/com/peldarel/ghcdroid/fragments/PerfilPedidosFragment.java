/*
 * Shows one tab of a user's profile: the user's orders in a list whose first row is a placeholder
 * header and whose second is a pedidos header. newInstance packs the tab position and the user
 * into the arguments, onCreate reads them back and takes the orders, onCreateView builds the list
 * with both headers, and onActivityCreated attaches the adapter. Each scroll is reported to the
 * inherited scrollTabHolder together with this tab's position, and the holder calls adjustScroll
 * to line this list up with the other tabs.
 */
package com.peldarel.ghcdroid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldarel.ghcdroid.api.model.ApiOrder;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.ui.kmshack.newsstand.ScrollTabHolderFragment;
import com.peldarel.sponsokdo.R;

import adapters.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class PerfilPedidosFragment extends ScrollTabHolderFragment implements
        OnScrollListener {

    /**
     * Tab index read from the arguments; it tags every scroll report so the holder knows which tab
     * moved.
     */
    private int position;

    private ListView listView;
    private View headerView;


    private ApiUser user;
    /**
     * Stays null when the arguments carry no user, which sends onActivityCreated to the
     * empty-adapter branch.
     */
    private List<ApiOrder> orders;


    /**
     * The user goes into the arguments bundle with the position, so each tab keeps its own user.
     */
    public static Fragment newInstance(int position, ApiUser apiUser) {
        PerfilPedidosFragment f = new PerfilPedidosFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);

        b.putSerializable("user_profile", apiUser);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.position = getArguments().getInt("position");
        user = (ApiUser) getArguments().getSerializable("user_profile");

        if (user != null) {
            orders = this.user.getOrders();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list, null);

        listView = (ListView) v.findViewById(R.id.listView);

        View placeHolderView = inflater.inflate(
                R.layout.view_header_placeholder, listView, false);
        // Headers are added here, and the adapter only later in onActivityCreated; on older
        // Android releases ListView refuses addHeaderView once an adapter is set.
        listView.addHeaderView(placeHolderView);

        headerView = inflater.inflate(R.layout.pedidos_header, null);
        listView.addHeaderView(headerView);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnScrollListener(this);

        // The pedidosHeader block stays visible only when the list is null or empty. A list
        // without an adapter shows none of its headers, so it gets an empty one then.
        if (orders != null && orders.size() > 0) {
            listView.setAdapter(new OrderAdapter(getActivity(), orders));
            LinearLayout h = (LinearLayout) headerView.findViewById(R.id.pedidosHeader);
            h.setVisibility(View.GONE);

        } else {
            listView.setAdapter(new OrderAdapter(getActivity(), new ArrayList<ApiOrder>()));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
     * Places row 1, the row just below the placeholder, so that its top sits scrollHeight pixels
     * from the top of the list; with 120 it lands at 120 px. A request of 0 is ignored once the
     * first visible position is 1 or more, so a list already scrolled past the placeholder is not
     * pulled back.
     */
    @Override
    public final void adjustScroll(int scrollHeight) {

        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }

        listView.setSelectionFromTop(1, scrollHeight);
    }
}
