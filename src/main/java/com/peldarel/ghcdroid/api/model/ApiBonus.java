/*
 * Maps a JSON bonus object with Jackson. The three declared keys bind to typed fields through the
 * annotated accessors. Any other key is stored in additionalProperties by the any-setter and
 * written back out by the any-getter, so a read followed by a write keeps unknown keys. The with
 * methods set a field and return this for chaining.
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

/**
 * NON_NULL drops only null references on output. The primitive double and int fields are always
 * written, as 0 when unset, and weekly is written as [] unless it was set to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "weekly",
    "daily_progress",
    "daily_limit"
})
public class ApiBonus implements Serializable
{

    @JsonProperty("weekly")
    private List<Integer> weekly = new ArrayList<Integer>();
    @JsonProperty("daily_progress")
    private double dailyProgress;
    @JsonProperty("daily_limit")
    private int dailyLimit;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Changing this value makes ApiBonus streams serialized with the current value fail Java
    // deserialization.
    private final static long serialVersionUID = -6830042733818334889L;

    /**
     * 
     * @return
     *     The weekly
     */
    @JsonProperty("weekly")
    public List<Integer> getWeekly() {
        return weekly;
    }

    /**
     * 
     * @param weekly
     *     The weekly
     */
    @JsonProperty("weekly")
    public void setWeekly(List<Integer> weekly) {
        this.weekly = weekly;
    }

    public ApiBonus withWeekly(List<Integer> weekly) {
        this.weekly = weekly;
        return this;
    }

    /**
     * 
     * @return
     *     The dailyProgress
     */
    @JsonProperty("daily_progress")
    public double getDailyProgress() {
        return dailyProgress;
    }

    /**
     * 
     * @param dailyProgress
     *     The daily_progress
     */
    @JsonProperty("daily_progress")
    public void setDailyProgress(double dailyProgress) {
        this.dailyProgress = dailyProgress;
    }

    public ApiBonus withDailyProgress(double dailyProgress) {
        this.dailyProgress = dailyProgress;
        return this;
    }

    /**
     * 
     * @return
     *     The dailyLimit
     */
    @JsonProperty("daily_limit")
    public int getDailyLimit() {
        return dailyLimit;
    }

    /**
     * 
     * @param dailyLimit
     *     The daily_limit
     */
    @JsonProperty("daily_limit")
    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public ApiBonus withDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key overwrites the earlier value.
        this.additionalProperties.put(name, value);
    }

    public ApiBonus withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
