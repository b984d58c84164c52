/*
 * Covers the profile screen reached from main with maria signed in: its header, its four tabs, a
 * referral's profile, the sponsor's profile and recreation. Each list row is built fresh from the
 * list's adapter, and each tab's list is reached through the fragment tag that the pager gives the
 * tab at that position. opened waits until a screen has started a profile after its network
 * request, then builds that profile and lets it settle before any check.
 */
package com.peldarel.ghcdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.peldarel.ghcdroid.api.model.ApiOrder;
import com.peldarel.ghcdroid.api.model.ApiTransaction;
import com.peldarel.sponsokdo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import adapters.OrderAdapter;
import adapters.TransactionAdapter;
import start.AppHost;

/** The profile screen, its four tabs, another user's profile and the sponsor. */
@RunWith(RobolectricTestRunner.class)
public class MiPerfilActivityTest {

    private MainActivity main;

    @Before
    public void openMainAsMaria() throws Exception {
        AppHost.newProcess();
        AppHost.signIn("maria", "maria123");
        main = (MainActivity) AppHost.launch();
        AppHost.settle(1500);
    }

    /** Waits until `from` starts a profile, after its request, and runs that profile. */
    private static MiPerfilActivity opened(final Activity from) throws Exception {
        // peek leaves the recorded intent in place so AppHost.next can still take it.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        MiPerfilActivity profile = (MiPerfilActivity) AppHost.next(from);
        AppHost.settle(300);
        return profile;
    }

    private MiPerfilActivity mariasProfile() throws Exception {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        // Row 0 of the drawer is the header, which opens the signed-in user's profile.
        return opened(main);
    }

    /**
     * Looks up the tab fragment by the pager's tag for that position, so it only works once the
     * pager has created that tab.
     */
    private static ListView tab(MiPerfilActivity profile, int position) {
        return (ListView) profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.listView);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row view each time.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerHeaderAndDashboardAvatarOpenTheProfile() throws Exception {
        MiPerfilActivity profile = mariasProfile();
        View header = profile.findViewById(R.id.header);
        assertEquals("maria", text(header, R.id.perfilNombre));
        // Member-since is the date one year before today.
        assertEquals(LocalDate.now().minusYears(1).toString(), text(header, R.id.perfilMiembroDesde));
        assertEquals("carlos", text(header, R.id.perfilInvitadoPor));
        assertEquals("España", text(header, R.id.perfilPais));
        assertNotNull(((ImageView) header.findViewById(R.id.header_logo)).getDrawable());
        // The first child of the tab strip holds the tab views; the fourth is recent orders.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(profile.getString(R.string.pedidos_recientes_caps), ((TextView) tabs.getChildAt(3)).getText().toString());
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) profile.findViewById(R.id.pager)).getCurrentItem());
        boolean screenView = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(main).sentHits) {
            screenView |= "screenview".equals(hit.get("&t")) && "MiPerfilActivity".equals(hit.get("&cd"));
        }
        assertTrue(screenView);

        // The dashboard avatar also opens maria's own profile.
        main.findViewById(R.id.inicioAvatar).performClick();
        assertEquals("maria", text(opened(main).findViewById(R.id.header), R.id.perfilNombre));
    }

    @Test
    public void pointsTabShowsTheFigures() throws Exception {
        ListView points = tab(mariasProfile(), 0);
        // One header row plus five figures.
        assertEquals(1 + 5, points.getAdapter().getCount());
        // Current 25000.0 plus spent 8000 gives the total 33000.0; referral points and redeemed
        // count follow.
        String[] values = { "25000.0", "8000", "33000.0", "1500", "3" };
        int[] labels = { R.string.puntos_actuales, R.string.puntos_gastados, R.string.puntos_totales, R.string.puntos_referidos, R.string.puntos_canjeados };
        for (int i = 0; i < 5; i++) {
            assertEquals(main.getString(labels[i]), text(row(points, 1 + i), R.id.puntoNombre));
            assertEquals(values[i], text(row(points, 1 + i), R.id.puntoValor));
        }
    }

    @Test
    public void referralsTabOpensAReferralsProfileAndStopsAtTheLimitRow() throws Exception {
        // Registers 50 users with referral code "103"; all of them show up below as pedro's
        // referrals.
        for (int i = 0; i < 50; i++) {
            HttpURLConnection register = (HttpURLConnection) new URL(AppHost.backoffice.url() + "register").openConnection();
            register.setDoOutput(true);
            register.setRequestProperty("Content-Type", "application/json");
            register.getOutputStream().write(("{\"username\":\"amigo" + i + "\",\"email\":\"amigo" + i
                    + "@example.com\",\"password\":\"amigo123\",\"referral_code\":\"103\"}").getBytes("UTF-8"));
            assertEquals(200, register.getResponseCode());
        }
        ListView referrals = tab(mariasProfile(), 1);
        // Row 1 holds the count with a leading space; the list has header, count row and three
        // referrals.
        assertEquals(" 3", text(row(referrals, 1), R.id.referidos));
        assertEquals(2 + 3, referrals.getAdapter().getCount());
        View pedro = row(referrals, 2);
        assertEquals("pedro", text(pedro, R.id.referidoNombre));
        assertEquals(main.getString(R.string.points, 40), text(pedro, R.id.referidoPuntos));

        pedro.findViewById(R.id.referidoItem).performClick();
        // The list's context is the profile that hosts it, and that profile starts pedro's.
        MiPerfilActivity profile = opened((Activity) referrals.getContext());
        assertEquals("pedro", text(profile.findViewById(R.id.header), R.id.perfilNombre));
        referrals = tab(profile, 1);
        assertEquals(" 50", text(row(referrals, 1), R.id.referidos));
        // 50 referrals give 52 rows, but rows 2 to 50 show only amigo0 to amigo48; row 51 is the
        // limit row in place of a fiftieth name.
        assertEquals(2 + 50, referrals.getAdapter().getCount());
        assertEquals("amigo48", text(row(referrals, 2 + 48), R.id.referidoNombre));
        View limit = row(referrals, 2 + 49);
        assertEquals(main.getString(R.string.limite_referidos), text(limit, R.id.referidoNombre));
        // The limit row opens a browser view intent instead of a profile.
        limit.findViewById(R.id.referidoItem).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(profile).getNextStartedActivity().getAction());
        // pedro has no orders: the empty-state block shows
        assertEquals(View.VISIBLE, row(tab(profile, 3), 1).findViewById(R.id.pedidosHeader).getVisibility());
    }

    @Test
    public void latestOffersTabShowsTheTransactions() throws Exception {
        ListView offers = tab(mariasProfile(), 2);
        // One header row plus six transactions.
        assertEquals(1 + 6, offers.getAdapter().getCount());
        assertEquals("Muro de encuestas", text(row(offers, 1), R.id.ofertaNombre));
        assertEquals("200", text(row(offers, 1), R.id.ofertaPuntos));
        assertEquals("Peanut Labs", text(row(offers, 6), R.id.ofertaNombre));
        assertEquals(main.getString(R.string.años, 1), text(row(offers, 6), R.id.ofertaFecha));
    }

    @Test
    public void recentOrdersTabShowsStatusAndAge() throws Exception {
        ListView orders = tab(mariasProfile(), 3);
        // With orders present, the empty-state header is hidden, leaving header, section row and
        // three orders.
        assertEquals(View.GONE, row(orders, 1).findViewById(R.id.pedidosHeader).getVisibility());
        assertEquals(2 + 3, orders.getAdapter().getCount());
        View newest = row(orders, 2);
        assertEquals("Tarjeta regalo 5 €", text(newest, R.id.pedidoDescripcion));
        assertEquals(main.getString(R.string.points, 5000), text(newest, R.id.pedidoPuntos));
        assertEquals("En proceso", text(newest, R.id.pedidoEstado));
        assertEquals(main.getString(R.string.icon_reload), text(newest, R.id.estadoIcon));
        // An order in process shows the reload icon in blue.
        assertEquals(Color.BLUE, ((TextView) newest.findViewById(R.id.estadoIcon)).getCurrentTextColor());
        assertEquals(main.getString(R.string.dias, 3), text(newest, R.id.pedidoFecha));
        View oldest = row(orders, 4);
        // The oldest order shows its quantity, a red status and an age of two months.
        assertEquals(main.getString(R.string.cantidad) + " 2", text(oldest, R.id.pedidoCantidad));
        assertEquals(main.getString(R.string.icon_aspas), text(oldest, R.id.estadoIcon));
        assertEquals(Color.RED, ((TextView) oldest.findViewById(R.id.pedidoEstado)).getCurrentTextColor());
        assertEquals(main.getString(R.string.meses, 2), text(oldest, R.id.pedidoFecha));
    }

    @Test
    public void aDateThatDoesNotParseShowsNoAge() throws Exception {
        MiPerfilActivity profile = mariasProfile();
        ObjectMapper json = new ObjectMapper();
        // An empty date string cannot be parsed; the transaction below has no date at all.
        ApiOrder order = json.readValue("{\"product_name\":\"Tarjeta\",\"date\":\"\",\"status_code\":\"1\"}", ApiOrder.class);
        ApiTransaction offer = json.readValue("{\"offerwall\":\"Muro de apps\"}", ApiTransaction.class);
        ListView list = tab(profile, 2);
        // Both cases show an age of zero minutes instead of failing.
        String none = main.getString(R.string.minutos, 0);
        assertEquals(none, text(new OrderAdapter(profile, Arrays.asList(order)).getView(0, null, list), R.id.pedidoFecha));
        assertEquals(none, text(new TransactionAdapter(profile, Arrays.asList(offer)).getView(0, null, list), R.id.ofertaFecha));
    }

    @Test
    public void aProfileMadeAgainAfterAnotherOneOpenedKeepsItsOwnUser() throws Exception {
        MiPerfilActivity first = mariasProfile();
        // A second profile for maria is built from the same intent, made visible and moved to the
        // orders tab.
        ActivityController<MiPerfilActivity> maria = Robolectric.buildActivity(MiPerfilActivity.class, first.getIntent()).setup().visible();
        ((ViewPager) maria.get().findViewById(R.id.pager)).setCurrentItem(3);
        AppHost.settle(100);
        // From the first profile, pedro's profile is opened through the referrals tab.
        row(tab(first, 1), 2).findViewById(R.id.referidoItem).performClick();
        assertEquals("pedro", text(opened(first).findViewById(R.id.header), R.id.perfilNombre));

        // maria's screen is made again, as after a rotation
        maria.recreate();
        // After recreation the screen must still show maria's three orders and three referrals,
        // not pedro's.
        AppHost.settle(100);
        assertEquals(2 + 3, tab(maria.get(), 3).getAdapter().getCount());
        ((ViewPager) maria.get().findViewById(R.id.pager)).setCurrentItem(1);
        AppHost.settle(100);
        assertEquals(" 3", text(row(tab(maria.get(), 1), 1), R.id.referidos));
    }

    @Test
    public void sponsorsNameOpensTheSponsorsProfile() throws Exception {
        MiPerfilActivity maria = mariasProfile();
        // Tapping the sponsor's name opens carlos's profile.
        maria.findViewById(R.id.perfilInvitadoPor).performClick();
        MiPerfilActivity carlos = opened(maria);
        assertEquals("carlos", text(carlos.findViewById(R.id.header), R.id.perfilNombre));
        // carlos has five referrals.
        assertEquals(" 5", text(row(tab(carlos, 1), 1), R.id.referidos));
        // his one order is 725 days old: one year of 365 days
        assertEquals(main.getString(R.string.años, 1), text(row(tab(carlos, 3), 2), R.id.pedidoFecha));

        // carlos has no sponsor: the tap does nothing
        carlos.findViewById(R.id.perfilInvitadoPor).performClick();
        // A second of settling leaves time for any request, but no activity starts.
        AppHost.settle(1000);
        assertNull(shadowOf(carlos).getNextStartedActivity());
    }
}
