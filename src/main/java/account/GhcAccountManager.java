/*
 * Holds the signed-in user session as one shared instance and mirrors it in a SecurePreferences
 * store, opened with a key from resources, under the keys userToken and userInfo, with the user
 * kept as Jackson JSON. The constructor restores the session from the store and then writes it
 * back. login replaces and persists the session, and logout wipes both the store and memory. Store
 * access happens inside blocks synchronized on the instance.
 */
package account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.peldarel.ghcdroid.UserSession;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.util.SecurePreferences;
import com.peldarel.sponsokdo.R;

import java.io.IOException;

public final class GhcAccountManager {

	private static GhcAccountManager instance;

	private SecurePreferences secureStore;

	private UserSession account;
	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * The first call builds the instance from the application context; later calls return that
	 * instance and ignore their context argument.
	 */
	public static GhcAccountManager getInstance(final Context context) {
		if (instance == null) {
			instance = new GhcAccountManager(context.getApplicationContext());
		}
		return instance;
	}

	private GhcAccountManager(Context context) {
		String secureKey = context.getString(R.string.config_secure_key);
		secureStore = new SecurePreferences(context.getApplicationContext(),
				"secure", secureKey);

		synchronized (this) {
			String userTokenCache = secureStore.get("userToken");
			String userInfoCache = secureStore.get("userInfo");

			// A stored token with no stored user JSON restores no session.
			if (userInfoCache != null) {
				ApiUser user;
				try {
					user = mapper.readValue(userInfoCache,
							ApiUser.class);
				} catch (IOException e) {
					Log.e(GhcAccountManager.class.getSimpleName(),
							"Error al deserializar JSON a ApiUser", e);
					throw new RuntimeException(
							"Error al leer el JSON de la cuenta", e);
				}

				// An empty or missing token also leaves account null, so a user record alone does
				// not count as logged in.
				if (!TextUtils.isEmpty(userTokenCache)) {
					account = new UserSession(userTokenCache, user);
				} else {
					Log.e(GhcAccountManager.class.getSimpleName(),
							"GhcAccountManager.loadAccount() - User token is null");
				}
			}
		}
		// Rewrites the store from what was restored; when no session was restored, the store is
		// left cleared, so a leftover userInfo with no token is removed here.
		saveAccount();
	}

	/**
	 * Replaces any current session and persists it at once, overwriting both stored keys.
	 */
	public void login(String userToken, ApiUser user) {
		this.account = new UserSession(userToken, user);
		saveAccount();
	}

	public UserSession getAccount() {
		return account;
	}

	public boolean isLoggedIn() {
		return this.account != null;
	}

	public void logout() {
		synchronized (this) {
			secureStore.clear();
			this.account = null;
		}
	}

	/**
	 * Clearing first means no key from an earlier session survives, and a null account ends with
	 * an empty store; a serialization failure is rethrown unchecked after the token has already
	 * been written.
	 */
	private void saveAccount() {
		synchronized (this) {
			secureStore.clear();
			if (this.account != null) {
				secureStore.put("userToken", account.getToken());

				ApiUser userInfo = account.getUser();
				String userJson;
				try {
					userJson = mapper.writeValueAsString(userInfo);
					secureStore.put("userInfo", userJson);
				} catch (JsonProcessingException e) {
					Log.e(GhcAccountManager.class.getSimpleName(),
							"Error al serializar ApiUser a JSON", e);
					throw new RuntimeException(
							"Error al guardar la información de la cuenta como JSON",
							e);
				}
			}
		}
	}
}
