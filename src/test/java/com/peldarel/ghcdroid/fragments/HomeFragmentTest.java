/*
 * Signs maria in, launches MainActivity and checks the dashboard it shows: name, referrals,
 * points, the weekly bonus days and the daily bonus bar. Further tests tap the bonus info icon and
 * the shortcut buttons; invite and videos replace the content fragment and Back undoes that, while
 * surveys and the avatar start other activities.
 */
package com.peldarel.ghcdroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtarel.sdk.IxtarelActivity;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.activities.MiPerfilActivity;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.sponsokdo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppHost;

/** The dashboard of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    @Before
    public void openDashboardAsMaria() throws Exception {
        AppHost.newProcess();
        AppHost.signIn("maria", "maria123");
        main = (MainActivity) AppHost.launch();
        AppHost.settle(1500);
    }

    /**
     * Reads a dashboard TextView's text by view id.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheUser() {
        assertEquals("MARIA", text(R.id.inicioUsuario));
        assertEquals("3 ref", text(R.id.inicioReferidos));
        // The points are formatted as a double, 25000.0, through the same string resource.
        assertEquals(main.getString(R.string.points, 25000.0), text(R.id.inicioPuntos));
        // weekly [0,1,1,0,1,0,0]: index 0 is Sunday
        assertTrue(main.findViewById(R.id.inicioBonusLunes).isSelected());
        assertTrue(main.findViewById(R.id.inicioBonusJueves).isSelected());
        assertFalse(main.findViewById(R.id.inicioBonusMiercoles).isSelected());
        assertFalse(main.findViewById(R.id.inicioBonusDomingo).isSelected());
        // The daily bonus of 40 out of 100 fills the bar to 40 and is printed as "40.0 / 100".
        assertEquals(40, ((ProgressBar) main.findViewById(R.id.bonusDiarioProgreso)).getProgress());
        assertEquals("40.0 / 100", text(R.id.bonusDiarioProgresoText));
    }

    @Test
    public void bonusInfoOpensItsDescription() {
        main.findViewById(R.id.bonusDiarioInfoIcon).performClick();
        String message = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString();
        // Formatting the description with an empty argument gives its fixed prefix; the longer
        // actual message shows that a value was filled in.
        assertTrue(message.startsWith(main.getString(R.string.bonus_diario_descripcion, "")));
        assertTrue(message.length() > main.getString(R.string.bonus_diario_descripcion, "").length());
    }

    @Test
    public void buttonsOpenInviteVideosSurveysAndProfile() throws Exception {
        main.findViewById(R.id.inicioInvitaAmigos).performClick();
        AppHost.settle(200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof InvitarAmigosFragment);
        // Back returns from the invite fragment to the dashboard before the next button is tapped.
        main.onBackPressed();
        AppHost.settle(200);

        main.findViewById(R.id.inicioVeVideos).performClick();
        AppHost.settle(200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MurosVideosFragment);
        main.onBackPressed();
        AppHost.settle(200);

        main.findViewById(R.id.inicioHazEncuestas).performClick();
        // Surveys start IxtarelActivity instead of swapping the content fragment.
        assertEquals(IxtarelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.inicioAvatar).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MiPerfilActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the signed-in user as the "ApiUser" extra.
        assertEquals("maria", ((ApiUser) profile.getSerializableExtra("ApiUser")).getInfo().getUsername());
    }
}
