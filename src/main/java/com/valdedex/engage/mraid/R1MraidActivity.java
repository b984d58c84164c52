/*
 * Shows an MRAID ad full screen. After the base activity's onCreate, it builds an
 * R1MraidController, loads url into it and places the ad container inside the controller's
 * close-button layout. Ad failure, click and close are passed on as internal broadcasts. The
 * lifecycle methods keep the window full screen and forward pause and resume to the controller's
 * web view. On destroy the web view is sent to about:blank before the controller is destroyed.
 */
package com.valdedex.engage.mraid;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valdedex.engage.publisher.R1BaseActivity;
import com.valdedex.engage.publisher.R1InternalEventBroadcastReceiver;

public class R1MraidActivity extends R1BaseActivity {

    private R1MraidController mraidController;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is built only when resultCode is 0. Otherwise the dialog from getErrorDialog is shown
        // instead.
        if (resultCode == 0) {
            // SYSTEM_UI_FLAG_FULLSCREEN exists only from Jelly Bean on, so older versions use the
            // window flag instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            // The controller is stored both in the inherited controller field and in the typed
            // mraidController used by this class.
            controller = new R1MraidController(R1MraidActivity.this, placementType, placementId);
            mraidController = (R1MraidController) controller;
            // The clients are attached before loadUrl, so the callbacks of the first page load
            // reach the controller.
            mraidController.attachWebViewClients();
            mraidController.loadUrl(url);
            mraidController.setAdClickUrl(clickUrl);
            R1MraidCloseButton mraidCloseButton = mraidController.getClosableLayout();
            // One LayoutParams object is used for both the close layout and its child, so the ad
            // container fills the whole screen.
            FrameLayout.LayoutParams lpMraidCloseButton = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mraidCloseButton.setLayoutParams(lpMraidCloseButton);
            mraidCloseButton.addView(mraidController.getAdContainer(), lpMraidCloseButton);
            mraidController.setAdListener(new R1MraidController.MraidListener() {
                @Override
                public void onAdLoaded(View view) {
                }

                @Override
                public void onAdFailedToLoad() {
                    R1InternalEventBroadcastReceiver.sendBroadcast("com.engage.action.ad.fail", getApplicationContext());
                }

                @Override
                public void onAdOpen() {

                }

                @Override
                public void onAdClick() {
                    R1InternalEventBroadcastReceiver.sendBroadcast("com.engage.action.ad.click", getApplicationContext());
                }

                @Override
                public void onAdCollapsed() {
                }

                @Override
                public void onAdExpand() {
                }

                @Override
                public void onAdResize(ViewGroup view) {
                }

                // A close from the ad itself sends the broadcast and then ends the activity.
                @Override
                public void onAdClose() {
                    R1InternalEventBroadcastReceiver.sendBroadcast("com.engage.action.ad.close", getApplicationContext());
                    finish();
                }
            });
            setContentView(mraidCloseButton);
        } else {
            // With a nonzero resultCode, no content view is set, and the dialog is shown over an
            // otherwise empty activity.
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
        }
    }

    /**
     * Back does not pass through onAdClose, so the close broadcast is sent here as well.
     */
    public void onBackPressed() {
        super.onBackPressed();
        R1InternalEventBroadcastReceiver.sendBroadcast("com.engage.action.ad.close", getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {

        if (mraidController != null) {
            if (mraidController.getWebView() != null) {
                // Loading about:blank unloads the ad page before the activity and the controller
                // are torn down.
                mraidController.getWebView().setContentUrl("about:blank");
            }
        }
        super.onDestroy();
        if (mraidController != null) {
            mraidController.destroy();
        }
    }

    public void onPause() {
        super.onPause();
        // Full screen is applied again on pause and on resume because the system can clear the UI
        // visibility flag when the activity loses focus.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if (mraidController != null) {
            if (mraidController.getWebView() != null) {
                // Pausing the web view stops ad activity while the screen is hidden; onResume
                // below reverses it.
                mraidController.getWebView().onPause();
            }
        }
    }

    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        if (mraidController != null) {
            if (mraidController.getWebView() != null) {
                mraidController.getWebView().onResume();
            }
        }
    }
}
