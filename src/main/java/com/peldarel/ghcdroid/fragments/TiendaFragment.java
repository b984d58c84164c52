/*
 * Shows the shop's categories and opens a detail screen for the one tapped. Each time the view is
 * created, a ShopRequest is executed through the spice manager. Its listener stores the shop and
 * its categories, and only when there is at least one category does it fill the list and register
 * this fragment for item clicks.
 */
package com.peldarel.ghcdroid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldarel.ghcdroid.activities.TiendaDetalleActivity;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiCategory;
import com.peldarel.ghcdroid.api.model.ApiShop;
import com.peldarel.sponsokdo.R;

import java.util.List;

import roboguice.inject.InjectView;

import adapters.CategoryAdapter;

import app.request.ShopRequest;

public class TiendaFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {


    @InjectView(R.id.proveedoresList)
    ListView providerList;

    private List<ApiCategory> categories;
    private ApiShop shop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tienda_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GhcRequestListener<ApiShop> requestListener = new GhcRequestListener<ApiShop>(getActivity()) {

            @Override
            public void onResult(ApiShop result) {
                shop = result;

                categories = shop.getCategories();

                // Fill list with categories if there's at least one
                if (categories.size() > 0) {
                    providerList.setAdapter(new CategoryAdapter(TiendaFragment.this.getActivity(), categories));
                    providerList.setOnItemClickListener(TiendaFragment.this);
                }
            }
        };


        getSpiceManager().execute(new ShopRequest(), requestListener);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent categoryDetailActivity = new Intent(getActivity(), TiendaDetalleActivity.class);
        // The list has no headers, so the row position is also the index into categories: tapping
        // the third row sends categories.get(2) under "TIENDA_CATEGORY".
        categoryDetailActivity.putExtra("TIENDA_CATEGORY",categories.get(position));

        startActivity(categoryDetailActivity);
    }

}
