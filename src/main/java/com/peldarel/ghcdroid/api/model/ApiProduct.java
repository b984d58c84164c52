/*
 * Jackson fills id, name and value through the annotated fields. Any other JSON key goes to
 * setAdditionalProperty, and the any-getter writes that map back out, so unknown keys survive a
 * read followed by a write.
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
 * A product of a shop category; an ArrayAdapter shows it by toString, which gives its name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "id", "name", "value" })
public class ApiProduct {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    // A primitive, so it reads as 0 when the JSON has no value key, and NON_NULL never leaves it
    // out of the written JSON, unlike the nullable id.
    @JsonProperty("value")
    private int value;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns null when the JSON had no name.
        return name;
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
