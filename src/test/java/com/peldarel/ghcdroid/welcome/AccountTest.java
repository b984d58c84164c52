/*
 * Drives the welcome screen's account flows through the real UI under Robolectric. Each test
 * starts a fresh process through AppHost and launches the app. It then fills form fields by view
 * id, clicks buttons and checks three things: which activity was started, which dialog or field
 * error appeared, and what GhcAccountManager reports about the session. Server-bound clicks go
 * through click(), which waits for either a started activity or an alert dialog. The failure tests
 * expect click() to return null when only a dialog appeared. Validation-only checks skip that wait
 * and read EditText errors straight after the click.
 */
package com.peldarel.ghcdroid.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobileapptracker.MobileAppTracker;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.sponsokdo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import account.GhcAccountManager;
import start.AppHost;

/** Sign up, log in, forgotten password, stored session and log out, against the backoffice stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Activity opened before each test. The login and sign-up forms open inside this same
     * activity, so every helper looks views up here.
     */
    private Activity welcome;

    @Before
    public void openWelcome() throws Exception {
        // Runs before every launch. The tests that assert isLoggedIn is false depend on not
        // inheriting a session from an earlier test.
        AppHost.newProcess();
        welcome = AppHost.launch();
    }

    /**
     * Casts without checking, so the id must name an EditText that is currently inflated.
     * Otherwise findViewById returns null or the cast fails.
     */
    private void type(int id, String text) {
        ((EditText) welcome.findViewById(id)).setText(text);
    }

    /**
     * Clicks and then blocks until the click has visibly ended, either in a started activity or in
     * a dialog, and returns what AppHost.next gives for the welcome activity.
     */
    private Activity click(int id) throws Exception {
        welcome.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent queued, so AppHost.next can still consume it
        // after the wait ends.
        AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(welcome).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return AppHost.next(welcome);
    }

    /**
     * Throws if no dialog has been shown, so call it only after click() has returned on the dialog
     * branch.
     */
    private String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Only opens the login form and fills it without submitting. Idling the main looper first
     * makes the form's fields exist before type() looks them up.
     */
    private void logIn(String user, String password) {
        welcome.findViewById(R.id.loginButton).performClick();
        shadowOf(welcome.getMainLooper()).idle();
        type(R.id.loginUserName, user);
        type(R.id.loginPassword, password);
    }

    @Test
    public void signUpWithReferralCodeOpensMainWithStoredSession() throws Exception {
        // Opens the sign-up form, and the idle lets it inflate before its fields are filled.
        welcome.findViewById(R.id.signUpButton).performClick();
        shadowOf(welcome.getMainLooper()).idle();
        type(R.id.signupUsername, "nuevo1");
        type(R.id.signupEmail, "nuevo1@example.com");
        type(R.id.signupPassword, "secreto1");
        type(R.id.signupReferralCode, "102");
        Activity main = click(R.id.attemptSignUp);

        assertTrue(main instanceof MainActivity);
        ApiInfo info = GhcAccountManager.getInstance(main).getAccount().getUser().getInfo();
        assertEquals("nuevo1", info.getUsername());
        assertEquals("maria", info.getPadrinoUsername());
        // Tracked registration entries take the form "registration <email> <username> <id>", and
        // the id is read from the stored account.
        assertTrue(MobileAppTracker.getInstance().measuredActions.contains("registration nuevo1@example.com nuevo1 " + info.getId()));
    }

    @Test
    public void signUpWithTakenNameShowsServerMessage() throws Exception {
        welcome.findViewById(R.id.signUpButton).performClick();
        shadowOf(welcome.getMainLooper()).idle();
        type(R.id.signupUsername, "carlos");
        type(R.id.signupEmail, "otro@example.com");
        type(R.id.signupPassword, "secreto1");
        // Null means no activity was started, because the server's refusal ended in a dialog
        // instead.
        assertNull(click(R.id.attemptSignUp));
        assertEquals("El nombre de usuario ya existe", dialogMessage());
        assertFalse(GhcAccountManager.getInstance(welcome).isLoggedIn());
    }

    /**
     * Runs without waiting because these checks happen before any request is made. With both
     * fields invalid, only the username error is set, which shows validation stops at the first
     * failing field.
     */
    @Test
    public void signUpFormIsValidatedInOrder() {
        welcome.findViewById(R.id.signUpButton).performClick();
        shadowOf(welcome.getMainLooper()).idle();
        // "abc" is one character short of the four-character minimum, so the username fails. Once
        // it becomes "abcd", the email check is reached.
        type(R.id.signupUsername, "abc");
        type(R.id.signupEmail, "no-es-email");
        welcome.findViewById(R.id.attemptSignUp).performClick();
        assertEquals(welcome.getString(R.string.minimo_4_caracteres), ((EditText) welcome.findViewById(R.id.signupUsername)).getError().toString());
        assertNull(((EditText) welcome.findViewById(R.id.signupEmail)).getError());
        type(R.id.signupUsername, "abcd");
        welcome.findViewById(R.id.attemptSignUp).performClick();
        assertEquals(welcome.getString(R.string.email_incorrecto), ((EditText) welcome.findViewById(R.id.signupEmail)).getError().toString());
    }

    @Test
    public void logInOpensMainAndTracksTheLogin() throws Exception {
        logIn("maria", "maria123");
        Activity main = click(R.id.attemptLogin);
        assertTrue(main instanceof MainActivity);
        assertEquals("maria", GhcAccountManager.getInstance(main).getAccount().getUser().getInfo().getUsername());
        // Uses the same tracked format as registration: "login <email> <username> <id>".
        assertTrue(MobileAppTracker.getInstance().measuredActions.contains("login maria@example.com maria 102"));
    }

    @Test
    public void wrongPasswordShowsServerMessageInDialog() throws Exception {
        logIn("maria", "otra-clave");
        assertNull(click(R.id.attemptLogin));
        assertEquals("Usuario o contraseña incorrectos", dialogMessage());
        assertFalse(GhcAccountManager.getInstance(welcome).isLoggedIn());
    }

    @Test
    public void emptyLogInFormIsRefused() {
        // The username is empty but the password is not, so the required-field error must land on
        // the username field.
        logIn("", "x");
        welcome.findViewById(R.id.attemptLogin).performClick();
        assertEquals(welcome.getString(R.string.campo_obligatorio), ((EditText) welcome.findViewById(R.id.loginUserName)).getError().toString());
    }

    /**
     * Opens the login form only to reach the forgotten-password button, and then submits an
     * address padded with spaces through the dialog's first custom-panel child.
     */
    private void remind(String who) throws Exception {
        logIn("", "");
        welcome.findViewById(R.id.forgottenPassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.customPanel)).getChildAt(0)).setText(" " + who + " ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any other toast keeps the loop waiting, so it ends only on one of the two outcome
        // messages.
        AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return welcome.getString(R.string.email_enviado).equals(toast) || welcome.getString(R.string.email_no_enviado).equals(toast);
            }
        });
    }

    @Test
    public void forgottenPasswordForKnownAndUnknownEmail() throws Exception {
        remind("pedro@example.com");
        assertEquals(welcome.getString(R.string.email_enviado), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.backoffice.outbox().contains("pedro@example.com"));
        // Without this reset, the second remind() would see the first call's "sent" toast and stop
        // waiting at once.
        ShadowToast.reset();
        remind("nadie@example.com");
        assertEquals(welcome.getString(R.string.email_no_enviado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedSessionOpensMainAndLogOutReturnsToWelcome() throws Exception {
        logIn("pedro", "pedro123");
        click(R.id.attemptLogin);

        // After the restart, the launcher must go straight to MainActivity because the pedro
        // session was stored by the earlier login.
        AppHost.restartApp();
        Activity main = AppHost.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals("pedro", GhcAccountManager.getInstance(main).getAccount().getUser().getInfo().getUsername());

        // Logging out from the menu must return to the welcome activity. The second restart checks
        // that the cleared session was also persisted, not only dropped from memory.
        shadowOf(main).clickMenuItem(R.id.homeActionLogout);
        assertTrue(AppHost.next(main) instanceof WelcomeFragmentActivity);
        AppHost.restartApp();
        assertFalse(GhcAccountManager.getInstance(main).isLoggedIn());
    }
}
