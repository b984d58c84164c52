/*
 * Jackson fills meta and result from each answer, with result bound to the type parameter. Readers
 * check meta's status before trusting result. Any extra top-level key is kept in the map.
 */
package com.peldarel.ghcdroid.api.result;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Envelope of every backoffice answer: {"meta": {status, message, code}, "result": T}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "meta", "result" })
public class ApiResult<T> {

    @JsonProperty("meta")
    private ApiResultMeta meta;
    // Jackson can bind T only when the reading code gives the full generic type. Read as a raw
    // ApiResult, result comes back as plain maps and lists.
    @JsonProperty("result")
    private T result;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public ApiResultMeta getMeta() {
        return meta;
    }

    public T getResult() {
        return result;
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
