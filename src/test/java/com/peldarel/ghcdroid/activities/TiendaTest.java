/*
 * Drives the shop as the signed-in user maria, from the drawer's category list through the product
 * screen to a redeemed order. Each test starts a fresh process, signs in and launches
 * MainActivity; the helpers then chain in a fixed order: categories() opens the drawer row and
 * waits for the list's adapter, open() taps a category and waits for the product spinner's
 * adapter, and choose() picks a product and quantity. The tests check the total's colour against
 * her 25000 points, the redeem and confirm buttons, the receipt, the profile tabs afterwards, a
 * refusal from the server, and a redeem tap before any products have loaded.
 */
package com.peldarel.ghcdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.peldarel.ghcdroid.api.model.ApiCategory;
import com.peldarel.ghcdroid.api.model.ApiOrder;
import com.peldarel.ghcdroid.fragments.PerfilPedidosFragment;
import com.peldarel.ghcdroid.fragments.PerfilPuntosFragment2;
import com.peldarel.sponsokdo.R;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import start.AppHost;

/** The shop, its categories and products, and redeeming an order. */
@RunWith(RobolectricTestRunner.class)
public class TiendaTest {

    private MainActivity main;
    private ListView drawer;

    @Before
    public void openMainAsMaria() throws Exception {
        AppHost.newProcess();
        AppHost.signIn("maria", "maria123");
        main = (MainActivity) AppHost.launch();
        drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Gives the work started by the launch time to run before any test touches the drawer.
        AppHost.settle(1500);
    }

    private ListView categories() throws Exception {
        // Drawer row 8 opens the shop; position and id are both passed as 8.
        drawer.performItemClick(null, 8, 8);
        // Checks both the list and its adapter: the list can be on screen before the categories
        // have been downloaded and set on it.
        AppHost.waitUntil(() -> main.findViewById(R.id.proveedoresList) != null
                && ((ListView) main.findViewById(R.id.proveedoresList)).getAdapter() != null);
        return (ListView) main.findViewById(R.id.proveedoresList);
    }

    /**
     * The category is a position in the list, not a category id: position 1 carries id 2 in the
     * first test.
     */
    private TiendaDetalleActivity open(int category) throws Exception {
        categories().performItemClick(null, category, category);
        final TiendaDetalleActivity shop = (TiendaDetalleActivity) AppHost.next(main);
        // A product adapter on the spinner is the sign that the category's products have arrived.
        AppHost.waitUntil(() -> shop.productSpinner.getAdapter() != null);
        return shop;
    }

    private void choose(TiendaDetalleActivity shop, int product, int quantity) throws Exception {
        shop.productSpinner.setSelection(product);
        // The quantity spinner is zero-based, so quantity 2 selects index 1; quantity must be at
        // least 1.
        shop.quantitySpinner.setSelection(quantity - 1);
        AppHost.settle(100);
    }

    @Test
    public void shopListsTheCategoriesAndOpensOne() throws Exception {
        ListView list = categories();
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Transferencia PayPal", ((TextView) row.findViewById(R.id.categoriaNombre)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.categoriaImagen)).getDrawable());

        list.performItemClick(null, 1, 1);
        TiendaDetalleActivity shop = (TiendaDetalleActivity) AppHost.next(main);
        // The tapped row's category travels to the product screen as a serializable intent extra.
        assertEquals(2, ((ApiCategory) shop.getIntent().getSerializableExtra("TIENDA_CATEGORY")).getCategoryId());
        assertEquals("TRANSFERENCIA PAYPAL", shop.productName.getText().toString());
    }

    @Test
    public void totalIsRedWithoutThePointsAndGreenWithThem() throws Exception {
        TiendaDetalleActivity shop = open(0);
        TextView product = (TextView) shop.productSpinner.getAdapter().getView(2, null, shop.productSpinner);
        assertEquals("Tarjeta regalo 25 €", product.getText().toString());

        // Product index 2 at 23000 points each, times 2, is 46000, more than maria's 25000, so the
        // total turns red.
        choose(shop, 2, 2);
        assertEquals("46000", shop.productsTotal.getText().toString());
        assertEquals(shop.getResources().getColor(R.color.rojo), shop.productsTotal.getCurrentTextColor());
        // Redeeming over the limit shows the insufficient-points dialog and keeps the confirm
        // button hidden.
        shop.redeemButton.performClick();
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
        assertEquals(shop.getString(R.string.puntos_insuficientes), message.getText().toString());
        assertEquals(View.GONE, shop.confirmButton.getVisibility());

        // One unit is 23000, which fits in 25000: the total turns green and redeem reveals confirm
        // and its tip.
        choose(shop, 2, 1);
        assertEquals("23000", shop.productsTotal.getText().toString());
        assertEquals(shop.getResources().getColor(R.color.verde), shop.productsTotal.getCurrentTextColor());
        shop.redeemButton.performClick();
        assertEquals(View.VISIBLE, shop.confirmButton.getVisibility());
        assertEquals(View.VISIBLE, shop.confirmationTip.getVisibility());
        // Both spinners lock once redeem is accepted, so the confirmed order matches the total
        // shown.
        assertTrue(!shop.productSpinner.isEnabled() && !shop.quantitySpinner.isEnabled());
    }

    @Test
    public void confirmedOrderShowsItsReceiptThenTheProfileHasItAndFewerPoints() throws Exception {
        final TiendaDetalleActivity shop = open(0);
        // Product 0 times 2 comes to the 10000 points the receipt shows, 5000 each.
        choose(shop, 0, 2);
        shop.redeemButton.performClick();
        shop.confirmButton.performClick();
        // the order is posted once: no second tap reaches the button
        assertFalse(shop.confirmButton.isEnabled());
        // The receipt appears only after the server has answered, so the test waits for it.
        AppHost.waitUntil(() -> shop.confirmationLayout.getVisibility() == View.VISIBLE);
        assertEquals(shop.getString(R.string.recibo), shop.confirmationTip.getText().toString());
        assertEquals("Producto: Tarjeta regalo 5 €", shop.confirmationName.getText().toString());
        assertEquals("Cantidad: 2", shop.confirmationQuantity.getText().toString());
        assertEquals("Puntos: 10000", shop.confirmationPoints.getText().toString());
        assertTrue(shop.confirmationCreated.getText().toString().matches("Creado: \\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals("Pendiente", shop.confirmationStatus.getText().toString());

        shop.finish();
        drawer.performItemClick(null, 0, 0);
        AppHost.settle(500);
        MiPerfilActivity profile = (MiPerfilActivity) AppHost.next(main);
        AppHost.settle(300);
        // Counts the tabs that were checked, so the test fails if either fragment is missing
        // rather than passing vacuously.
        int tabs = 0;
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            ListView list = (ListView) tab.getView().findViewById(R.id.listView);
            if (tab instanceof PerfilPedidosFragment) {
                tabs++;
                // Header rows are subtracted before counting; the first item after the headers is
                // the order just placed.
                assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
                assertEquals("Tarjeta regalo 5 €", ((ApiOrder) list.getAdapter().getItem(list.getHeaderViewsCount())).getProductName());
            } else if (tab instanceof PerfilPuntosFragment2) {
                tabs++;
                // 25000 minus the 10000 spent leaves 15000, shown as a double.
                assertEquals("15000.0", ((BasicNameValuePair) list.getAdapter().getItem(1)).getValue());
            }
        }
        assertEquals(2, tabs);
    }

    @Test
    public void serverRefusesAnOrderThePointsNoLongerCover() throws Exception {
        TiendaDetalleActivity shop = open(0);
        // 23000 fits in 25000 when redeem is pressed, so the local check passes and confirm is
        // shown.
        choose(shop, 2, 1);
        shop.redeemButton.performClick();
        // meanwhile maria spends 20000 of her 25000 points on another device
        HttpURLConnection login = (HttpURLConnection) new URL(AppHost.backoffice.url() + "login").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        login.getOutputStream().write("{\"username\":\"maria\",\"password\":\"maria123\"}".getBytes());
        String token = new ObjectMapper().readTree(login.getInputStream()).path("result").path("token").asText();
        HttpURLConnection order = (HttpURLConnection) new URL(AppHost.backoffice.url() + "shop/order").openConnection();
        order.setDoOutput(true);
        order.setRequestProperty("Content-Type", "application/json");
        // The token from the login goes in the X-Auth-Token header of the order request.
        order.setRequestProperty("X-Auth-Token", token);
        order.getOutputStream().write("{\"product\":\"22\",\"quantity\":\"1\"}".getBytes());
        // This order leaves 5000 points, below the 23000 already accepted on screen.
        assertEquals(200, order.getResponseCode());

        // The server now refuses the order, and the app shows its message as a toast.
        shop.confirmButton.performClick();
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No tienes puntos suficientes", ShadowToast.getTextOfLatestToast());
        AppHost.settle(300);
        assertEquals(View.GONE, shop.confirmationLayout.getVisibility());
        // After the refusal no receipt is shown and confirm is enabled again, unlike the success
        // case, where it stays disabled.
        assertTrue(shop.confirmButton.isEnabled());
    }

    @Test
    public void redeemDoesNothingBeforeTheProductsHaveCome() throws Exception {
        ListView list = categories();
        // the backoffice answers nothing while the test holds it
        synchronized (AppHost.backoffice) {
            // The product spinner has no adapter yet, so the redeem tap has nothing to check.
            list.performItemClick(null, 0, 0);
            TiendaDetalleActivity shop = (TiendaDetalleActivity) AppHost.next(main);
            shop.redeemButton.performClick();
            assertEquals(View.GONE, shop.confirmButton.getVisibility());
            // Redeem stays visible and confirm stays hidden, so no order can start without
            // products.
            assertEquals(View.VISIBLE, shop.redeemButton.getVisibility());
        }
    }
}
