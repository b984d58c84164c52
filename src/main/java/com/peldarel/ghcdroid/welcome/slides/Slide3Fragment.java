/*
 * Supplies the third page of the welcome slides by inflating its layout; the fragment keeps no
 * state of its own.
 */
package com.peldarel.ghcdroid.welcome.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldarel.sponsokdo.R;

/**
 * Intro slide 3 of the welcome screen.
 */
public class Slide3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.welcome_slide_3, container, false);
    }
}
