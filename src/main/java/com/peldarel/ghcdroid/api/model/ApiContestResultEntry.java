/*
 * Jackson-mapped ranking row with position, username, avatar and points, readable only through
 * getters. It is Serializable, so it can travel in a Bundle or Intent extra. Unknown JSON
 * properties go into additionalProperties.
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
 * One row of a contest ranking.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "position", "username", "avatar", "points" })
public class ApiContestResultEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    // An int, so an absent position reads as 0.
    @JsonProperty("position")
    private int position;
    @JsonProperty("username")
    private String username;
    // The avatar is kept as the raw string from the JSON.
    @JsonProperty("avatar")
    private String avatar;
    // An absent points value reads as 0.
    @JsonProperty("points")
    private int points;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getPosition() {
        return position;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPoints() {
        return points;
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
