/*
 * A RoboSpice manager bound to GhcJacksonSpringAndroidSpiceService; creating one also sets the
 * shared Ln logging level to errors only.
 */
package spice;

import android.util.Log;

import com.peldarel.ghcdroid.api.GhcJacksonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;

import roboguice.util.temp.Ln;

public final class GhcSpiceManager extends SpiceManager {

    public GhcSpiceManager() {
        super(GhcJacksonSpringAndroidSpiceService.class);
    	Ln.getConfig().setLoggingLevel(Log.ERROR);
    }

}
