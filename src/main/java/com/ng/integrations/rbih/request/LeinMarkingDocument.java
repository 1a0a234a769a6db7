/*
 * Lien-marking document request; request-id and doc-type get hyphenated JSON keys, while provider
 * and txncode keep their field names.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class LeinMarkingDocument {

    private String provider;

    private String txncode;

    @JsonProperty("request-id")
    private String requestId;

    @JsonProperty("doc-type")
    private String docType;
}
