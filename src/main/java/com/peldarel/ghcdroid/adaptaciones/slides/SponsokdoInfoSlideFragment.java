/*
 * Inflates sponsokdo_info_slide as this fragment's whole view and holds no state of its own.
 */
package com.peldarel.ghcdroid.adaptaciones.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldarel.sponsokdo.R;

/**
 * The single intro slide of the sponsokdo variant's welcome screen.
 */
public class SponsokdoInfoSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container;
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.sponsokdo_info_slide, container, false);
    }
}
