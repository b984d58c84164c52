/*
 * Mediation adapter that fetches offer lists from the ad server and turns one offer into a banner,
 * interstitial, video or offerwall. Each load method builds a profile JSON on the server executor
 * and hands it to getListOffers, which adds session and placement data plus a last-mediation-step
 * flag, then queues a Volley POST to a URL chosen by ad type. The response handler fills adMap in
 * server order, rotates past the ad id last shown for that slot (kept in R1EngageCache), and then
 * reports to the mediation callback and builds the ad through a finalLoad method. The fields
 * mContext, width, height, adMap, adNetworkBundle and isVideoPreloadCall are shared by every load,
 * so initAdapter must run first to create the map and bundle.
 */
package com.valdedex.engage.publisher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valdedex.engage.mediation.R1AdProxy;
import com.valdedex.engage.mediation.R1AdServer;
import com.valdedex.engage.mediation.adapters.R1MediationBaseAdapter;
import com.valdedex.engage.mediation.mediationInteface.R1MediationCallback;
import com.valdedex.engage.publisher.storage.R1AdListStorage;
import com.valdedex.engage.publisher.storage.R1EngageCache;
import com.valdedex.engage.utils.R1EngageLogEvent;
import com.valdedex.engage.utils.R1EngageLogger;
import com.valdedex.engage.utils.R1Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R1EngageAdapter extends R1MediationBaseAdapter {
	
	private static final String TAG = "Mediation " + R1EngageAdapter.class.getSimpleName();
	/**
	 * Parent of the latest banner load; finalLoadBanner compares its id with the existing banner's
	 * parent to decide whether to clear the old views.
	 */
	private ViewGroup mParent;
	private int width, height;
	/**
	 * Offers of the latest response keyed by adId; LinkedHashMap keeps response order, which the
	 * rotation relies on, and a repeated adId keeps its first position but takes the later object.
	 */
	private LinkedHashMap<String,JSONObject> adMap;
	private Context mContext;
	/**
	 * Banner built by the latest successful banner response; it is cleared when replaced in the
	 * same parent and cleaned up in cleanUp.
	 */
	private R1EngageBanner banner;
	/**
	 * Sent with every proxy notification; holds the network name and the adId of the latest chosen
	 * offer until cleanUp clears it.
	 */
	private Bundle adNetworkBundle;
	/**
	 * Written by loadVideo and read when a video response arrives, so it reflects the most recent
	 * loadVideo call at that moment.
	 */
	private boolean isVideoPreloadCall;
	
	/**
	 * Keeps the activity as context and creates the map and bundle; getListOffers writes to
	 * adNetworkBundle, so it needs this call first.
	 */
	@Override
	public void initAdapter(Activity context) {
		mContext = context;
		adNetworkBundle = new Bundle();
		adMap = new LinkedHashMap<String, JSONObject>();
	}


	/**
	 * Stores the activity and parent, derives the banner size from type, then requests the banner
	 * list with adType 0.
	 */
	@Override
	public void loadBannerAd(final ViewGroup parent, final int type, final R1MediationCallback callback, final String adUnitId,
			final R1EngageBanner.R1EngageBannerListener listener, Activity currentActivity) {
		mContext = currentActivity;
		mParent = parent;
		// Maps the size type to a width and height in dp, using the same table as
		// R1EngageBannerView.setType. Unknown types become 320x50. The values are stored in fields,
		// which the response sets back to its request's size for the cache key and finalLoadBanner.
		switch (type) {
		case 0:
			width = 300;
			height = 50;
			break;
		case 1:
			width = 320;
			height = 50;
			break;
		case 2:
			width = 300;
			height = 250;
			break;

		case 3:
			width = 480;
			height = 50;
			break;
		case 4:
			width = 728;
			height = 90;
			break;
		case 5:
			width = 1024;
			height = 90;
			break;
		default:
			width = 320;
			height = 50;
			break;

		}
		
		// The profile and list call run on the server executor, with this load's size: a later
		// load may change the fields before the runnable runs.
		final int bannerWidth = width, bannerHeight = height;
		R1AdServer.getInstance(mContext).getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				JSONObject profile = null;
				try {
					profile = R1ProfileInfo.getInstance().createProfile();
					profile.put("width", bannerWidth);
					profile.put("height", bannerHeight);
				} catch (JSONException e) {

				}
				// adType 0 selects the banner list URL, the banner order for the last-step flag,
				// and banner handling in the response.
				getListOffers(parent, 0, profile,
						callback, adUnitId, listener);

			}
		});
	}

	/**
	 * Builds the banner with the width and height fields, which the banner response has just set
	 * to its request's size; htmlUrl is null only when no offer was parsed, so that case loads a
	 * native ad and any URL loads MRAID after formatUrl.
	 */
	protected void finalLoadBanner(ViewGroup parent, String trackId,
			R1EngageBanner.R1EngageBannerListener listener, String htmlUrl, String clickUrl) {

		// The old banner is cleared only when it sits in the parent of the latest load; a banner
		// in another parent keeps its views.
		if (banner!=null && mParent.getId() == banner.getParentId()) {
			banner.clearAllViews();
		}
		banner = new R1EngageBanner((Activity) mContext, parent, width, height);
		banner.setAdListener(listener);


		banner.setR1AdClickUrl(R1Utils.formatUrl(clickUrl));
		banner.setR1EngagePlacementId(trackId);

		if (htmlUrl==null) {
			banner.loadNativeAd();
		} else {
			banner.loadMraidAd(R1Utils.formatUrl(htmlUrl));
		}


	}

	/**
	 * 
	 * @return true means engage offerwall will be the last mediation call.
	 *         Otherwise it returns false.
	 */
	public boolean isEngageOfferwallLastMediation() {
		// True when "engage" is the sole entry, or the last of several. ["admob", "engage"] gives
		// true; ["engage", "admob"], an empty order and none give false.
		if (R1AdProxy.getInstance().getOfferwallAdOrder() != null && !R1AdProxy.getInstance().getOfferwallAdOrder().isEmpty()
				&& ((R1AdProxy.getInstance().getOfferwallAdOrder().get(0).equals("engage")
				&& R1AdProxy.getInstance().getOfferwallAdOrder().size() == 1)
				|| (R1AdProxy.getInstance().getOfferwallAdOrder().size() > 1 && R1AdProxy
						.getInstance()
						.getOfferwallAdOrder()
						.get(R1AdProxy.getInstance().getOfferwallAdOrder()
								.size() - 1).equals("engage")))) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * 
	 * @return true means engage banner will be the last mediation call.
	 *         Otherwise it returns false.
	 */
	public boolean isEngageBannerLastMediation() {
		// Same test as isEngageOfferwallLastMediation, applied to the banner order.
		if (R1AdProxy.getInstance().getBannerAdOrder() != null && !R1AdProxy.getInstance().getBannerAdOrder().isEmpty()
				&& ((R1AdProxy.getInstance().getBannerAdOrder().get(0).equals("engage")
				&& R1AdProxy.getInstance().getBannerAdOrder().size() == 1)
				|| (R1AdProxy.getInstance().getBannerAdOrder().size() > 1 && R1AdProxy
						.getInstance()
						.getBannerAdOrder()
						.get(R1AdProxy.getInstance().getBannerAdOrder().size() - 1)
						.equals("engage")))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 
	 * @return true means engage interstitial will be the last mediation call.
	 *         Otherwise it returns false.
	 */
	public boolean isEngageInterstitialLastMediation() {
		// Same test as isEngageOfferwallLastMediation, applied to the interstitial order.
		if (R1AdProxy.getInstance().getInterstitialAdOrder() != null && !R1AdProxy.getInstance().getInterstitialAdOrder().isEmpty()
				&& ((R1AdProxy.getInstance().getInterstitialAdOrder().get(0).equals("engage")
				&& R1AdProxy.getInstance().getInterstitialAdOrder().size() == 1)
				|| (R1AdProxy.getInstance().getInterstitialAdOrder().size() > 1 && R1AdProxy
						.getInstance()
						.getInterstitialAdOrder()
						.get(R1AdProxy.getInstance().getInterstitialAdOrder()
								.size() - 1).equals("engage")))) {
			return true;
		} else {
			return false;
		}

	}
	/**
	 * 
	 * @return true means engage video will be the last mediation call.
	 *         Otherwise it returns false.
	 */
	public boolean isEngageVideoLastMediation() {
		// Same test as isEngageOfferwallLastMediation, applied to the video order.
		if (R1AdProxy.getInstance().getVideoAdOrder() != null && !R1AdProxy.getInstance().getVideoAdOrder().isEmpty()
				&& ((R1AdProxy.getInstance().getVideoAdOrder().get(0).equals("engage")
				&& R1AdProxy.getInstance().getVideoAdOrder().size() == 1)
				|| (R1AdProxy.getInstance().getVideoAdOrder().size() > 1 && R1AdProxy
						.getInstance()
						.getVideoAdOrder()
						.get(R1AdProxy.getInstance().getVideoAdOrder()
								.size() - 1).equals("engage")))) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * adType selects the flow: 0 banner, 1 interstitial, 2 offerwall, 3 video. postObject becomes
	 * the request body and is changed in place, and the response handler later reads its width and
	 * height. The method only queues the request and returns.
	 */
	private void getListOffers(final ViewGroup bannerView, final int adType,
			final JSONObject postObject, final R1MediationCallback callback,
			final String adUnitId, final R1EngageAdListener listener) {
		// For an adType outside 0 to 3, url stays null and no last-step flag is added.
		String url = null;
		try {
			postObject.put("adSessionId", R1AdProxy.getInstance().getSessionId());
			postObject.put("trackId", adUnitId);
			adNetworkBundle.putString("Ad Network Name", "engage");
			switch (adType) {
			case 1:
				url = R1AdServer.getInstance(mContext).getCustomEnvironmentUrl()
						+ "v4" + R1Defines.LIST_INTERSTITIAL;
				postObject.put("is_last_mediation_step", isEngageInterstitialLastMediation());
				R1AdServer.getInstance(mContext).getLogEventListener().
				onLogEventReceived(new R1EngageLogEvent("Ad List Call","Interstitial list call",postObject.toString()));
				break;
			case 0:
				url = R1AdServer.getInstance(mContext).getCustomEnvironmentUrl()
						+ "v4" + R1Defines.LIST_BANNERS;
				postObject.put("is_last_mediation_step", isEngageBannerLastMediation());
				R1AdServer.getInstance(mContext).getLogEventListener().
				onLogEventReceived(new R1EngageLogEvent("Ad List Call"," Banner list call ",postObject.toString()));
				break;
			// The offerwall posts to the fixed engage server on v3, while the other types use the
			// custom environment URL on v4.
			case 2:
				url = R1Defines.R1_ENGAGE_SERVER + "v3"
						+ R1Defines.LIST_OFFERWALL;
				postObject.put("is_last_mediation_step", isEngageOfferwallLastMediation());
				R1AdServer.getInstance(mContext).getLogEventListener().
				onLogEventReceived(new R1EngageLogEvent("Ad List Call","Offerwall list call",postObject.toString()));
				break;
				
			case 3:
				
				url = R1AdServer.getInstance(mContext).getCustomEnvironmentUrl()
						+ "v4" + R1Defines.LIST_VIDEO;
				postObject.put("is_last_mediation_step",isEngageVideoLastMediation());
				R1AdServer.getInstance(mContext).getLogEventListener().
				onLogEventReceived(new R1EngageLogEvent("Ad List Call","Video list call",postObject.toString()));
				break;
			}
		} catch (JSONException e) {
		}

		R1EngageLogger.info(TAG,
				 "Going to get the list for adType " + adType);
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
				postObject, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						JSONArray array = null;
						String adId = null;

						String adUrl = null;
						String formatResponse = null;

						// Emptied on every response, so rotation sees only the offers of the
						// response being handled.
						adMap.clear();
						if (adType==0) {
							// The size of this request, which a later banner load may have changed.
							width = postObject.optInt("width");
							height = postObject.optInt("height");
						}
						String currentAdId = null;
						String adClickUrl = null;
						// Offerwall responses skip offer parsing, so adUrl, adClickUrl and
						// formatResponse stay null for type 2.
						if (adType!=2) {
							try {
								// Indents by one space for the log event only.
								formatResponse = response.toString(1);
								array = response.optJSONArray("offers");

								if (array != null && array.length() > 0) {
									JSONObject currentJsonObject = null;
									// getString throws when the first offer has no adId; the catch
									// below then leaves adUrl and adClickUrl null.
									currentAdId = array.getJSONObject(0).getString("adId");

									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										// optString yields an empty string for a missing adId, so
										// offers without an id share the "" key.
										adId = jsonObject.optString("adId");
										adMap.put(adId, jsonObject);
									}

									// Id of the ad shown last time for this slot
									if (adType==0) {
										// The banner key joins type, width and height: type 0 at
										// 320x50 gives "032050", so each banner size rotates on
										// its own; other types use just "1", "2" or "3".
										adId = R1EngageCache.getInstance().getCurrentAdId(mContext, String.valueOf(adType)+width+height);
									} else {
										adId = R1EngageCache.getInstance().getCurrentAdId(mContext, String.valueOf(adType));
									}

									// Rotate to the offer after the last shown one, wrapping to the first
									if (!TextUtils.isEmpty(adId)&&adMap.containsKey(adId)) {
										ArrayList<String> list = new ArrayList<>(adMap.keySet());
										int adPosition = list.indexOf(adId);
										if ((adPosition+1)<list.size()) {
											currentAdId = list.get(adPosition+1);
											currentJsonObject = adMap.get(currentAdId);
										} else {
											currentAdId = list.get(0);
											currentJsonObject = adMap.get(currentAdId);
										}	
									} else {
										currentJsonObject = adMap.get(currentAdId);
									}	
                                 
									// Saving the chosen id makes the next response for the same
									// key move on to the following offer.
									if (adType==0) {
										R1EngageCache.getInstance().storeCurrentAdId(mContext, String.valueOf(adType)+width+height, currentAdId);
										R1EngageLogger.info("Engage Adapter", "Going to display the ad id " + currentAdId + " of type "+String.valueOf(adType)+width+height);
									} else {
										R1EngageCache.getInstance().storeCurrentAdId(mContext, String.valueOf(adType), currentAdId);
										R1EngageLogger.info("Engage Adapter", "Going to display the ad id " + currentAdId + " of type  "+String.valueOf(adType));
									}
									// org.json's optString returns an empty string for a missing
									// key and, on Android, the text "null" for a JSON null, which
									// finalLoadInterstitial and finalLoadVideo test for.
									adUrl = currentJsonObject.optString("adUrl");
									adClickUrl = currentJsonObject.optString("adClickUrl");
									adNetworkBundle.putString("adId", currentAdId);
								} 
							} catch (JSONException e) {
								// After a parse failure the switch still runs with the values set
								// so far; other exceptions are swallowed without logging.
								e.printStackTrace();
							} catch (Exception e) {
							}
						}
						// Every branch treats a missing "info" object or an offerCount of 0 as no
						// offers. Only the offerwall branch does not store the response in
						// R1AdListStorage.
						switch (adType) {
						case 1: {
							// The listener must be of the matching type for the ad type, or this
							// cast throws ClassCastException.
							R1EngageInterstitial.R1EngageInterstitialListener interstitialListener = (R1EngageInterstitial.R1EngageInterstitialListener) listener;
							R1AdListStorage.getInstance().setInterstitialList(response);
							R1AdServer.getInstance(mContext).getLogEventListener().
							onLogEventReceived(new R1EngageLogEvent("Ad List Response","Interstitial list response",formatResponse));
							JSONObject infoObj = response != null ? response.optJSONObject("info") : null;
							if (infoObj != null && infoObj.optInt("offerCount") != 0) {
								// For interstitials the listener hears of the load before the
								// proxy is notified and before the ad is built.
								interstitialListener.onR1EngageInterstitialLoaded();
								callback.notifyAdProxy(adType, "adLoaded",
										adNetworkBundle, listener);
								finalLoadInterstitial(adUnitId,
										interstitialListener,adUrl, adClickUrl);
							} else {
								callback.notifyAdProxy(adType,
										"adNoOffers",
										adNetworkBundle, listener);
							}
							break;
						}
						case 0: {
							R1EngageBanner.R1EngageBannerListener bannerListener = (R1EngageBanner.R1EngageBannerListener) listener;
							R1AdListStorage.getInstance().setBannerList(response);
							R1AdServer.getInstance(mContext).getLogEventListener().
							onLogEventReceived(new R1EngageLogEvent("Ad List Response","Banner list response",formatResponse));
							JSONObject infoObj = response != null ? response.optJSONObject("info") : null;
							if (infoObj != null && infoObj.optInt("offerCount") != 0) {
								// For banners the proxy is notified first, then the banner is
								// built, and only then is the listener told.
								callback.notifyBannerProxy("adLoaded",
									adNetworkBundle, bannerView,bannerListener, (Activity)mContext);
								finalLoadBanner(bannerView,
										adUnitId, bannerListener, adUrl, adClickUrl);
								bannerListener.onR1EngageBannerLoaded();
							} else {
								callback.notifyBannerProxy("adNoOffers",
										adNetworkBundle, bannerView,bannerListener, (Activity)mContext);
							}

							break;
						}
						case 2: {
							R1AdServer.getInstance(mContext).getLogEventListener().
							onLogEventReceived(new R1EngageLogEvent("Ad List Response","Offerwall list response",formatResponse));
							R1EngageOfferwall.R1EngageOfferwallListener offerwallListener = (R1EngageOfferwall.R1EngageOfferwallListener) listener;
							JSONObject infoObj = response != null ? response.optJSONObject("info") : null;
				
							// A successful offerwall notifies only the listener; no "adLoaded" is
							// sent to the callback.
							if (infoObj != null && infoObj.optInt("offerCount") != 0) {
								offerwallListener.onR1EngageOfferwallLoaded();
								finalLoadOfferwall(adUnitId, offerwallListener);
							} else {
								callback.notifyAdProxy(adType,
										"adNoOffers",
										adNetworkBundle, listener);
							}
							break;
						}
						
						case 3: {
							R1AdListStorage.getInstance().setVideoList(response);
							R1AdServer.getInstance(mContext).getLogEventListener().
							onLogEventReceived(new R1EngageLogEvent("Ad List Response","Video list response",formatResponse));
							JSONObject infoObj = response != null ? response.optJSONObject("info") : null;
							if (infoObj != null && infoObj.optInt("offerCount") != 0) {
								// A preload only reports "adPreLoaded" to the proxy; the list
								// stays in R1AdListStorage and no video object is built.
								if(isVideoPreloadCall) {
								callback.notifyAdProxy(adType,"adPreLoaded",
										adNetworkBundle, listener);	
								} else {
								((R1EngageVideo.R1EngageVideoListener)listener).onR1EngageVideoLoaded();
									finalLoadVideo(
											adUnitId, (R1EngageVideo.R1EngageVideoListener)listener,adUrl,adClickUrl);
									callback.notifyAdProxy(adType, "adLoaded", adNetworkBundle,
										listener);
								}
							} else {
								// The stored video list is reset on no offers, then the proxy
								// hears "adPreLoadFail" or "adNoOffers" depending on the preload
								// flag.
								R1AdListStorage.getInstance().resetVideoList();
								if(isVideoPreloadCall) {
								callback.notifyAdProxy(adType,"adPreLoadFail",
										adNetworkBundle, listener);	
								} else {
								callback.notifyAdProxy(adType,
										"adNoOffers",
										adNetworkBundle, listener);
								}
							}
							break;
						}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors go to the R1AdProxy singleton rather than the callback, and the
						// log event carries the same description text for every adType.
						R1AdProxy.getInstance().notifyAdProxy(adType,
								"adError", adNetworkBundle, listener);
						R1AdServer.getInstance(mContext).getLogEventListener().
						onLogEventReceived(new R1EngageLogEvent("List Call Error Response","Video list response",error.toString()));
					}
				});
		// The request runs asynchronously on the server queue; results arrive only through the two
		// listeners above.
		R1AdServer.getInstance(mContext).getQueue().add(req);
	}

	/**
	 * Unlike the banner path, htmlUrl reaches loadMraidAd unformatted, and the click URL is
	 * skipped when it is the text "null". The listener is also registered with
	 * R1TransactionManager.
	 */
	private void finalLoadInterstitial(final String trackId,
			R1EngageInterstitial.R1EngageInterstitialListener listener, String htmlUrl, String clickUrl) {


		R1EngageInterstitial interstitial = new R1EngageInterstitial(
				mContext);
		interstitial.setR1EngagePlacementId(trackId);
		if (!"null".equals(clickUrl)) {
			interstitial.setR1AdClickUrl(R1Utils.formatUrl(clickUrl));
		}
		interstitial.loadAdListener(listener);
		R1TransactionManager.getInstance().setAdInstanceListener(listener);
		if (htmlUrl==null) {
			interstitial.loadNativeAd();
		} else {
			interstitial.loadMraidAd(htmlUrl);
		}
	}

	/**
	 * Mirrors finalLoadInterstitial for video: the click URL is skipped when it is "null", the
	 * listener is registered with R1TransactionManager, and htmlUrl picks native or MRAID.
	 */
	private void finalLoadVideo(final String trackId,
			R1EngageVideo.R1EngageVideoListener listener, String htmlUrl, String clickUrl) {


		R1EngageVideo video = new R1EngageVideo(
				mContext);
		if (!"null".equals(clickUrl)) {
			video.setR1AdClickUrl(R1Utils.formatUrl(clickUrl));
		}
		video.setR1EngagePlacementId(trackId);
		video.loadAdListener(listener);
		R1TransactionManager.getInstance().setAdInstanceListener(listener);

		if (htmlUrl==null) {
			video.loadNativeAd();
		} else {
			video.loadMraidAd(htmlUrl);
		}
	}

	/**
	 * An offerwall always loads as a native ad and carries no click URL.
	 */
	private void finalLoadOfferwall(final String trackId,
			R1EngageOfferwall.R1EngageOfferwallListener listener) {

		R1EngageOfferwall offerwall = new R1EngageOfferwall(
				mContext);
		offerwall.setR1EngagePlacementId(trackId);
		offerwall.loadAdListener(listener);
		R1TransactionManager.getInstance().setAdInstanceListener(listener);
		offerwall.loadNativeAd();
	}

	/**
	 * Uses the context kept by initAdapter or the latest banner load, since no activity is passed
	 * in.
	 */
	@Override
	public void loadInterstitialAd(final R1MediationCallback callback,
			final String adUnitId,
			final R1EngageInterstitial.R1EngageInterstitialListener listener) {
		R1AdServer.getInstance(mContext).getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				getListOffers(null,
						1, R1ProfileInfo.getInstance()
								.createProfile(), callback, adUnitId, listener);

			}
		});

	}

	@Override
	public void loadOfferwall(final R1MediationCallback callback,
			final String adUnitId,
			final R1EngageOfferwall.R1EngageOfferwallListener listener) {

		R1AdServer.getInstance(mContext).getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				getListOffers(null,
						2, R1ProfileInfo.getInstance()
								.createProfile(), callback, adUnitId, listener);

			}
		});
	}

	@Override
	public void loadVideo(final R1MediationCallback callback,
			final String adUnitId, boolean isVideoPreload, final R1EngageAdListener listener) {

		// Set before the list request is scheduled; a second loadVideo before the first response
		// changes how that response is reported.
		isVideoPreloadCall = isVideoPreload;
		R1AdServer.getInstance(mContext).getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				getListOffers(null,
						3, R1ProfileInfo.getInstance()
								.createProfile(), callback, adUnitId, listener);

			}
		});
	}



	/**
	 * Cleans up the last banner and empties the shared map and bundle without nulling them, so
	 * later loads can still run; getListOffers puts the network name back into the bundle.
	 */
	@Override
	public void cleanUp() {
		if (banner != null) {
			banner.cleanup();
		}
		if (adMap!=null) {
			adMap.clear();
		}
		if (adNetworkBundle!=null) {
			adNetworkBundle.clear();
		}
	}

}
