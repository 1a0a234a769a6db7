package com.ng.integrations.rbih.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * RBIH's token answer; only the access token is read.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthTokenDTO {
    /**
     * The snake-case name matches the JSON key; renaming the field breaks binding.
     */
    private String access_token;
}
