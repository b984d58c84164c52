/*
 * Covers the preferences screen with data from the backend: personal data, password change,
 * payment name and notification toggles. Each test starts a new process, signs in, launches main
 * and opens the preferences from its menu. reopen closes them with Up and resumes main, which
 * refreshes the user, then opens them again, so the values shown after reopening must come from
 * the refreshed user. tapAndWaitForToast resets the recorded toasts first, so the wait only ends
 * on the answer to that tap.
 */
package com.peldarel.ghcdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.peldarel.sponsokdo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import account.GhcAccountManager;
import androidx.test.platform.app.InstrumentationRegistry;
import start.AppHost;

/** Preferences - personal data, password, payment data and notification settings. */
@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {

    private MainActivity main;
    private Activity prefs;

    /**
     * Each sign-in starts from a new process and ends with the preferences open.
     */
    private void signIn(String user, String password) throws Exception {
        AppHost.newProcess();
        AppHost.signIn(user, password);
        main = (MainActivity) AppHost.launch();
        AppHost.settle(1500);
        open();
    }

    /** Taps "Preferencias" in the main menu; main pauses while the preferences show. */
    private void open() throws Exception {
        // Main is paused by hand because the recorded start does not run main's lifecycle.
        shadowOf(main).clickMenuItem(R.id.homeActionPreferencias);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        prefs = AppHost.next(main);
        assertTrue(prefs instanceof PreferenciasActivity);
    }

    /** Up closes the preferences, main resumes (refreshing the user) and they are opened again. */
    private void reopen() throws Exception {
        // Up must finish the preferences; main's resume then refreshes the user before they
        // reopen.
        shadowOf(prefs).clickMenuItem(android.R.id.home);
        assertTrue(prefs.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHost.settle(1000);
        open();
    }

    private EditText field(int id) {
        return (EditText) prefs.findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    private String error(int id) {
        // Null when the field has no error set.
        return field(id).getError() == null ? null : field(id).getError().toString();
    }

    private String tapAndWaitForToast(int id) throws Exception {
        // Clears earlier toasts so the wait below only ends on the toast from this tap.
        ShadowToast.reset();
        prefs.findViewById(id).performClick();
        AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void personalDataIsSavedThenLockedAndShownAgain() throws Exception {
        // Before saving, pedro's gender is editable at position 2 and the date field accepts
        // typing.
        signIn("pedro", "pedro123");
        Spinner gender = (Spinner) prefs.findViewById(R.id.preferenciasGenero);
        assertTrue(gender.isEnabled());
        assertEquals(2, gender.getSelectedItemPosition());
        assertTrue(field(R.id.preferenciasFecha).getKeyListener() != null);

        type(R.id.preferenciasNombre, "Pedro");
        type(R.id.preferenciasApellidos, "Sanz");
        gender.setSelection(0);
        type(R.id.preferenciasFecha, "1995-07-20");
        assertEquals(prefs.getString(R.string.informacion_guardada), tapAndWaitForToast(R.id.preferenciasGuardarPersonal));

        // After saving and reopening, the values come back and gender and date are locked: the
        // spinner is disabled and the date has no key listener.
        reopen();
        assertEquals("Pedro", field(R.id.preferenciasNombre).getText().toString());
        assertEquals("Sanz", field(R.id.preferenciasApellidos).getText().toString());
        gender = (Spinner) prefs.findViewById(R.id.preferenciasGenero);
        assertFalse(gender.isEnabled());
        assertEquals(0, gender.getSelectedItemPosition());
        assertEquals("1995-07-20", field(R.id.preferenciasFecha).getText().toString());
        assertNull(field(R.id.preferenciasFecha).getKeyListener());
    }

    @Test
    public void personalDataIsSentByAUserWithNoStoredPreferences() throws Exception {
        signIn("pedro", "pedro123");
        // Drops the stored preferences on the cached user; saving must still succeed.
        GhcAccountManager.getInstance(prefs).getAccount().getUser().setPreferences(null);
        type(R.id.preferenciasNombre, "Pedro");
        type(R.id.preferenciasApellidos, "Sanz");
        type(R.id.preferenciasFecha, "1995-07-20");
        assertEquals(prefs.getString(R.string.informacion_guardada), tapAndWaitForToast(R.id.preferenciasGuardarPersonal));
    }

    @Test
    public void personalDataFailingItsRulesIsNotSent() throws Exception {
        signIn("maria", "maria123");
        assertEquals("María", field(R.id.preferenciasNombre).getText().toString());
        // One character is below the two-character minimum, so a field error is set.
        type(R.id.preferenciasNombre, "M");
        prefs.findViewById(R.id.preferenciasGuardarPersonal).performClick();
        assertEquals(prefs.getString(R.string.minimo_2_maximo_22_caracteres), error(R.id.preferenciasNombre));
        // No toast after settling means no request was sent.
        AppHost.settle(300);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void passwordChangeNeedsTheCurrentOneAndLetsTheNewOneLogIn() throws Exception {
        signIn("maria", "maria123");
        // A wrong current password gets the error toast from the server.
        type(R.id.preferenciasContrasenaActual, "otra-clave");
        type(R.id.preferenciasContrasenaNueva, "nueva123");
        type(R.id.preferenciasContrasenaConfirmar, "nueva123");
        assertEquals(prefs.getString(R.string.contrasena_actualizacion_error), tapAndWaitForToast(R.id.preferenciasContrasenaGuardar));

        type(R.id.preferenciasContrasenaActual, "maria123");
        assertEquals(prefs.getString(R.string.contrasena_actualizada), tapAndWaitForToast(R.id.preferenciasContrasenaGuardar));
        // Signing in with the new password checks that the change reached the backend.
        AppHost.signIn("maria", "nueva123");
    }

    @Test
    public void passwordsTooShortOrDifferentAreNotSent() throws Exception {
        signIn("maria", "maria123");
        type(R.id.preferenciasContrasenaActual, "maria123");
        // Five characters fail the six-character minimum with a field error.
        type(R.id.preferenciasContrasenaNueva, "corta");
        prefs.findViewById(R.id.preferenciasContrasenaGuardar).performClick();
        assertEquals(prefs.getString(R.string.minimo_6_caracteres), error(R.id.preferenciasContrasenaNueva));

        type(R.id.preferenciasContrasenaNueva, "nueva123");
        // Mismatched new passwords get a toast rather than a field error.
        type(R.id.preferenciasContrasenaConfirmar, "nueva124");
        assertEquals(prefs.getString(R.string.contrasena_diferente), tapAndWaitForToast(R.id.preferenciasContrasenaGuardar));
    }

    @Test
    public void paymentDataIsKeptAndShownAgain() throws Exception {
        signIn("maria", "maria123");
        // The payment name starts as the username.
        assertEquals("maria", field(R.id.preferenciasPagoNombre).getText().toString());
        // Saving through PayPal and then through Payza both persist the same name field.
        type(R.id.preferenciasPagoNombre, "María López");
        tapAndWaitForToast(R.id.preferenciasPaypalGuardar);
        reopen();
        assertEquals("María López", field(R.id.preferenciasPagoNombre).getText().toString());
        type(R.id.preferenciasPagoNombre, "M. López");
        tapAndWaitForToast(R.id.preferenciasPayzaGuardar);
        reopen();
        assertEquals("M. López", field(R.id.preferenciasPagoNombre).getText().toString());
    }

    @Test
    public void notificationSettingsAreKeptAndShownAgain() throws Exception {
        signIn("maria", "maria123");
        prefs.findViewById(R.id.preferenciasNotificaciones).performClick();
        Intent intent = shadowOf(prefs).getNextStartedActivity();
        // The notifications screen is built from the recorded intent; two toggles are turned on,
        // then the screen is destroyed.
        ActivityController<NotificacionesActivity> screen = Robolectric.buildActivity(NotificacionesActivity.class, intent).setup();
        ((ToggleButton) screen.get().findViewById(R.id.notificacionesPuntos)).setChecked(true);
        ((ToggleButton) screen.get().findViewById(R.id.notificacionesTablet)).setChecked(true);
        screen.pause().stop().destroy();

        // A new screen from the same intent shows both toggles still on, while the untouched
        // surveys toggle stays off.
        Activity again = Robolectric.buildActivity(NotificacionesActivity.class, intent).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.notificacionesPuntos)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.notificacionesTablet)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.notificacionesEncuestas)).isChecked());
    }
}
