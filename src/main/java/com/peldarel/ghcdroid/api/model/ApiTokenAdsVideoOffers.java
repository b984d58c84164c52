/*
 * Holds one response of video offers as Jackson maps it to and from JSON. Each known key binds
 * through its annotated getter and setter to a boxed field, and any other key goes into a side map
 * that is written back out beside them. Null fields are left out when writing, and keys are
 * written in the fixed order declared below. The object holds no logic beyond storing what it is
 * given.
 */
package com.peldarel.ghcdroid.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL drops a property from the output only when its value is null, so an empty offers list
 * is still written as an empty array, while a field that was never set is omitted.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "appId", "clientId", "sessionId", "country", "isForAccumulation", "creditsSingular",
        "creditsPlural", "isFacebookApp", "isUnruly", "creditsUrlImg", "payoutCurrency", "internalTracking",
        "offersCount", "offersUTC", "offers" })
public class ApiTokenAdsVideoOffers {

    // Every field is a boxed type, so a key missing from the input stays null rather than
    // defaulting to zero or false, and the NON_NULL rule then keeps it out of the output too.
    @JsonProperty("appId")
    private Integer appId;
    @JsonProperty("clientId")
    private String clientId;
    @JsonProperty("sessionId")
    private String sessionId;
    @JsonProperty("country")
    private String country;
    @JsonProperty("isForAccumulation")
    private Boolean isForAccumulation;
    @JsonProperty("creditsSingular")
    private String creditsSingular;
    @JsonProperty("creditsPlural")
    private String creditsPlural;
    @JsonProperty("isFacebookApp")
    private Boolean isFacebookApp;
    @JsonProperty("isUnruly")
    private Boolean isUnruly;
    @JsonProperty("creditsUrlImg")
    private String creditsUrlImg;
    @JsonProperty("payoutCurrency")
    private String payoutCurrency;
    @JsonProperty("internalTracking")
    private String internalTracking;
    // The count is stored as sent and is neither derived from nor checked against the offers list;
    // a payload with offersCount 5 and three offers keeps both values unchanged.
    @JsonProperty("offersCount")
    private Integer offersCount;
    // Held as a Long so that a value above 2147483647 still binds without overflow.
    @JsonProperty("offersUTC")
    private Long offersUTC;
    @JsonProperty("offers")
    private List<Offer> offers = new ArrayList<Offer>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *         The appId
     */
    @JsonProperty("appId")
    public Integer getAppId() {
        return appId;
    }

    /**
     * 
     * @param appId
     *            The appId
     */
    @JsonProperty("appId")
    public void setAppId(Integer appId) {
        // Jackson calls setters like this one when it reads the matching key, because the
        // annotation names the JSON property explicitly.
        this.appId = appId;
    }

    /**
     * 
     * @return
     *         The clientId
     */
    @JsonProperty("clientId")
    public String getClientId() {
        return clientId;
    }

    /**
     * 
     * @param clientId
     *            The clientId
     */
    @JsonProperty("clientId")
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 
     * @return
     *         The sessionId
     */
    @JsonProperty("sessionId")
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 
     * @param sessionId
     *            The sessionId
     */
    @JsonProperty("sessionId")
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 
     * @return
     *         The country
     */
    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    /**
     * 
     * @param country
     *            The country
     */
    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * 
     * @return
     *         The isForAccumulation
     */
    @JsonProperty("isForAccumulation")
    public Boolean getIsForAccumulation() {
        return isForAccumulation;
    }

    /**
     * 
     * @param isForAccumulation
     *            The isForAccumulation
     */
    @JsonProperty("isForAccumulation")
    public void setIsForAccumulation(Boolean isForAccumulation) {
        this.isForAccumulation = isForAccumulation;
    }

    /**
     * 
     * @return
     *         The creditsSingular
     */
    @JsonProperty("creditsSingular")
    public String getCreditsSingular() {
        return creditsSingular;
    }

    /**
     * 
     * @param creditsSingular
     *            The creditsSingular
     */
    @JsonProperty("creditsSingular")
    public void setCreditsSingular(String creditsSingular) {
        this.creditsSingular = creditsSingular;
    }

    /**
     * 
     * @return
     *         The creditsPlural
     */
    @JsonProperty("creditsPlural")
    public String getCreditsPlural() {
        return creditsPlural;
    }

    /**
     * 
     * @param creditsPlural
     *            The creditsPlural
     */
    @JsonProperty("creditsPlural")
    public void setCreditsPlural(String creditsPlural) {
        this.creditsPlural = creditsPlural;
    }

    /**
     * 
     * @return
     *         The isFacebookApp
     */
    @JsonProperty("isFacebookApp")
    public Boolean getIsFacebookApp() {
        return isFacebookApp;
    }

    /**
     * 
     * @param isFacebookApp
     *            The isFacebookApp
     */
    @JsonProperty("isFacebookApp")
    public void setIsFacebookApp(Boolean isFacebookApp) {
        this.isFacebookApp = isFacebookApp;
    }

    /**
     * 
     * @return
     *         The isUnruly
     */
    @JsonProperty("isUnruly")
    public Boolean getIsUnruly() {
        return isUnruly;
    }

    /**
     * 
     * @param isUnruly
     *            The isUnruly
     */
    @JsonProperty("isUnruly")
    public void setIsUnruly(Boolean isUnruly) {
        this.isUnruly = isUnruly;
    }

    /**
     * 
     * @return
     *         The creditsUrlImg
     */
    @JsonProperty("creditsUrlImg")
    public String getCreditsUrlImg() {
        return creditsUrlImg;
    }

    /**
     * 
     * @param creditsUrlImg
     *            The creditsUrlImg
     */
    @JsonProperty("creditsUrlImg")
    public void setCreditsUrlImg(String creditsUrlImg) {
        this.creditsUrlImg = creditsUrlImg;
    }

    /**
     * 
     * @return
     *         The payoutCurrency
     */
    @JsonProperty("payoutCurrency")
    public String getPayoutCurrency() {
        return payoutCurrency;
    }

    /**
     * 
     * @param payoutCurrency
     *            The payoutCurrency
     */
    @JsonProperty("payoutCurrency")
    public void setPayoutCurrency(String payoutCurrency) {
        this.payoutCurrency = payoutCurrency;
    }

    /**
     * 
     * @return
     *         The internalTracking
     */
    @JsonProperty("internalTracking")
    public String getInternalTracking() {
        return internalTracking;
    }

    /**
     * 
     * @param internalTracking
     *            The internalTracking
     */
    @JsonProperty("internalTracking")
    public void setInternalTracking(String internalTracking) {
        this.internalTracking = internalTracking;
    }

    /**
     * 
     * @return
     *         The offersCount
     */
    @JsonProperty("offersCount")
    public Integer getOffersCount() {
        return offersCount;
    }

    /**
     * 
     * @param offersCount
     *            The offersCount
     */
    @JsonProperty("offersCount")
    public void setOffersCount(Integer offersCount) {
        this.offersCount = offersCount;
    }

    /**
     * 
     * @return
     *         The offersUTC
     */
    @JsonProperty("offersUTC")
    public Long getOffersUTC() {
        return offersUTC;
    }

    /**
     * 
     * @param offersUTC
     *            The offersUTC
     */
    @JsonProperty("offersUTC")
    public void setOffersUTC(Long offersUTC) {
        this.offersUTC = offersUTC;
    }

    /**
     * 
     * @return
     *         The offers
     */
    @JsonProperty("offers")
    public List<Offer> getOffers() {
        // Returns the stored list itself, so adding or removing offers through it changes this
        // object directly.
        return offers;
    }

    /**
     * 
     * @param offers
     *            The offers
     */
    @JsonProperty("offers")
    public void setOffers(List<Offer> offers) {
        // Stores the caller's list reference as is, so later changes the caller makes to that list
        // show up here.
        this.offers = offers;
    }

    // Jackson writes each entry of this map as a top-level key next to the declared ones, so
    // unknown keys that were read in earlier are written back out.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each input key that matches no declared property; a repeated key
    // overwrites the earlier value because the map keeps one value per name.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
