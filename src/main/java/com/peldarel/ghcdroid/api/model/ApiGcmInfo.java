/*
 * Request body for the push-token endpoint: a single androidToken field serialized under that JSON
 * key, plus a map that captures and re-emits any other keys.
 */
package com.peldarel.ghcdroid.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * With NON_NULL, an unset or null androidToken is left out of the body rather than sent as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "androidToken"
})
public class ApiGcmInfo {

    @JsonProperty("androidToken")
    private String androidToken;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The androidToken
     */
    @JsonProperty("androidToken")
    public String getAndroidToken() {
        return androidToken;
    }

    /**
     * 
     * @param androidToken
     *     The androidToken
     */
    @JsonProperty("androidToken")
    public void setAndroidToken(String androidToken) {
        this.androidToken = androidToken;
    }

    // Returns this so construction can chain, as in new ApiGcmInfo().withAndroidToken(token).
    public ApiGcmInfo withAndroidToken(String androidToken) {
        this.androidToken = androidToken;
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

    public ApiGcmInfo withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
