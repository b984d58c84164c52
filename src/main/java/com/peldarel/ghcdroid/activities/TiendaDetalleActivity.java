/*
 * Shows the products of one shop category, works out what a chosen product and quantity would cost
 * in points, and places the order in two steps. onCreate reads the category from the starting
 * intent, loads its products asynchronously into the product spinner and wires every listener. The
 * two spinner listeners share selectedProduct, selectedQuantity and totalCost, and the redeem
 * button reads that state. Redeem only moves the screen to a confirmation step, and confirm then
 * posts the order and fetches it back to fill the receipt layout.
 */
package com.peldarel.ghcdroid.activities;

import account.GhcAccountManager;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.request.GetOrderRequest;
import app.request.PostOrderRequest;
import app.request.ShopCategoryRequest;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.peldarel.ghcdroid.api.ApiException;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiCategory;
import com.peldarel.ghcdroid.api.model.ApiOrder;
import com.peldarel.ghcdroid.api.model.ApiOrderRequest;
import com.peldarel.ghcdroid.api.model.ApiOrderResult;
import com.peldarel.ghcdroid.api.model.ApiOrders;
import com.peldarel.ghcdroid.api.model.ApiProduct;
import com.peldarel.ghcdroid.api.model.ApiShopCategory;
import com.peldarel.sponsokdo.R;

import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

import ui.dialog.CustomDialogBuilder;

public class TiendaDetalleActivity extends RoboSpiceActionBarActivity {

    @InjectView(R.id.productoNombre)
    TextView productName;
    @InjectView(R.id.productoLogo)
    ImageView productImage;

    @InjectView(R.id.tiendaFormularioLayout)
    LinearLayout formLayout;
    @InjectView(R.id.tiendaDetalleConfirmacionTip)
    TextView confirmationTip;
    @InjectView(R.id.tiendaDetalleProductosTotal)
    EditText productsTotal;
    @InjectView(R.id.tiendaDetalleCanjear)
    Button redeemButton;
    @InjectView(R.id.tiendaDetalleConfirmar)
    Button confirmButton;
    @InjectView(R.id.productosSpinner)
    Spinner productSpinner;
    @InjectView(R.id.productosCantidad)
    Spinner quantitySpinner;

    /**
     * Last shop category loaded for this category, kept together with its product list, which also
     * backs the product spinner.
     */
    private ApiShopCategory shopCategory;
    private List<ApiProduct> products;
    private ApiCategory category;
    /**
     * Both stay null until their spinner reports a selection. The quantity is kept as the
     * spinner's string, because it is parsed for the total and then sent as is in the order
     * request.
     */
    private ApiProduct selectedProduct;
    private String selectedQuantity;
    private GhcAccountManager session;
    /**
     * Product value times quantity, recomputed by either spinner listener once both selections
     * exist. For example, a value of 150 and a quantity of "3" give 450. It is still 0 before
     * that, and the redeem button compares it against the user's current points.
     */
    private int totalCost;

    @InjectView(R.id.tiendaConfirmacionLayout)
    LinearLayout confirmationLayout;
    @InjectView(R.id.tiendaConfirmacionNombre)
    TextView confirmationName;
    @InjectView(R.id.tiendaConfirmacionCantidad)
    TextView confirmationQuantity;
    @InjectView(R.id.tiendaConfirmacionPuntos)
    TextView confirmationPoints;
    @InjectView(R.id.tiendaConfirmacionCreado)
    TextView confirmationCreated;
    @InjectView(R.id.tiendaConfirmacionActualizado)
    TextView confirmationUpdated;
    @InjectView(R.id.tiendaConfirmacionEstado)
    TextView confirmationStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.tienda_detalle_activity);

        setTitle(R.string.tienda);

        // Account session used to read the user's current points for every affordability check.
        session = GhcAccountManager.getInstance(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The starting intent must carry the category under "TIENDA_CATEGORY". Its id, name and
        // image URL are all read from it below.
        category = (ApiCategory) getIntent().getExtras().getSerializable("TIENDA_CATEGORY");

        // Runs when the shop category arrives. It stores the category and binds its products to
        // the spinner through an ArrayAdapter, which labels each product with its toString.
        GhcRequestListener<ApiShopCategory> requestListener = new GhcRequestListener<ApiShopCategory>(this, (byte) 0) {
            @Override
            public void onResult(ApiShopCategory shopCategory) {
                TiendaDetalleActivity.this.shopCategory = shopCategory;
                products = TiendaDetalleActivity.this.shopCategory.getProducts();

                ArrayAdapter adapter = new ArrayAdapter(TiendaDetalleActivity.this, android.R.layout.simple_spinner_item, products);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                productSpinner.setAdapter(adapter);
            }
        };
        // The request is asynchronous, so the product spinner has no entries until the listener
        // above runs.
        getSpiceManager().execute(new ShopCategoryRequest(category.getCategoryId()), requestListener);

        final StringBuilder itemName = new StringBuilder(category.getName().toUpperCase(Locale.getDefault()));
        // A check of index > 0 skips names with no dash (-1) and a dash at position 0. For
        // example, "CINE-ENTRADAS" has its last dash at 4.
        final int index = itemName.lastIndexOf("-");

        // Non-breaking hyphen so the name does not wrap at the last dash
        if (index > 0)
            itemName.setCharAt(index, '\u2011');

        productName.setText(itemName);

        // The shop icon stands in while the image loads, when the URL is empty, and when loading
        // fails. Memory and disk caching let a repeat visit reuse the image.
        final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_shop)
                .showImageForEmptyUri(R.drawable.icon_shop)
                .showImageOnFail(R.drawable.icon_shop)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(category.getImg(), productImage, displayOptions);

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redeeming only switches to the confirmation step; no order is sent yet. The
                // spinners are disabled so the product and quantity that were checked cannot
                // change before confirmButton posts them. Before a product is selected there is
                // nothing to redeem.
                if (selectedProduct == null)
                    return;
                // Uses the same points check as the spinner listeners, and a balance equal to the
                // cost counts as enough.
                if (session.getAccount().getUser().getPoints().getCurrent() >= totalCost) {
                    confirmationTip.setVisibility(View.VISIBLE);
                    redeemButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    productSpinner.setEnabled(false);
                    quantitySpinner.setEnabled(false);
                    // Replaces the green or red border set by the spinner listeners with a plain
                    // edit box look.
                    productsTotal.setBackgroundResource(android.R.drawable.editbox_background_normal);
                } else {
                    // Without enough points, only a dialog is shown and the form stays editable,
                    // so the user can pick a cheaper product or a smaller quantity.
                    new CustomDialogBuilder(TiendaDetalleActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setTitleColor(getResources().getColor(R.color.defaulttheme_color))
                            .setDividerColor(getResources().getColor(R.color.defaulttheme_color))
                            .setMessageText(getString(R.string.puntos_insuficientes))
                            .setIconResource(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });

        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Reads the current item from the spinner itself rather than using the position
                // argument.
                selectedProduct = (ApiProduct) productSpinner.getSelectedItem();
                if (selectedProduct != null && selectedQuantity != null) {
                    // Quantity entries must be decimal integer strings, because Integer.valueOf
                    // parses them here. For example, a value of 200 and "2" give 400, which is
                    // written into the total box.
                    totalCost = selectedProduct.getValue() * Integer.valueOf(selectedQuantity);
                    productsTotal.setText(String.valueOf(totalCost));
                    // A green border means the points cover the total, and red means they do not.
                    if (session.getAccount().getUser().getPoints().getCurrent() >= totalCost) {
                        productsTotal.setBackgroundResource(R.drawable.borde_verde);
                        productsTotal.setTextColor(getResources().getColor(R.color.verde));
                    } else {
                        productsTotal.setBackgroundResource(R.drawable.borde_rojo);
                        productsTotal.setTextColor(getResources().getColor(R.color.rojo));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Mirrors the product listener, so the total is right whichever spinner changes
                // last.
                selectedQuantity = (String) quantitySpinner.getSelectedItem();
                if (selectedProduct != null && selectedQuantity != null) {
                    totalCost = selectedProduct.getValue() * Integer.valueOf(selectedQuantity);
                    productsTotal.setText(String.valueOf(totalCost));
                    if (session.getAccount().getUser().getPoints().getCurrent() >= totalCost) {
                        productsTotal.setBackgroundResource(R.drawable.borde_verde);
                        productsTotal.setTextColor(getResources().getColor(R.color.verde));
                    } else {
                        productsTotal.setBackgroundResource(R.drawable.borde_rojo);
                        productsTotal.setTextColor(getResources().getColor(R.color.rojo));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming takes two requests in sequence. First the order is posted, then it is
                // fetched using the order reference from the result to fill the receipt. The button
                // stays disabled so the order is posted once; only a refusal by the server, which
                // placed no order, enables it again.
                confirmButton.setEnabled(false);
                // Handles the post of the order, and its result starts the fetch of the stored
                // order.
                GhcRequestListener<ApiOrderResult> listener = new GhcRequestListener<ApiOrderResult>(TiendaDetalleActivity.this, (byte) 0) {
                    @Override
                    public void onApiError(ApiException ex) {
                        // The base listener handles the error first, and then the button is
                        // enabled again for a retry.
                        super.onApiError(ex);
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onResult(ApiOrderResult apiOrderResult) {
                        // Fills the receipt once the placed order has been fetched back from the
                        // server.
                        GhcRequestListener<ApiOrders> orderListener = new GhcRequestListener<ApiOrders>(TiendaDetalleActivity.this, (byte) 0) {
                            @Override
                            public void onResult(ApiOrders apiOrders) {
                                // The form is hidden and the confirmation layout shown in its
                                // place, so the screen now holds only the receipt.
                                formLayout.setVisibility(View.GONE);
                                confirmationLayout.setVisibility(View.VISIBLE);
                                // The receipt shows only the first order in the returned list.
                                final ApiOrder order = apiOrders.getOrders().get(0);
                                confirmationTip.setText(R.string.recibo);
                                confirmationName.setText(getString(R.string.confirmacion_producto, order.getProductName()));
                                confirmationQuantity.setText(getString(R.string.confirmacion_cantidad, order.getQuantity()));
                                confirmationPoints.setText(getString(R.string.confirmacion_puntos, order.getPoints()));
                                confirmationCreated.setText(getString(R.string.confirmacion_creado, order.getDate()));
                                confirmationUpdated.setText(getString(R.string.confirmacion_actualizado, order.getDate()));
                                confirmationStatus.setText(order.getStatus());
                                confirmationStatus.setTextColor(getResources().getColor(R.color.verde));
                                confirmationStatus.setBackgroundResource(R.drawable.borde_verde);
                            }
                        };
                        // The order reference from the post result selects which order to fetch.
                        getSpiceManager().execute(new GetOrderRequest(apiOrderResult.getOrder()), orderListener);

                    }
                };
                // The product goes as its id in string form, and the quantity as the string chosen
                // in the spinner.
                ApiOrderRequest request = new ApiOrderRequest();
                request.setProduct(selectedProduct.getId().toString());
                request.setQuantity(selectedQuantity);
                getSpiceManager().execute(new PostOrderRequest(request), listener);
            }
        });
    }

    /**
     * The home (up) item closes this screen, and every item still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
