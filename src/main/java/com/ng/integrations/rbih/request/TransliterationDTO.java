/*
 * Lombok data holder pairing a transaction code with input text.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class TransliterationDTO {

    private String txncode;
    /**
     * Jackson maps this field to the hyphenated JSON key input-text.
     */
    @JsonProperty("input-text")
    private String inputText;
}
