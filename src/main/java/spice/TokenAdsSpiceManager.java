/*
 * A RoboSpice manager bound to TokenAdsJacksonSpringAndroidSpiceService; each construction also
 * sets the shared Ln logging level to errors only.
 */
package spice;

import android.util.Log;

import com.peldarel.ghcdroid.api.TokenAdsJacksonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;

import roboguice.util.temp.Ln;

public final class TokenAdsSpiceManager extends SpiceManager {

    public TokenAdsSpiceManager() {
        super(TokenAdsJacksonSpringAndroidSpiceService.class);
    	Ln.getConfig().setLoggingLevel(Log.ERROR);
    }

}
