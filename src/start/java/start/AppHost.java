package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.activities.SplashScreen;
import com.peldarel.ghcdroid.api.GhcJacksonSpringAndroidSpiceService;
import com.peldarel.ghcdroid.api.TokenAdsJacksonSpringAndroidSpiceService;
import com.peldarel.ghcdroid.api.model.ApiCredentials;
import com.peldarel.ghcdroid.api.result.ApiUserResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import account.GhcAccountManager;
import stubs.backoffice.BackofficeServer;
import stubs.ixtarel.IxtarelServer;
import stubs.tokenads.TokenAdsServer;

/**
 * Runs the app under Robolectric, the Android host here, against the stand-in servers. Used by the
 * start command (StartApp) and by the tests.
 */
public final class AppHost {

	public static BackofficeServer backoffice;
	public static TokenAdsServer tokenAds;
	public static IxtarelServer ixtarel;

	private AppHost() {
	}

	/**
	 * Starts the stand-in servers afresh, from their data files, and points the app's settings at
	 * them. The surveys stand-in knows the app's publisher key and the survey client of
	 * SurveysActivity.
	 */
	public static synchronized void startServers() throws Exception {
		if (backoffice != null) {
			backoffice.stop();
			tokenAds.stop();
			ixtarel.stop();
		}
		backoffice = BackofficeServer.start();
		tokenAds = TokenAdsServer.start();
		ixtarel = IxtarelServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ixtarel.publishers.put(app.getString(com.peldarel.sponsokdo.R.string.ixtarel_api_key),
				app.getString(com.peldarel.sponsokdo.R.string.ixtarel_api_secret));
		ixtarel.clients.put("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
		System.setProperty("ghcdroid.api.url", backoffice.url());
		System.setProperty("ghcdroid.tokenads.url", tokenAds.url());
		System.setProperty("ixtarel.offers.url", ixtarel.url());
		System.setProperty("ixtarel.surveys.url", ixtarel.url());
	}

	/** Fresh stand-in servers and a fresh app process. */
	public static void newProcess() throws Exception {
		startServers();
		restartApp();
	}

	/**
	 * Makes the test's application a new app process, as after a restart: the static state the app
	 * keeps is cleared, and the spice services answer the app's bindService as Android would. The
	 * crash handler that GhcApplication installs restarts the app with System.exit, which would end
	 * the JVM; it is taken out.
	 */
	public static void restartApp() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		ReflectionHelpers.setStaticField(GhcAccountManager.class, "instance", null);
		MainActivity.screenStack.clear();
		Application app = RuntimeEnvironment.getApplication();
		bind(app, GhcJacksonSpringAndroidSpiceService.class);
		bind(app, TokenAdsJacksonSpringAndroidSpiceService.class);
	}

	private static void bind(Application app, Class<? extends Service> serviceClass) {
		Intent intent = new Intent(app, serviceClass);
		Service service = Robolectric.setupService(serviceClass);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, serviceClass), service.onBind(intent));
	}

	/**
	 * Signs the user in as an earlier log-in would have: the backoffice issues a token and the
	 * session (token and user) is stored where the app keeps it.
	 */
	public static void signIn(String username, String password) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		HttpURLConnection login = (HttpURLConnection) new URL(backoffice.url() + "login").openConnection();
		login.setDoOutput(true);
		login.setRequestProperty("Content-Type", "application/json");
		login.getOutputStream().write(mapper.writeValueAsBytes(new ApiCredentials(username, password)));
		String token = mapper.readTree(login.getInputStream()).path("result").path("token").asText();
		HttpURLConnection self = (HttpURLConnection) new URL(backoffice.url() + "profile/self").openConnection();
		self.setRequestProperty("X-Auth-Token", token);
		ApiUserResult user = mapper.readValue(self.getInputStream(), ApiUserResult.class);
		GhcAccountManager.getInstance(RuntimeEnvironment.getApplication()).login(token, user.getResult());
	}

	/** Runs the main looper until the condition holds; requests finish on other threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, so that pending requests and their answers finish. */
	public static void settle(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Starts the app at its launcher, SplashScreen, and gives the screen it opens. */
	public static Activity launch() throws Exception {
		return next(Robolectric.buildActivity(SplashScreen.class).setup().get());
	}

	/** Starts the activity that the given one started last, as Android would; null if none. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(target, intent).setup().visible().get();
	}
}
