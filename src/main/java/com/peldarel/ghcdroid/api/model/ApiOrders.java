/*
 * Jackson wrapper holding a list of ApiOrder under orders and a catch-all map. The list starts
 * empty, so a reply without orders gives an empty list rather than null.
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
 * Result of /shop/order/{id}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "orders" })
public class ApiOrders {

    // Jackson replaces the initial empty list with the parsed one when the key is present.
    @JsonProperty("orders")
    private List<ApiOrder> orders = new ArrayList<ApiOrder>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public List<ApiOrder> getOrders() {
        return orders;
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
