/*
 * Lets the user switch seven notification options, stored as booleans in the default
 * SharedPreferences. onCreate sets each toggle from its key, and onStop reads every toggle back
 * and writes it under the same key. Each key string must therefore match in both methods, or a
 * saved choice will not be shown again. The home button closes the screen.
 */
package com.peldarel.ghcdroid.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

public class NotificacionesActivity extends RoboSpiceActionBarActivity {
    /**
     * Each toggle pairs with one preference key, used in both onCreate and onStop.
     */
    @InjectView(R.id.notificacionesPuntos) ToggleButton puntosToggle;
    @InjectView(R.id.notificacionesEncuestas) ToggleButton encuestasToggle;
    @InjectView(R.id.notificacionesCampanas) ToggleButton campanasToggle;
    @InjectView(R.id.notificacionesNewsletter) ToggleButton newsletterToggle;
    @InjectView(R.id.notificacionesAndroid) ToggleButton androidToggle;
    @InjectView(R.id.notificacionesIphone) ToggleButton iphoneToggle;
    @InjectView(R.id.notificacionesTablet) ToggleButton tabletToggle;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificaciones_activity);
        setTitle(R.string.notificaciones);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));

        // The settings kept by onStop are shown again.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Absent keys read as false, so on a first visit every toggle shows off.
        puntosToggle.setChecked(settings.getBoolean("notificaciones_puntos", false));
        encuestasToggle.setChecked(settings.getBoolean("notificaciones_encuestas", false));
        campanasToggle.setChecked(settings.getBoolean("notificaciones_campanas", false));
        newsletterToggle.setChecked(settings.getBoolean("notificaciones_newsletter", false));
        androidToggle.setChecked(settings.getBoolean("notificaciones_android", false));
        iphoneToggle.setChecked(settings.getBoolean("notificaciones_iphone", false));
        tabletToggle.setChecked(settings.getBoolean("notificaciones_tablet", false));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen, and the item is still passed to the superclass
                // afterwards.
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // onStop runs whenever the screen leaves view, not only when it is closed, so changes are
        // saved then too.
        super.onStop();

        // All states are read first and then written in one editor with apply, which updates the
        // in-memory preferences at once and writes to disk in the background.
        boolean puntos = puntosToggle.isChecked();
        boolean encuestas = encuestasToggle.isChecked();
        boolean campanas = campanasToggle.isChecked();
        boolean newsletter = newsletterToggle.isChecked();
        boolean android = androidToggle.isChecked();
        boolean ios = iphoneToggle.isChecked();
        boolean tablet = tabletToggle.isChecked();

        Toast.makeText(this, "Guardando configuracion_", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "Enviando configuracion_", Toast.LENGTH_SHORT).show();
        // No endpoint takes them: they are kept on the device.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("notificaciones_puntos", puntos)
                .putBoolean("notificaciones_encuestas", encuestas)
                .putBoolean("notificaciones_campanas", campanas)
                .putBoolean("notificaciones_newsletter", newsletter)
                .putBoolean("notificaciones_android", android)
                .putBoolean("notificaciones_iphone", ios)
                .putBoolean("notificaciones_tablet", tablet)
                .apply();
    }
}
