/*
 * A single process-wide holder of the latest banner, interstitial and video list objects. Each
 * setter replaces the previous list, and resetVideoList sets the video list back to null until the
 * next setVideoList.
 */
package com.valdedex.engage.publisher.storage;

import org.json.JSONObject;

/**
 * The last ad lists received, kept in memory.
 */
public final class R1AdListStorage {

    private static final R1AdListStorage instance = new R1AdListStorage();
    private JSONObject bannerList, interstitialList, videoList;

    public static R1AdListStorage getInstance() {
        return instance;
    }

    public void setBannerList(JSONObject list) {
        bannerList = list;
    }

    public void setInterstitialList(JSONObject list) {
        interstitialList = list;
    }

    public void setVideoList(JSONObject list) {
        videoList = list;
    }

    public void resetVideoList() {
        videoList = null;
    }
}
