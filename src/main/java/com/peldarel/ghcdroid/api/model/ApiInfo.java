/*
 * Jackson-mapped user record with ten named properties and getters only. snake_case JSON names map
 * to camelCase fields. The int fields read as 0 when absent; the string fields stay null. Unknown
 * properties are kept in additionalProperties, and the class is Serializable for passing between
 * components.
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
 * Public data of a user.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "id", "username", "email", "avatar", "joined", "country", "padrino_id", "padrino_username", "count_referrals", "count_rewards" })
public class ApiInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("id")
    private int id;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    @JsonProperty("avatar")
    private String avatar;
    // joined is the raw string from the JSON and is not parsed into a date here.
    @JsonProperty("joined")
    private String joined;
    @JsonProperty("country")
    private String country;
    // An absent padrino_id reads as 0.
    @JsonProperty("padrino_id")
    private int padrinoId;
    @JsonProperty("padrino_username")
    private String padrinoUsername;
    // count_referrals and count_rewards are ints; an absent one reads as 0.
    @JsonProperty("count_referrals")
    private int countReferrals;
    @JsonProperty("count_rewards")
    private int countRewards;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJoined() {
        return joined;
    }

    public String getCountry() {
        return country;
    }

    public int getPadrinoId() {
        return padrinoId;
    }

    public String getPadrinoUsername() {
        return padrinoUsername;
    }

    public int getCountReferrals() {
        return countReferrals;
    }

    public int getCountRewards() {
        return countRewards;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
