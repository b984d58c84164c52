package com.peldarel.ghcdroid.api.model;

/**
 * Query parameters of the TokenAds offers call: the device (aid) and the video campaign (cid).
 */
public class ApiTokenAdsGetOffers {

    private String aid;
    private String cid;

    public ApiTokenAdsGetOffers(String aid, String cid) {
        this.aid = aid;
        this.cid = cid;
    }

    public String getAid() {
        return aid;
    }

    public String getCid() {
        return cid;
    }

}
