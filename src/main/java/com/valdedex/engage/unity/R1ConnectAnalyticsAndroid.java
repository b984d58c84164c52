/*
 * Offers static entry points that forward analytics calls to the shared R1Emitter. enableAnalytics
 * stores an Activity in the lazily made singleton, then enables analytics and connects the emitter
 * on the UI thread. onStart and onStop pass that stored Activity to the emitter's matching
 * lifecycle calls, also on the UI thread, so enableAnalytics must run first. The emit methods copy
 * flat arguments into emitter objects such as UserItem, EmitItem, R1EmitterLineItem and
 * R1SocialPermission lists, and call R1Emitter on the caller's own thread.
 */
package com.valdedex.engage.unity;

import android.app.Activity;
import android.util.Log;

import com.valdedex.emitter.R1Emitter;
import com.valdedex.emitter.R1EmitterLineItem;
import com.valdedex.emitter.R1SocialPermission;

import java.util.ArrayList;
import java.util.HashMap;

public class R1ConnectAnalyticsAndroid {
    /**
     * Set only by enableAnalytics and null before it; onStart and onStop read it.
     */
    private Activity activity;
    private static R1ConnectAnalyticsAndroid instance;

    /**
     * Not synchronized; two threads meeting here for the first time can each build an instance,
     * and the later write replaces the earlier.
     */
    public static R1ConnectAnalyticsAndroid getInstance() {
        if (instance == null) {
            instance = new R1ConnectAnalyticsAndroid();
        }
        return instance;
    }

    /**
     * A null activity throws NullPointerException at runOnUiThread. Off the UI thread the work is
     * posted, so analytics may not be enabled yet when this returns.
     */
    public static void enableAnalytics(Activity activity) {
        instance = getInstance();
        instance.activity = activity;
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R1Emitter.getInstance().setAnalyticsEnabled(true);
                // Connects with the application context, while the lifecycle calls below get the
                // Activity itself.
                R1Emitter.getInstance().connect(instance.activity.getApplicationContext());
            }
        });
    }

    /**
     * Before the first enableAnalytics or getInstance call, instance itself is null and this
     * throws.
     */
    public static void onStart() {
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // instance.activity is read when the Runnable runs, so a later enableAnalytics
                // with another Activity changes which one is passed.
                R1Emitter.getInstance().onStart(instance.activity);
            }
        });
    }

    /**
     * Must be called after enableAnalytics, or instance.activity throws
     * NullPointerException.
     */
    public static void onStop() {
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R1Emitter.getInstance().onStop(instance.activity);
            }
        });
    }

    /**
     * Logs one INFO line per call; the address argument fills the streetAddress field, and params
     * is passed through unchanged.
     */
    public static void emitUserInfo(String userId, String userName, String firstName, String lastName, String email, String address, String phone, String zip, String city, String state, HashMap<String, Object> params) {
        Log.println(Log.INFO, "Emit User Info", "Emit");

        R1Emitter.UserItem userItem = new R1Emitter.UserItem();
        userItem.userId = userId;
        userItem.userName = userName;

        userItem.firstName = firstName;
        userItem.lastName = lastName;
        userItem.email = email;
        userItem.streetAddress = address;
        userItem.phone = phone;
        userItem.zip = zip;
        userItem.city = city;
        userItem.state = state;
        R1Emitter.getInstance().emitUserInfo(userItem, params);
    }

    /**
     * Pure pass-through on the caller's thread, as are the registration, upgrade, screen and cart
     * calls below.
     */
    public static void emitLogin(String userId, String userName, HashMap<String, Object> param) {

        R1Emitter.getInstance().emitLogin(userId, userName, param);
    }

    public static void emitRegistration(String userId, String userName, String country, String city, String state, HashMap<String, Object> param) {

        R1Emitter.getInstance().emitRegistration(userId, userName, country, city, state, param);
    }

    /**
     * Every name becomes a permission marked granted. A null array throws NullPointerException,
     * and an empty array still emits with an empty list.
     */
    public static void emitFBConnect(String[] permissions, HashMap<String, Object> param) {

        ArrayList<R1SocialPermission> socialPermissions = new ArrayList<R1SocialPermission>();
        for (int i = 0; i < permissions.length; i++) {
            socialPermissions.add(new R1SocialPermission(permissions[i], true));
        }

        R1Emitter.getInstance().emitFBConnect(socialPermissions, param);
    }

    /**
     * Builds the permission list the same way as emitFBConnect and passes the screen name and user
     * id through.
     */
    public static void emitTConnect(String screenName, String twitterUserId, String[] permissions, HashMap<String, Object> param) {
        ArrayList<R1SocialPermission> socialPermissions = new ArrayList<R1SocialPermission>();
        for (int i = 0; i < permissions.length; i++) {
            socialPermissions.add(new R1SocialPermission(permissions[i], true));
        }
        R1Emitter.getInstance().emitTConnect(screenName, twitterUserId, socialPermissions, param);
    }

    public static void emitUpgrade(HashMap<String, Object> param) {

        R1Emitter.getInstance().emitUpgrade(param);
    }

    public static void emitTrialUpgrade(HashMap<String, Object> param) {

        R1Emitter.getInstance().emitTrialUpgrade(param);
    }

    /**
     * Copies the arguments into an EmitItem; the snake_case shipping and tax arguments fill the
     * shippingCosts and transactionTax fields.
     */
    public static void emitTransaction(String storeId, String storeName, String transactionId, String cartId, String orderId, float totalSale, String currency, float shipping_costs, float transaction_tax, HashMap<String, Object> param) {
        R1Emitter.EmitItem orderData = new R1Emitter.EmitItem();
        orderData.storeId = storeId;
        orderData.storeName = storeName;
        orderData.transactionId = transactionId;
        orderData.cartId = cartId;
        orderData.orderId = orderId;
        orderData.totalSale = totalSale;
        orderData.currency = currency;
        orderData.shippingCosts = shipping_costs;
        orderData.transactionTax = transaction_tax;

        R1Emitter.getInstance().emitTransaction(orderData, param);
    }

    /**
     * transactionId is not stored on the line item; it goes to the emitter as a separate argument
     * beside it.
     */
    public static void emitTransactionItem(String transactionId, String productId, String productName, int quantity, String uOM, float msrp, float pricepaid, String currency, String category, HashMap<String, Object> param) {
        R1EmitterLineItem itemData = new R1EmitterLineItem();
        itemData.productId = productId;
        itemData.productName = productName;
        itemData.quantity = quantity;
        itemData.unitOfMeasure = uOM;
        itemData.msrPrice = msrp;
        itemData.pricePaid = pricepaid;
        itemData.currency = currency;
        itemData.itemCategory = category;

        R1Emitter.getInstance().emitTransactionItem(transactionId, itemData, param);
    }

    public static void emitAppScreen(String screenId, String screenName, String screenUrl, String screenDomain, String screenPath, HashMap<String, Object> param) {

        R1Emitter.getInstance().emitAppScreen(screenId, screenName, screenUrl, screenDomain, screenPath, param);

    }

    public static void emitCartCreate(String cartId, HashMap<String, Object> param) {

        R1Emitter.getInstance().emitCartCreate(cartId, param);

    }

    public static void emitCartDelete(String cartId, HashMap<String, Object> param) {

        R1Emitter.getInstance().emitCartDelete(cartId, param);

    }

    /**
     * Fills the line item field for field like emitTransactionItem, but ties it to a cart id.
     */
    public static void emitAddToCart(String cartId, String productId, String productName, int quantity, String uOM, float msrp, float pricepaid, String currency, String category, HashMap<String, Object> param) {

        R1EmitterLineItem itemData = new R1EmitterLineItem();
        itemData.productId = productId;
        itemData.productName = productName;
        itemData.quantity = quantity;
        itemData.unitOfMeasure = uOM;
        itemData.msrPrice = msrp;
        itemData.pricePaid = pricepaid;
        itemData.currency = currency;
        itemData.itemCategory = category;

        R1Emitter.getInstance().emitAddToCart(cartId, itemData, param);

    }

    /**
     * Mirrors emitAddToCart with the same line item fields, sent as a removal.
     */
    public static void emitRemoveFromCart(String cartId, String productId, String productName, int quantity, String uOM, float msrp, float pricepaid, String currency, String category, HashMap<String, Object> param) {

        R1EmitterLineItem itemData = new R1EmitterLineItem();
        itemData.productId = productId;
        itemData.productName = productName;
        itemData.quantity = quantity;
        itemData.unitOfMeasure = uOM;
        itemData.msrPrice = msrp;
        itemData.pricePaid = pricepaid;
        itemData.currency = currency;
        itemData.itemCategory = category;

        R1Emitter.getInstance().emitRemoveFromCart(cartId, itemData, param);
    }

    /**
     * Sends the event id and params to R1Emitter.emitEvent.
     */
    public static void emitCustomEvent(String eventId, HashMap<String, Object> param) {
        R1Emitter.getInstance().emitEvent(eventId, param);
    }
}
