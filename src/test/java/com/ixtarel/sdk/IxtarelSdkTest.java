/*
 * Drives the surveys SDK through its two screens against a local server. The offers screen lists
 * one category and opens tracking links, and its email button starts the surveys screen. The
 * surveys screen shows a blank form to unknown users and a code entry to registered ones,
 * validates before posting, and can update or delete a profile after confirmation. The helpers
 * build each started activity by hand from its intent and poll the main looper until the expected
 * text appears, because answers arrive from the server asynchronously.
 */
package com.ixtarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ixtarel.IxtarelServer;

/** The surveys SDK launched from a plain activity, against the stand-in of its two servers. */
@RunWith(RobolectricTestRunner.class)
public class IxtarelSdkTest {

	/**
	 * Must match the client registered on the server, since profiles are stored under this id plus
	 * "/" plus the subId.
	 */
	private static final String CLIENT = "YOUR_CLIENT_ID";
	private IxtarelServer server;

	@Before
	public void startServer() throws Exception {
		// Both SDK base URLs are read from system properties, so each test points them at a new
		// server and registers the publisher and client credentials it expects.
		server = IxtarelServer.start();
		server.publishers.put("KEY", "SECRET");
		server.clients.put(CLIENT, "YOUR_CLIENT_SECRET");
		System.setProperty("ixtarel.offers.url", server.url());
		System.setProperty("ixtarel.surveys.url", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void offersOfTheCategoryAreListedAndATapOpensTheTrackingUrl() {
		// subId "42" has no seeded profile.
		IxtarelActivity offers = openOffers("42");
		View title = find(offers, "Encuesta sobre viajes");
		assertTrue(find(offers, "Cuéntanos cómo planeas tus vacaciones.") != null);
		assertTrue(find(offers, "200 puntos") != null);
		// An offer from another category must not be listed.
		assertNull(find(offers, "Instala Puzzle Mágico"));

		((View) title.getParent().getParent()).performClick();
		// The tap goes to the title's grandparent, the row, and the row opens the offer's tracking
		// URL in a browser.
		Intent browser = shadowOf(offers).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://track.offers.example/click?offer=102", browser.getDataString());
	}

	@Test
	public void emailSurveysButtonOpensSurveysActivity() {
		IxtarelActivity offers = openOffers("42");
		click(find(offers, "Encuestas por email"));
		assertEquals(SurveysActivity.class.getName(),
				shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownUserGetsTheBlankFormARegisteredOneTheCodeEntry() throws Exception {
		// With no profile for "42", the intro text of the blank form shows and there is no delete
		// button.
		SurveysActivity unknown = openSurveys("42");
		waitFor(unknown, "¿Cómo ganar puntos?");
		assertNull(find(unknown, "Borrar"));

		// Seeding a profile for subId "7" makes the same path land on the code entry instead.
		seedProfile("7");
		waitFor(openSurveys("7"), "Introduce tu código");
	}

	@Test
	public void malformedStartupAnswerClosesTheSurveysWithAMessage() {
		// Sends the startup request to a path that gives no usable answer; the screen finishes and
		// shows a toast.
		System.setProperty("ixtarel.surveys.url", server.url() + "/elsewhere");
		SurveysActivity surveys = openSurveys("42");
		await(surveys::isFinishing);
		assertEquals("No hay respuesta del servidor", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void validFormIsPostedAndTheCodeEntryFollows() throws Exception {
		SurveysActivity surveys = openSurveys("42");
		// Index 0 is the gender spinner; selecting item 1 is what the server later stores as
		// gender "f".
		fillForm(surveys, "28001");
		spinners(surveys.getWindow().getDecorView())[0].setSelection(1);
		click(find(surveys, "Enviar"));

		waitFor(surveys, "Introduce tu código");
		assertEquals("Usuario creado correctamente", ShadowToast.getTextOfLatestToast());
		// The posted form is stored under client id plus "/" plus subId, with the year parsed to
		// an int.
		JSONObject profile = server.profiles.get(CLIENT + "/42");
		assertEquals("Ana", profile.getString("first_name"));
		assertEquals("f", profile.getString("gender"));
		assertEquals(1990, profile.getInt("birthyear"));
		assertEquals("el_non", profile.getString("education_level"));
	}

	@Test
	public void invalidZipOrBirthYearIsRefusedBeforeAnyRequest() {
		SurveysActivity surveys = openSurveys("42");
		// "28-001" fails the zip check, so only a toast appears and no request is sent.
		fillForm(surveys, "28-001");
		click(find(surveys, "Enviar"));
		assertEquals("Código postal incorrecto", ShadowToast.getTextOfLatestToast());

		// After a valid zip, an eleven-digit birth year is refused next; the empty profile map
		// shows neither attempt reached the server.
		fillForm(surveys, "28001");
		((EditText) find(surveys, "Año de nacimiento")).setText("99999999999");
		click(find(surveys, "Enviar"));
		assertEquals("La fecha de nacimiento introducida no es correcta", ShadowToast.getTextOfLatestToast());
		assertTrue(server.profiles.isEmpty());
	}

	@Test
	public void codeSentByEmailOpensThePrefilledForm() throws Exception {
		// reachProfile seeds "7", requests a code, reads it from the server outbox and enters it.
		SurveysActivity surveys = reachProfile("7");
		// Each outbox entry holds the recipient at index 0 and the code at index 1.
		assertEquals("eva@correo.es", server.outbox.get(0)[0]);
		assertEquals("Eva", ((EditText) find(surveys, "Nombre")).getText().toString());
		// Index 2 is the occupation spinner; the seeded "os_ret" is shown as "Jubilado".
		assertEquals("Jubilado", spinners(surveys.getWindow().getDecorView())[2].getSelectedItem());
	}

	@Test
	public void profileIsUpdatedThenDeletedAfterConfirmation() throws Exception {
		// Saving a changed phone updates the stored profile, and the screen then returns to the
		// code entry.
		SurveysActivity surveys = reachProfile("7");
		((EditText) find(surveys, "Teléfono")).setText("600111222");
		click(find(surveys, "Enviar"));
		waitFor(surveys, "Introduce tu código");
		assertEquals("Datos modificados correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals("600111222", server.profiles.get(CLIENT + "/7").getString("phone"));

		// The code from the latest email is entered again to reach the profile with its delete
		// button.
		enterCode(surveys);
		click(waitFor(surveys, "Borrar"));
		// Deleting asks first; only the positive button of the dialog removes the profile and
		// finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(surveys::isFinishing);
		assertEquals("Usuario eliminado correctamente", ShadowToast.getTextOfLatestToast());
		assertNull(server.profiles.get(CLIENT + "/7"));
	}

	/**
	 * Robolectric only records started intents, so the recorded intent is built into a real
	 * IxtarelActivity, which then waits for the offers list.
	 */
	private IxtarelActivity openOffers(String subId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new IxtarelLauncher(host, "KEY", "SECRET", subId, "dailysurveys").launch();
		IxtarelActivity offers = Robolectric
				.buildActivity(IxtarelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		waitFor(offers, "Encuesta sobre viajes");
		return offers;
	}

	private SurveysActivity openSurveys(String subId) {
		IxtarelActivity offers = openOffers(subId);
		click(find(offers, "Encuestas por email"));
		// The email button's recorded intent is turned into the surveys activity in the same way.
		return Robolectric.buildActivity(SurveysActivity.class, shadowOf(offers).getNextStartedActivity())
				.setup().get();
	}

	/** A registered user asks for a code, reads it from the e-mail and enters it. */
	private SurveysActivity reachProfile(String subId) throws Exception {
		// The code can be requested only after the profile exists on the server.
		seedProfile(subId);
		SurveysActivity surveys = openSurveys(subId);
		click(waitFor(surveys, "Pedir código"));
		// The outbox is read only after the confirmation toast, so the email has already been
		// stored.
		await(() -> "Te hemos enviado un código por email".equals(ShadowToast.getTextOfLatestToast()));
		enterCode(surveys);
		waitFor(surveys, "Borrar");
		return surveys;
	}

	private void enterCode(SurveysActivity surveys) {
		// The latest email holds the most recent code, because each request appends a new one.
		String code = server.outbox.get(server.outbox.size() - 1)[1];
		((EditText) waitFor(surveys, "Código de 6 dígitos")).setText(code);
		click(find(surveys, "Enviar"));
	}

	private void seedProfile(String subId) throws Exception {
		// Its "os_ret" occupation is checked later as the "Jubilado" spinner item.
		server.profiles.put(CLIENT + "/" + subId, new JSONObject().put("first_name", "Eva")
				.put("last_name", "Gil").put("email", "eva@correo.es").put("gender", "f").put("zip", "08001")
				.put("birthyear", 1985).put("education_level", "el_uni").put("occupation", "os_ret")
				.put("phone", "").put("address", ""));
	}

	private static void fillForm(SurveysActivity surveys, String zip) {
		// The fields are located by their hints, because find also matches hints.
		String[][] fields = { { "Nombre", "Ana" }, { "Apellidos", "Ruiz" }, { "Email", "ana@correo.es" },
				{ "Código postal", zip }, { "Año de nacimiento", "1990" } };
		for (String[] field : fields) {
			((EditText) waitFor(surveys, field[0])).setText(field[1]);
		}
	}

	/** Buttons are layouts that wrap their label. */
	private static void click(View label) {
		((View) label.getParent()).performClick();
	}

	/**
	 * Polls until the view appears, then looks it up again to return it.
	 */
	private static TextView waitFor(Activity activity, String text) {
		await(() -> find(activity, text) != null);
		return find(activity, text);
	}

	/**
	 * Each of up to 500 rounds runs main-looper work due within 20 ms, checks the condition, then
	 * sleeps 10 ms of real time so network threads can answer.
	 */
	private static void await(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption ends the wait as a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		// Reached after 500 failed rounds, about 10 s of looper time.
		fail("timed out");
	}

	private static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** The view showing this text, or this hint. */
	private static TextView find(View view, String text) {
		// Matches the displayed text or the hint, so empty form fields can be found by their
		// hints.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (text.equals(textView.getText().toString()) || text.equals(String.valueOf(textView.getHint()))) {
				return textView;
			}
		}
		// A depth-first walk in child order, so the first match in tree order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The form's spinners in order: gender, education, occupation. */
	private static Spinner[] spinners(View root) {
		// Spinners are returned in tree order: gender, education, occupation.
		List<Spinner> found = new ArrayList<Spinner>();
		collect(root, found);
		return found.toArray(new Spinner[0]);
	}

	/**
	 * Collects every Spinner in the subtree, parents before children.
	 */
	private static void collect(View view, List<Spinner> found) {
		if (view instanceof Spinner) {
			found.add((Spinner) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), found);
		}
	}
}
