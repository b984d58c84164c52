/*
 * Shows one tab of a user's profile: the user's referrals in a list under a placeholder header and
 * a header stating how many referrals the user has. onCreate reads the tab position and the user
 * from the arguments and takes the referral list and count. onCreateView writes that count into
 * the header, which works because onCreate runs first. onActivityCreated caps the list and
 * attaches the adapter, while scrolling is reported to the inherited scrollTabHolder, which calls
 * adjustScroll back.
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
import android.widget.TextView;

import com.peldarel.ghcdroid.api.model.ApiReferral;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.ui.kmshack.newsstand.ScrollTabHolderFragment;
import com.peldarel.sponsokdo.R;

import java.util.ArrayList;
import java.util.List;

import adapters.ReferralAdapter;

public class PerfilReferidosFragment extends ScrollTabHolderFragment implements
        OnScrollListener {

    private int position;

    private ListView listView;
    private ApiUser user;
    /**
     * These start as an empty list and 0, and that is what shows when the arguments carry no user:
     * a header reading " 0" and no rows.
     */
    private List<ApiReferral> referrals = new ArrayList<ApiReferral>();
    private int referralCount = 0;


    /**
     * @param position
     * @return Instancia fragment
     */
    public static Fragment newInstance(int position, ApiUser apiUser) {
        PerfilReferidosFragment f = new PerfilReferidosFragment();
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
            referrals = this.user.getReferrals();
            referralCount = this.user.getInfo().getCountReferrals();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list, null);

        listView = (ListView) v.findViewById(R.id.listView);

        View placeHolderView = inflater.inflate(
                R.layout.view_header_placeholder, listView, false);
        listView.addHeaderView(placeHolderView);

        View headerView = inflater.inflate(R.layout.referrals_header,
                null);
        TextView referidos = (TextView) headerView.findViewById(R.id.referidos);
        // The count comes from the user info, not from the list size, so it can be larger than the
        // 50 rows shown.
        referidos.setText(" " + String.valueOf(referralCount));
        listView.addHeaderView(headerView);

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // At most 50 rows are shown. With 120 referrals, subList(0, 50) keeps the first 50; with
        // exactly 50 it keeps all of them; with 30 the list is left untouched. subList returns a
        // view backed by the original list.
        if (referrals.size() > 49) {
            referrals = referrals.subList(0, 50);
        }

        listView.setOnScrollListener(this);

        listView.setAdapter(new ReferralAdapter(getActivity(), referrals));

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
     * Places row 1, the referrals header, scrollHeight pixels from the top of the list. A request
     * of 0 is skipped once the list has already scrolled past the placeholder.
     */
    @Override
    public final void adjustScroll(int scrollHeight) {

        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }

        listView.setSelectionFromTop(1, scrollHeight);
    }

}
