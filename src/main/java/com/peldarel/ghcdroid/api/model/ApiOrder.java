/*
 * Jackson-mapped shop order with getters only: product data, quantity, points, date and two status
 * fields. date and status_code are kept as strings, and quantity and points as ints that read 0
 * when absent. Unknown properties go into additionalProperties.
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
 * An order of the shop. The date is "yyyy-MM-dd HH:mm:ss"; the status code is 0 to 5.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "product_name", "product_img", "quantity", "points", "date", "status", "status_code" })
public class ApiOrder implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("product_name")
    private String productName;
    @JsonProperty("product_img")
    private String productImg;
    @JsonProperty("quantity")
    private int quantity;
    @JsonProperty("points")
    private int points;
    // Kept unparsed; a caller needing a date must parse it.
    @JsonProperty("date")
    private String date;
    @JsonProperty("status")
    private String status;
    // A String, so comparisons need string equality, such as "3".equals(getStatusCode()) rather
    // than ==.
    @JsonProperty("status_code")
    private String statusCode;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getProductName() {
        return productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPoints() {
        return points;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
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
