/*
 * Lombok data holder whose single text field maps to JSON key input-text.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class TransData {

    @JsonProperty("input-text")
    public String inputText;
}
