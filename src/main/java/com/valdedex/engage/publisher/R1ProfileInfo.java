/*
 * Collects device, app, network and user attributes into a JSON profile object, held in a lazily
 * created shared instance. initProfile must run first because it stores the Context that the
 * device lookups read, and it also reads the carrier codes once. createProfile then calls each
 * getter, which caches its latest lookup in a field. A key is added only when its value is
 * non-empty or set, and userId, gender and age come from the setters. Tag keys and key/value pairs
 * from preference storage are added last, so they can overwrite earlier keys of the same name.
 */
package com.valdedex.engage.publisher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.valdedex.emitter.R1Emitter;
import com.valdedex.engage.mediation.R1AdServer;
import com.valdedex.engage.utils.R1Utils;
import com.valdedex.utils.R1PrefStorage;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R1ProfileInfo {

    /**
     * Supplied by initProfile and null until then, so the getters that use it cannot run before
     * initialization.
     */
    private Context mContext;

    private String userId;
    private String applicationId;
    private int age;
    private String gender;
    private String customUrl;
    private String appId;
    private String trackId;
    /**
     * -1 means not read; createProfile leaves out the carrier and network codes while they stay
     * -1.
     */
    private int carrierCountryCode = -1;
    private int mobileNetworkCode = -1;
    private String debugAppId = "";

    /**
     * screenSize and networkType keep the last value found, so a later lookup that finds nothing
     * returns the previous result instead of an empty string.
     */
    private String screenSize = "";
    
    private String networkType = "";

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Must be called before createProfile or any getter that uses the Context. It also reads the
     * carrier codes right away, so they reflect the network operator at this moment only.
     */
    public void initProfile(Context context){
        this.mContext = context;
        initCountryCode();
    }

    private static R1ProfileInfo mInstance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static R1ProfileInfo getInstance(){
        if(mInstance == null)
            mInstance = new R1ProfileInfo();
        return mInstance;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public void setAge(int age) {
        this.age = age;
    }

    public void setUserId( String userId) {
        this.userId = userId;
    }

    /**
     * Returns the emitter's application id only when engage is enabled; otherwise it returns "" so
     * createProfile leaves out appId. The id is also cached in appId.
     */
    public String getAppId(){
        String result;
        if(R1Emitter.getInstance().getEngageEnabled()){
            appId = R1Emitter.getInstance().getApplicationId();
            result = appId;
        } else {
            result = "";
        }
        return result;
    }

    public void setDebugAppId(String debugAppId){
        this.debugAppId = debugAppId;
    }
    
    public String getDebugAppId(){
        return debugAppId;
    }

    /**
     * If the package lookup fails, the stack trace is printed and the last cached value is
     * returned, which is null if no lookup has succeeded yet.
     */
    public String getApplicationId(){
        PackageInfo pInfo;
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            applicationId = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationId;
    }

    public String getAndroidId(){
        return Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public void setCustomUrl(final String customUrl){
    }

    public String getCustomUrl(){
        return customUrl;
    }

    /**
     * Maps the active network to the shared "wifi" constant or to "cellular". Other network types,
     * or no connection, keep the previous value, which starts as "".
     */
    public String getNetworkType(){
        ConnectivityManager connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Get active data network type
            NetworkInfo resultInfo = connectivity.getActiveNetworkInfo();
            if (resultInfo != null) {
                int type = resultInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) networkType = R1WebView.WIFI;
                else if (type == ConnectivityManager.TYPE_MOBILE) networkType = "cellular";
            }
        }
        return networkType;
    }

    /**
     * The operator string holds the country code in its first three digits and the network code in
     * the rest; for example "310260" gives 310 and 260.
     */
    public void initCountryCode(){
        // Without READ_PHONE_STATE both codes stay -1.
        boolean telephonyAvailable = R1Utils.checkPermission(mContext, android.Manifest.permission.READ_PHONE_STATE);
        if (telephonyAvailable) {
            try {
                TelephonyManager tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = tel.getNetworkOperator();
                if (networkOperator != null) {
                    carrierCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
                    mobileNetworkCode = Integer.parseInt(networkOperator.substring(3));
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Width and height in pixels, joined with "x" as in "1080x1920".
     */
    public String getScreenSize(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null){
            DisplayMetrics displaymetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(displaymetrics);
            screenSize = displaymetrics.widthPixels + "x" + displaymetrics.heightPixels;
        }
        return screenSize;
    }

    /**
     * A JSONException stops the filling and returns the profile built so far.
     */
    public JSONObject createProfile(){
        JSONObject profile = new JSONObject();
        try {
            if(!TextUtils.isEmpty(getAppId())){
                profile.put("appId", getAppId());
            }

            // When a debug id is set and the ad server is in dev mode, it replaces the appId put
            // above.
            if(debugAppId != null && !debugAppId.isEmpty() && R1AdServer.getInstance(mContext).getDevMode()){
                profile.put("appId", debugAppId);
            }

            if(!TextUtils.isEmpty(getApplicationId())){
                profile.put("applicationId", getApplicationId());
            }

            String aid = null;
            boolean fillAndroidId = true;
            // If Play services throws or returns null, aid stays null and the Android ID is sent
            // instead. The library throws when called on the main thread, and the catch turns that
            // into the same fallback.
            try {
                final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                if(info != null) {
                    aid = info.getId();
                    // adTracking is the inverse of the limit-ad-tracking flag.
                    profile.put("adTracking", !info.isLimitAdTrackingEnabled());
                    profile.put("aid", aid);
                    fillAndroidId = false;
                }
            } catch (Throwable throwable){
                Log.i("TAG","No correct google play service");
            }

            if(fillAndroidId && !TextUtils.isEmpty(getAndroidId())){
                profile.put("androidid", getAndroidId());
            }

            if(mContext != null) {
                Resources res = mContext.getResources();
                // A screen layout size of LARGE or above counts as a tablet.
                boolean hasLargeScreen = res != null && ((res.getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
                if (hasLargeScreen) {
                    profile.put("device_type", "TABLET");
                } else {
                    profile.put("device_type", "HANDHELD");
                }
            }

            if( !TextUtils.isEmpty(userId)){
                profile.put("userId", userId);
            } else {
                // Without an explicit userId, the advertising id is used, falling back to the
                // Android ID.
                final String valueUserId = (!TextUtils.isEmpty(aid)) ? aid :  getAndroidId();
                profile.put("userId", valueUserId);
            }

            if(!TextUtils.isEmpty(gender)){
                profile.put("gender", gender);
            }

            // An age of 0 is treated as unset and skipped; a set age is sent as a string.
            if(age != 0){
                profile.put("age", String.valueOf(age));
            }

            profile.put("deviceName", android.os.Build.DEVICE);
            profile.put("deviceMake", Build.MANUFACTURER);
            profile.put("osName", "Android");
            profile.put("osVersion", Build.VERSION.RELEASE);

            if(!TextUtils.isEmpty(getScreenSize())){
                profile.put("screenSize", getScreenSize());
            }
            String connectionType = getNetworkType();
            if(!TextUtils.isEmpty(connectionType)){
                profile.put("networkType", connectionType);
            }

            if(Locale.getDefault() != null) {
                if(!TextUtils.isEmpty(Locale.getDefault().getCountry())){
                    profile.put("countryCode", Locale.getDefault().getCountry());
                }
            }

            if(mobileNetworkCode != -1){
                profile.put("mobileNetworkCode", mobileNetworkCode);
            }

            if(carrierCountryCode != -1){
                profile.put("carrierCountryCode", carrierCountryCode);
            }

            if(!TextUtils.isEmpty(Locale.getDefault().getLanguage())) {
                profile.put("language", Locale.getDefault().getLanguage());
            }

            profile.put("sdk", "3.3");
            profile.put("origin", "sdk");
            profile.put("show_pixel", true);
            profile.put("format", "json");


            // Tags are added last, so a stored tag key equal to an earlier key such as "userId"
            // overwrites it.
            createTagsObject(profile);

        } catch (JSONException e) {

        }
        return profile;
    }

    /**
     * Puts the stored tag key array under "tags", then adds each stored pair as a top-level string
     * entry.
     */
    protected void createTagsObject(JSONObject profile) throws JSONException {
        JSONArray tags = R1PrefStorage.getInstance().getTagKeys();
        profile.put("tags", tags);
        HashMap<String, String> tagKeyVal = R1PrefStorage.getInstance().getTagKeyMap();
        for (Map.Entry<String, String> pairs : tagKeyVal.entrySet()) {
            profile.put(pairs.getKey().toString(), pairs.getValue().toString());
        }
    }

}
