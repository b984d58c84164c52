/*
 * Hosts three preference fragments, each in its own container of preferencias_activity, and opens
 * NotificacionesActivity from an injected button. The fragments are added in one transaction only
 * on a fresh start; after recreation the fragment manager restores them. Up in the action bar
 * finishes this activity.
 */
package com.peldarel.ghcdroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.peldarel.ghcdroid.fragments.PreferenciasContrasenaFragment;
import com.peldarel.ghcdroid.fragments.PreferenciasPagosFragment;
import com.peldarel.ghcdroid.fragments.PreferenciasPersonalFragment;
import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

/**
 * Preferences: personal data, password and payment data one below the other, and a button to
 * the notification settings.
 */
public class PreferenciasActivity extends RoboSpiceActionBarActivity {

    /**
     * RoboGuice fills this field once the content view is set, so it is read only after
     * setContentView.
     */
    @InjectView(R.id.preferenciasNotificaciones)
    Button notificationsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferencias_activity);
        setTitle(R.string.preferencias);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With a non-null savedInstanceState the fragment manager restores the three fragments
        // itself; adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.preferenciasPersonal, new PreferenciasPersonalFragment())
                    .add(R.id.preferenciasContrasena, new PreferenciasContrasenaFragment())
                    .add(R.id.preferenciasPagos, new PreferenciasPagosFragment())
                    .commit();
        }

        notificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferenciasActivity.this, NotificacionesActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate. finish returns to the activity
        // below in the stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
