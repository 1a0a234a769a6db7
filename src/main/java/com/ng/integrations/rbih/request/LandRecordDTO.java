/*
 * Lombok @Data bean of string fields identifying a land record, mapped to and from JSON by
 * Jackson.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class LandRecordDTO {

    /**
     * Jackson uses the JSON key consent-id, not consentId.
     */
    @JsonProperty("consent-id")
    private String consentId;
    private String provider;
    private String scope;
    private String txncode;
    private String khasraId;
    private String distId;
    private String tehId;
    private String villcode;
    private String uc;
    private String talukcode;
    private String ccode;
    /**
     * Jackson maps this field to the hyphenated key khata-num.
     */
    @JsonProperty("khata-num")
    private String khataNum;
}
