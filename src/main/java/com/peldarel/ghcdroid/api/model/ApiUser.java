/*
 * Holds a user's account data as Jackson binds it from JSON: a few nested objects, three lists,
 * and a map that keeps any keys the class does not declare. Each property has an annotated getter
 * and setter for Jackson, plus a with method that sets the same field and returns this, so code
 * can build an instance in one chained expression. Null properties are left out when writing.
 */
package com.peldarel.ghcdroid.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "info", "points", "preferences", "referrals", "transactions", "orders", "bonus" })
public class ApiUser implements Serializable {

    // Fixed so that Java serialization checks this constant instead of one computed from the class
    // structure, which would change whenever members are added.
    private static final long serialVersionUID = -4611668065301168796L;
    @JsonProperty("info")
    private ApiInfo info;
    @JsonProperty("points")
    private ApiPoints points;
    @JsonProperty("preferences")
    private ApiPreferences preferences;
    // The three lists start empty, so a user read from JSON without referrals, transactions or
    // orders still returns empty lists rather than null; the setters and with methods can replace
    // them with null, after which the key is omitted on output.
    @JsonProperty("referrals")
    private List<ApiReferral> referrals = new ArrayList<ApiReferral>();
    @JsonProperty("transactions")
    private List<ApiTransaction> transactions = new ArrayList<ApiTransaction>();
    @JsonProperty("orders")
    private List<ApiOrder> orders = new ArrayList<ApiOrder>();
    @JsonProperty("bonus")
    private ApiBonus bonus;
    // Not written as its own property; the any-getter merges its entries into the top level and
    // the any-setter fills it.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The info
     */
    @JsonProperty("info")
    public ApiInfo getInfo() {
        return info;
    }

    /**
     * @param info The info
     */
    @JsonProperty("info")
    public void setInfo(ApiInfo info) {
        this.info = info;
    }

    // Same effect as setInfo but returns this, so new ApiUser().withInfo(i).withPoints(p) yields
    // one user with both fields set.
    public ApiUser withInfo(ApiInfo info) {
        this.info = info;
        return this;
    }

    /**
     * @return The points
     */
    @JsonProperty("points")
    public ApiPoints getPoints() {
        return points;
    }

    /**
     * @param points The points
     */
    @JsonProperty("points")
    public void setPoints(ApiPoints points) {
        this.points = points;
    }

    public ApiUser withPoints(ApiPoints points) {
        this.points = points;
        return this;
    }

    /**
     * @return The preferences
     */
    @JsonProperty("preferences")
    public ApiPreferences getPreferences() {
        return preferences;
    }

    /**
     * @param preferences The preferences
     */
    @JsonProperty("preferences")
    public void setPreferences(ApiPreferences preferences) {
        this.preferences = preferences;
    }

    public ApiUser withPreferences(ApiPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    /**
     * @return The referrals
     */
    @JsonProperty("referrals")
    public List<ApiReferral> getReferrals() {
        return referrals;
    }

    /**
     * @param referrals The referrals
     */
    @JsonProperty("referrals")
    public void setReferrals(List<ApiReferral> referrals) {
        // Stores the given list reference itself, so the caller and this object share later
        // changes.
        this.referrals = referrals;
    }

    public ApiUser withReferrals(List<ApiReferral> referrals) {
        this.referrals = referrals;
        return this;
    }

    /**
     * @return The transactions
     */
    @JsonProperty("transactions")
    public List<ApiTransaction> getTransactions() {
        return transactions;
    }

    /**
     * @param transactions The transactions
     */
    @JsonProperty("transactions")
    public void setTransactions(List<ApiTransaction> transactions) {
        this.transactions = transactions;
    }

    public ApiUser withTransactions(List<ApiTransaction> transactions) {
        this.transactions = transactions;
        return this;
    }

    /**
     * @return The orders
     */
    @JsonProperty("orders")
    public List<ApiOrder> getOrders() {
        return orders;
    }

    /**
     * @param orders The orders
     */
    @JsonProperty("orders")
    public void setOrders(List<ApiOrder> orders) {
        this.orders = orders;
    }

    public ApiUser withOrders(List<ApiOrder> orders) {
        this.orders = orders;
        return this;
    }

    /**
     * @return The bonus
     */
    @JsonProperty("bonus")
    public ApiBonus getBonus() {
        return bonus;
    }

    /**
     * @param bonus The bonus
     */
    @JsonProperty("bonus")
    public void setBonus(ApiBonus bonus) {
        this.bonus = bonus;
    }

    public ApiUser withBonus(ApiBonus bonus) {
        this.bonus = bonus;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes made through it show up in the next serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this for each unknown key; a later value for the same name replaces the
        // earlier one.
        this.additionalProperties.put(name, value);
    }

    // Chaining form of setAdditionalProperty that adds an entry to be written as a top-level key.
    public ApiUser withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
