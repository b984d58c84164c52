/*
 * Checks that the account manager keeps its login session across a rebuilt singleton and drops it
 * on logout. It also checks that SecurePreferences stores only encrypted keys and values in the
 * named SharedPreferences file, and that a store opened with another key cannot read them. Each
 * fresh manager can only see what the previous one wrote to storage, so these checks cover
 * persistence and not just fields held in memory.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.util.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GhcAccountManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clearing the private static field makes the next getInstance build a new manager, which
     * rebuilds its state from storage.
     */
    private GhcAccountManager freshInstance() {
        ReflectionHelpers.setStaticField(GhcAccountManager.class, "instance", null);
        return GhcAccountManager.getInstance(context);
    }

    @Test
    public void sessionIsStoredRestoredAndCleared() {
        GhcAccountManager manager = freshInstance();
        assertFalse(manager.isLoggedIn());
        ApiUser user = new ApiUser();
        user.setAdditionalProperty("nick", "ana");
        // The extra "nick" property on the user must come back from storage along with the token.
        manager.login("tok-1", user);
        assertEquals("tok-1", manager.getAccount().getToken());

        // The restored manager never received login, so its token and user can only have come from
        // what the first manager stored.
        GhcAccountManager restored = freshInstance();
        assertTrue(restored.isLoggedIn());
        assertEquals("tok-1", restored.getAccount().getToken());
        assertEquals("ana", restored.getAccount().getUser().getAdditionalProperties().get("nick"));

        restored.logout();
        assertNull(restored.getAccount());
        // A manager built after logout is still signed out, so logout also cleared the stored
        // session and not just the field.
        assertFalse(freshInstance().isLoggedIn());
    }

    @Test
    public void securePreferencesKeepKeysAndValuesEncrypted() {
        // Writes to the SharedPreferences file "test" with the key "k"; the raw file is read back
        // below under the same name.
        SecurePreferences prefs = new SecurePreferences(context, "test", "k");
        prefs.put("color", "green");
        assertEquals("green", prefs.get("color"));
        SharedPreferences raw = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Exactly one stored entry, and neither its key nor its value contains the plain text, so
        // both are stored only in encrypted form.
        assertEquals(1, raw.getAll().size());
        String rawKey = raw.getAll().keySet().iterator().next();
        assertFalse(rawKey.contains("color"));
        assertFalse(raw.getString(rawKey, "").contains("green"));
        // A store over the same file with another key finds no "color" entry and returns null.
        assertNull(new SecurePreferences(context, "test", "other-key").get("color"));

        // Putting null removes the entry instead of storing an empty value.
        prefs.put("color", null);
        assertNull(prefs.get("color"));
        prefs.put("size", "9");
        prefs.clear();
        // clear empties the raw file, including the "size" entry written just before.
        assertTrue(raw.getAll().isEmpty());
    }
}
