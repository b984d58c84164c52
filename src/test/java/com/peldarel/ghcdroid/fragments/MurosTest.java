/*
 * Covers what drawer rows 3, 4, 6 and 7 open: the offer walls, the video walls with TokenAds
 * offers, the invite screen and the earn-from-PC text, plus WebViewActivity on its own. filled()
 * waits until a list has an adapter, and openedUrl() taps a row and returns the URL that the
 * started WebViewActivity would load. Wall URLs are checked against the backoffice's root with the
 * user's id 102 added, and TokenAds URLs carry the device's ANDROID_ID.
 */
package com.peldarel.ghcdroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.activities.WebViewActivity;
import com.peldarel.sponsokdo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import start.AppHost;

/** Offer walls, video walls, the in-app browser, invite friends and earn from a PC. */
@RunWith(RobolectricTestRunner.class)
public class MurosTest {

    private MainActivity main;

    @Before
    public void openMainAsMaria() throws Exception {
        // Set before launch, so the TokenAds link built from it carries "device-9".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
        AppHost.newProcess();
        AppHost.signIn("maria", "maria123");
        main = (MainActivity) AppHost.launch();
        AppHost.settle(1500);
    }

    private void open(int drawerRow) throws Exception {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, drawerRow, drawerRow);
        AppHost.settle(300);
    }

    /**
     * Polls until the list exists and has an adapter, so a list shown before its download finished
     * is not read.
     */
    private ListView filled(final int id) throws Exception {
        AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(id);
                return list != null && list.getAdapter() != null;
            }
        });
        return (ListView) main.findViewById(id);
    }

    /** Where the backoffice stand-in serves the walls. */
    private String root() {
        // Removes the "api/v1/" path so the result is the server's root, where the walls are
        // served.
        return AppHost.backoffice.url().replace("api/v1/", "");
    }

    private String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.muroNombre)).getText().toString();
    }

    private String openedUrl(final ListView list, int position) throws Exception {
        // Tapping a wall starts WebViewActivity; peek only looks, and the get call afterwards
        // consumes that intent.
        list.performItemClick(null, position, position);
        AppHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("URL");
    }

    @Test
    public void offerWallsOpenInTheBrowserAndPeanutLabsGetsTheUsersId() throws Exception {
        open(3);
        ListView walls = filled(R.id.murosList);
        assertEquals(3, walls.getAdapter().getCount());
        assertEquals("Muro de encuestas", rowName(walls, 1));
        // 102 is maria's user id, appended as uid; the same value appears as her referral code in
        // the invite test.
        assertEquals(root() + "walls/surveys?uid=102", openedUrl(walls, 1));
        // The Peanut Labs wall's url ends in "userId=": the id that the backoffice creates for maria is put there.
        assertTrue(openedUrl(walls, 0).matches(root() + "walls/peanutlabs\\?userId=102-\\w{8}"));
    }

    @Test
    public void videoWallsAndTokenAdsOffersOpenInTheBrowser() throws Exception {
        open(4);
        ListView walls = filled(R.id.murosList);
        assertEquals("Vídeos del día", rowName(walls, 1));
        assertEquals(root() + "walls/videos?uid=102", openedUrl(walls, 1));
        ListView offers = filled(R.id.tokenAdsList);
        assertEquals(3, offers.getAdapter().getCount());
        assertEquals("Anuncio de coche", rowName(offers, 1));
        // The offer URL is the TokenAds server's address with "/api" replaced by the watch path
        // and the aid parameter.
        assertEquals(AppHost.tokenAds.url().replace("/api", "/watch/car?aid=device-9"), openedUrl(offers, 1));
    }

    @Test
    public void browserLoadsItsUrlKeepsLinksAndRefusesToStartWithout() {
        Intent intent = new Intent(main, WebViewActivity.class).putExtra("URL", "http://127.0.0.1/walls/apps");
        WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/walls/apps", shadowOf(web).getLastLoadedUrl());
        // The WebViewClient returns true and loads the link in the same WebView instead of leaving
        // the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        try {
            // Without a "URL" extra the activity refuses to start and throws
            // IllegalArgumentException.
            Robolectric.buildActivity(WebViewActivity.class, new Intent(main, WebViewActivity.class)).setup();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void inviteShowsTheReferralCodeAndSharesIt() throws Exception {
        open(6);
        assertEquals(main.getString(R.string.invitar_codigo, "102"), ((TextView) main.findViewById(R.id.invitarCodigo)).getText().toString());
        main.findViewById(R.id.invitarCompartir).performClick();
        // Share opens a chooser wrapping an ACTION_SEND intent whose text contains the code.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("código 102"));
    }

    @Test
    public void earnFromPcTellsWhereToGo() throws Exception {
        open(7);
        assertTrue(((TextView) main.findViewById(R.id.desdePcTexto)).getText().toString().contains("http://www.rewards.example"));
    }
}
