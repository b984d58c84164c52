/*
 * One offer from the TokenAds video offers answer. MurosVideosFragment shows the offers in a list
 * and opens the url of the one tapped. Unrecognised keys are kept in the map through the
 * any-setter.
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
 * A TokenAds video offer. The thumbnail is protocol-relative ("//host/path").
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "title", "thumbnail", "url" })
public class Offer {

    @JsonProperty("title")
    private String title;
    @JsonProperty("thumbnail")
    private String thumbnail;
    @JsonProperty("url")
    private String url;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getTitle() {
        return title;
    }

    // Has no scheme, so whatever loads it must supply one before fetching.
    public String getThumbnail() {
        return thumbnail;
    }

    // Handed unchanged to WebViewActivity under the "URL" extra.
    public String getUrl() {
        return url;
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
