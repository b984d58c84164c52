/*
 * Exercises the main screen with maria signed in. Each test starts a new app process, signs in,
 * launches main and lets it settle before taps on the drawer. It then checks the fragment in the
 * content frame, the action bar titles after Back, the drawer header after the user refresh,
 * recycled rows, the back-stack listener count after pause and resume, the signed-out case, FAQ
 * and daily-survey intents, and the analytics hits.
 */
package com.peldarel.ghcdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixtarel.sdk.IxtarelActivity;
import com.peldarel.ghcdroid.fragments.DesdePcFragment;
import com.peldarel.ghcdroid.fragments.HomeFragment;
import com.peldarel.ghcdroid.fragments.TiendaFragment;
import com.peldarel.sponsokdo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import account.GhcAccountManager;
import androidx.test.platform.app.InstrumentationRegistry;
import start.AppHost;

/** The main screen's drawer, its sections, Back, the header refresh, FAQ, daily surveys and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private ListView drawer;

    /**
     * The 1500 ms settle lets the startup refresh of the user finish before the header is checked.
     */
    @Before
    public void openMainAsMaria() throws Exception {
        AppHost.newProcess();
        AppHost.signIn("maria", "maria123");
        main = (MainActivity) AppHost.launch();
        drawer = (ListView) main.findViewById(R.id.left_drawer);
        AppHost.settle(1500);
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A tap passes the row as both position and id; 300 ms gives the fragment change time to run.
     */
    private void tap(int row) throws Exception {
        drawer.performItemClick(null, row, row);
        AppHost.settle(300);
    }

    @Test
    public void drawerHeaderFollowsTheRefreshedUser() {
        // Thirteen rows, with the header at row 0.
        assertEquals(13, drawer.getAdapter().getCount());
        // After the refresh from /profile/self the header still shows maria's current points, not her total 33000.
        TextView points = (TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.headerPuntos);
        assertEquals(main.getString(R.string.points, "25000.0"), points.getText().toString());
        // The header shows the user name in upper case.
        assertEquals("MARIA", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.headerNombre)).getText());
        assertTrue(content() instanceof HomeFragment);
    }

    @Test
    public void rowsOpenTheirSectionsAndBackRestoresTitles() throws Exception {
        // The title array is indexed by drawer row, so row 8 uses titles[8].
        String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
        tap(8);
        assertTrue(content() instanceof TiendaFragment);
        assertEquals(titles[8], main.getSupportActionBar().getTitle());
        // Back from row 7 returns to the shop at row 8, so the tap on row 2 between them leaves no
        // entry that Back stops at.
        tap(2);
        tap(7);
        assertTrue(content() instanceof DesdePcFragment);
        assertEquals(titles[7], main.getSupportActionBar().getTitle());

        main.onBackPressed();
        AppHost.settle(100);
        assertTrue(content() instanceof TiendaFragment);
        assertEquals(titles[8], main.getSupportActionBar().getTitle());
        main.onBackPressed();
        AppHost.settle(100);
        // Backing out of the shop ends on HomeFragment, titled by titles[1].
        assertTrue(content() instanceof HomeFragment);
        assertEquals(titles[1], main.getSupportActionBar().getTitle());
    }

    @Test
    public void recycledRowsShowTheirOwnItemAndResumesKeepOneBackStackListener() throws Exception {
        String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
        // Row 2's view is passed back as convertView for row 8 and must show row 8's title.
        View recycled = drawer.getAdapter().getView(2, null, drawer);
        assertEquals(titles[8], ((TextView) drawer.getAdapter().getView(8, recycled, drawer).findViewById(R.id.title)).getText().toString());

        // A pause and resume must not register a second back-stack listener.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(main.getSupportFragmentManager(), "mBackStackChangeListeners")).size());
    }

    @Test
    public void withoutAnAccountTheMenuAndTheSurveysButtonDoNotCrash() throws Exception {
        // Logs out, then builds a new main screen with no account.
        GhcAccountManager.getInstance(main).logout();
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The surveys button starts nothing without an account, while the preferences menu item
        // still opens its screen.
        signedOut.findViewById(R.id.inicioHazEncuestas).performClick();
        assertEquals(null, shadowOf(signedOut).getNextStartedActivity());
        shadowOf(signedOut).clickMenuItem(R.id.homeActionPreferencias);
        assertEquals(PreferenciasActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faqOpensTheBrowserAndDailySurveysOpenTheSurveysSdk() throws Exception {
        tap(12);
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(Uri.parse(main.getString(R.string.faq_url)), faq.getData());

        // Row 5 starts the surveys SDK with subId "102" and category "dailysurveys".
        tap(5);
        Intent surveys = shadowOf(main).getNextStartedActivity();
        assertEquals(IxtarelActivity.class.getName(), surveys.getComponent().getClassName());
        assertEquals("102", surveys.getStringExtra("subId"));
        assertEquals("dailysurveys", surveys.getStringExtra("category"));
    }

    @Test
    public void screenViewsAndClicksReachAnalytics() throws Exception {
        tap(8);
        boolean dashboardView = false, menuClick = false;
        // Each hit is a map of Measurement Protocol fields: &t hit type, &cd screen name, &ec
        // category, &el label.
        for (Map<String, String> hit : GoogleAnalytics.getInstance(main).sentHits) {
            dashboardView |= "screenview".equals(hit.get("&t")) && "Dashboard".equals(hit.get("&cd"));
            menuClick |= "event".equals(hit.get("&t")) && "Menu".equals(hit.get("&ec")) && "Tienda".equals(hit.get("&el"));
        }
        assertTrue(dashboardView);
        assertTrue(menuClick);
    }
}
