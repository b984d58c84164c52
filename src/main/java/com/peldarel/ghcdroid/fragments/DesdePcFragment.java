package com.peldarel.ghcdroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldarel.sponsokdo.R;

/**
 * Earn from a PC: tells where to go on a computer to go on earning with the same account.
 */
public class DesdePcFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.desde_pc_fragment, container, false);
    }
}
