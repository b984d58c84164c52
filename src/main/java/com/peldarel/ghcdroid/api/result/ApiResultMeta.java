/*
 * Status block inside each ApiResult. Status and message can be set as well as read, but code can
 * only be read after Jackson fills it. Keys beyond these three are kept in the map.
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
 * Status of a backoffice answer: the HTTP-like status (200 when it went well), the server's
 * message and an optional error code.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "status", "message", "code" })
public class ApiResultMeta {

    // Primitive, so an answer without status reads as 0, which is not 200.
    @JsonProperty("status")
    private int status;
    @JsonProperty("message")
    private String message;
    // Boxed so that an absent code stays null; NON_NULL then leaves it out when the object is
    // written.
    @JsonProperty("code")
    private Integer code;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getStatus() {
        return status;
    }

    // Status and message have setters, so the app can build a meta of its own; code has none.
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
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
