/*
 * Jackson model for one referred user: a numeric id, a username, an avatar string and total
 * points, bound to snake_case JSON keys through annotated accessors. The any-setter collects
 * unmapped keys in additionalProperties and the any-getter writes them back, so the object
 * round-trips extra fields. The fluent with methods change this instance and return it.
 */
package com.peldarel.ghcdroid.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL omits a null username or avatar on output. The int id and points are always written, as
 * 0 when they were absent from the input.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "referral_id",
    "referral_username",
    "referral_avatar",
    "referral_total_points"
})
public class ApiReferral implements Serializable
{

    @JsonProperty("referral_id")
    private int referralId;
    @JsonProperty("referral_username")
    private String referralUsername;
    @JsonProperty("referral_avatar")
    private String referralAvatar;
    @JsonProperty("referral_total_points")
    private int referralTotalPoints;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Changing this value makes previously serialized ApiReferral instances fail to deserialize.
    private final static long serialVersionUID = 5382203372381979996L;

    /**
     * 
     * @return
     *     The referralId
     */
    @JsonProperty("referral_id")
    public int getReferralId() {
        return referralId;
    }

    /**
     * 
     * @param referralId
     *     The referral_id
     */
    @JsonProperty("referral_id")
    public void setReferralId(int referralId) {
        this.referralId = referralId;
    }

    // Example: new ApiReferral().withReferralId(7).withReferralUsername("user1") builds an
    // instance with id 7 and username user1 in one expression.
    public ApiReferral withReferralId(int referralId) {
        this.referralId = referralId;
        return this;
    }

    /**
     * 
     * @return
     *     The referralUsername
     */
    @JsonProperty("referral_username")
    public String getReferralUsername() {
        return referralUsername;
    }

    /**
     * 
     * @param referralUsername
     *     The referral_username
     */
    @JsonProperty("referral_username")
    public void setReferralUsername(String referralUsername) {
        this.referralUsername = referralUsername;
    }

    public ApiReferral withReferralUsername(String referralUsername) {
        this.referralUsername = referralUsername;
        return this;
    }

    /**
     * 
     * @return
     *     The referralAvatar
     */
    @JsonProperty("referral_avatar")
    public String getReferralAvatar() {
        return referralAvatar;
    }

    /**
     * 
     * @param referralAvatar
     *     The referral_avatar
     */
    @JsonProperty("referral_avatar")
    public void setReferralAvatar(String referralAvatar) {
        this.referralAvatar = referralAvatar;
    }

    public ApiReferral withReferralAvatar(String referralAvatar) {
        this.referralAvatar = referralAvatar;
        return this;
    }

    /**
     * 
     * @return
     *     The referralTotalPoints
     */
    @JsonProperty("referral_total_points")
    public int getReferralTotalPoints() {
        return referralTotalPoints;
    }

    /**
     * 
     * @param referralTotalPoints
     *     The referral_total_points
     */
    @JsonProperty("referral_total_points")
    public void setReferralTotalPoints(int referralTotalPoints) {
        this.referralTotalPoints = referralTotalPoints;
    }

    public ApiReferral withReferralTotalPoints(int referralTotalPoints) {
        this.referralTotalPoints = referralTotalPoints;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public ApiReferral withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
