/*
 * Jackson-mapped shop category: the JSON id goes into categoryId, and name and img go into
 * same-named fields. There are getters only, so only Jackson fills the fields. Unknown JSON
 * properties are kept in additionalProperties and written back flat.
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
 * A category of the shop.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "id", "name", "img" })
public class ApiCategory implements Serializable {

    private static final long serialVersionUID = 1L;
    // An absent id leaves the int at 0.
    @JsonProperty("id")
    private int categoryId;
    @JsonProperty("name")
    private String name;
    // The URL that CategoryAdapter passes to the image loader; null or empty shows the shop icon
    // there.
    @JsonProperty("img")
    private String img;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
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
