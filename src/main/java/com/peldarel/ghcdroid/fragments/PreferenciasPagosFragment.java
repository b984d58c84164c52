/*
 * Keeps one payment account name on the device, in the default SharedPreferences. A single text
 * field serves both PayPal and Payza: each save button stores the text under its own key and
 * records which service was saved last, and the field is prefilled from that choice when the view
 * is created. The buttons and the prefill are set up only when settings exist.
 */
package com.peldarel.ghcdroid.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

public class PreferenciasPagosFragment extends BaseFragment {

    @InjectView(R.id.preferenciasPagoNombre)
    EditText nameField;

    @InjectView(R.id.preferenciasPaypalGuardar)
    Button paypalSaveButton;

    @InjectView(R.id.preferenciasPayzaGuardar)
    Button payzaSaveButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferencias_pagos_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getSettings() != null) {
            // Payment data is kept on the device, under "paypal" and "payza"; the one saved last
            // ("pago" names it) is shown again here.
            final SharedPreferences payments = PreferenceManager.getDefaultSharedPreferences(getActivity());
            paypalSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both buttons read the same field, so saving Payza right after PayPal stores
                    // the same text under both keys unless it was edited in between. apply writes
                    // in the background.
                    Toast.makeText(getActivity(), "Guardando información de pago", Toast.LENGTH_SHORT).show();
                    payments.edit().putString("paypal", nameField.getText().toString()).putString("pago", "paypal").apply();
                }
            });

            payzaSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Toast.makeText(getActivity(), "Guardando información de Payza", Toast.LENGTH_SHORT).show();
                    payments.edit().putString("payza", nameField.getText().toString()).putString("pago", "payza").apply();
                }
            });


            ApiInfo info = getSettings().getUser().getInfo();
            if (info != null) {
                // This takes two lookups. "pago" names the key to read, with "paypal" as its
                // default, and that key's value is shown, falling back to the username. With
                // nothing saved the username appears; after saving "x" with Payza, "x" appears.
                // With no info the field stays empty.
                nameField.setText(payments.getString(payments.getString("pago", "paypal"), info.getUsername()));
            }

        }


    }
}
