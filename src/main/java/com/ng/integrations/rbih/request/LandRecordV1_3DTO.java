/*
 * Holds request identifiers as string fields for Jackson, and Lombok @Data supplies the accessors.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * NON_EMPTY leaves null and empty-string fields out of the JSON instead of sending them.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Data
public class LandRecordV1_3DTO {

    @JsonProperty("consent-id")
    private String consentId;
    private String provider;
    private String scope;
    private String txncode;
    private String khasraId;
    private String distId;
    private String tehId;
    private String villcode;

    /**
     * Serialized under the capitalized key "Uc" rather than the field name.
     */
    @JsonProperty("Uc")
    private String uc;

    private String talukcode;
    private String ccode;

    @JsonProperty("khata-num")
    private String khataNum;

    private String lgdcode;
    private String surveyno;
    private String subdivno;
    private String plotNo;

}
