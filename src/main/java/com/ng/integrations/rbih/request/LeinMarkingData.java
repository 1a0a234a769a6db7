/*
 * Maps a payload of plain string fields to and from JSON with Jackson, and Lombok @Data adds
 * accessors although the fields are public.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class LeinMarkingData  {

    @JsonProperty("bank-application-no")
    public String bankApplicationNo;

    public String distId;
    public String tehId;
    public String lgdcode;

    @JsonProperty("document-url")
    public String documentUrl;

    public String khasraId;
    public String message;
    public String bankname;
    public String branchname;
    public String branchaddress;
    public String ifsc;

    /**
     * Dates and the amount stay strings, so Jackson applies no format or number check.
     */
    @JsonProperty("mortgage-open-date")
    public String mortgageOpenDate;

    @JsonProperty("mortgage-close-date")
    public String mortgageCloseDate;

    @JsonProperty("mortgage-amount")
    public String mortgageAmount;

    public String cifno;

    @JsonProperty("mortgage-type-id")
    public String mortgageTypeId;

    @JsonProperty("lien-type")
    public String lienType;

    @JsonProperty("callback-url")
    public String callbackUrl;


}
