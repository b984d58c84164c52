/*
 * Read-only record of one transaction, bound by Jackson from the annotated fields. It is
 * Serializable so that it can travel by Java serialization, for example inside a Bundle.
 * Unrecognised keys are kept in the map.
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
 * Points earned from an offer wall. The date is "yyyy-MM-dd HH:mm:ss".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "offerwall", "offerwall_thumbnail", "points", "date" })
public class ApiTransaction implements Serializable {

    // Fixed explicitly, so Java serialization does not compute a version from the class shape,
    // which would change when the class is edited.
    private static final long serialVersionUID = 1L;
    @JsonProperty("offerwall")
    private String offerwall;
    @JsonProperty("offerwall_thumbnail")
    private String offerwallThumbnail;
    // Primitive, so a missing points key reads as 0.
    @JsonProperty("points")
    private int points;
    // Kept as the raw string; nothing here parses it, so callers must parse the format themselves.
    @JsonProperty("date")
    private String date;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getOfferwall() {
        return offerwall;
    }

    public String getOfferwallThumbnail() {
        return offerwallThumbnail;
    }

    public int getPoints() {
        return points;
    }

    public String getDate() {
        return date;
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
