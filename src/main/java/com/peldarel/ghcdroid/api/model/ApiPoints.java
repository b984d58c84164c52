/*
 * Jackson model for a points summary with current, spent, total and referral keys. current and
 * total are doubles, while spent and referral are ints. Unknown keys are kept in
 * additionalProperties and re-emitted. Setters and fluent with methods write the same fields, the
 * latter returning this for chaining.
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
 * All four declared fields are primitives, so NON_NULL never omits them: an unset field is written
 * as 0 or 0.0.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "current",
    "spent",
    "total",
    "referral"
})
public class ApiPoints implements Serializable
{

    @JsonProperty("current")
    private double current;
    @JsonProperty("spent")
    private int spent;
    @JsonProperty("total")
    private double total;
    @JsonProperty("referral")
    private int referral;
    // The any-setter fills this map with unmapped keys. getAdditionalProperties returns this same
    // map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Changing this value makes instances serialized with the current value fail Java
    // deserialization.
    private final static long serialVersionUID = -1124941506045018868L;

    /**
     * 
     * @return
     *     The current
     */
    @JsonProperty("current")
    public double getCurrent() {
        return current;
    }

    /**
     * 
     * @param current
     *     The current
     */
    @JsonProperty("current")
    public void setCurrent(double current) {
        this.current = current;
    }

    // Example: new ApiPoints().withCurrent(10.5).withSpent(3) yields one object with both fields
    // set.
    public ApiPoints withCurrent(double current) {
        this.current = current;
        return this;
    }

    /**
     * 
     * @return
     *     The spent
     */
    @JsonProperty("spent")
    public int getSpent() {
        return spent;
    }

    /**
     * 
     * @param spent
     *     The spent
     */
    @JsonProperty("spent")
    public void setSpent(int spent) {
        this.spent = spent;
    }

    public ApiPoints withSpent(int spent) {
        this.spent = spent;
        return this;
    }

    /**
     * 
     * @return
     *     The total
     */
    @JsonProperty("total")
    public double getTotal() {
        return total;
    }

    /**
     * 
     * @param total
     *     The total
     */
    @JsonProperty("total")
    public void setTotal(double total) {
        this.total = total;
    }

    public ApiPoints withTotal(double total) {
        this.total = total;
        return this;
    }

    /**
     * 
     * @return
     *     The referral
     */
    @JsonProperty("referral")
    public int getReferral() {
        return referral;
    }

    /**
     * 
     * @param referral
     *     The referral
     */
    @JsonProperty("referral")
    public void setReferral(int referral) {
        this.referral = referral;
    }

    public ApiPoints withReferral(int referral) {
        this.referral = referral;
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

    public ApiPoints withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
