/*
 * Lombok data holder carrying a transaction code, consent id, IFSC and account number.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class VerifyBankAccDTO {

    private String txncode;
    /**
     * Jackson maps this field to the hyphenated JSON key consent-id.
     */
    @JsonProperty("consent-id")
    private String consentId;
    private String ifsc;
    private String acctno;

}
