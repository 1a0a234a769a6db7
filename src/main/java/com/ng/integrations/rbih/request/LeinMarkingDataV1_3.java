/*
 * Lien-marking request payload bound by Jackson, with Lombok generating accessors, equals,
 * hashCode and toString; annotated fields use hyphenated JSON keys, and dates and amount are
 * carried as plain strings.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class LeinMarkingDataV1_3 {
    @JsonProperty("bank-application-no")
    private String bankApplicationNo;

    /**
     * Unannotated fields like this one use their Java name as the JSON key, for example distId,
     * unlike the hyphenated keys.
     */
    private String distId;

    private String tehId;

    private String lgdcode;

    private String khasraId;

    private String bankname;

    private String branchname;

    private String branchaddress;

    private String ifsc;

    @JsonProperty("mortgage-open-date")
    private String mortgageOpenDate;

    @JsonProperty("mortgage-close-date")
    private String mortgageCloseDate;

    @JsonProperty("mortgage-amount")
    private String mortgageAmount;

    private String cifno;

    @JsonProperty("mortgage-type-id")
    private String mortgageTypeId;

    @JsonProperty("lien-type")
    private String lienType;

    @JsonProperty("callback-url")
    private String callbackUrl;
}
