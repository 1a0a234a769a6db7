/*
 * Lien-marking status request whose fields all map to hyphenated JSON keys through Jackson.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class LeinMarkingStatusData {

    @JsonProperty("grains-id")
    private String grainsId;

    /**
     * A primitive int, so an absent key deserializes to 0, not null.
     */
    @JsonProperty("village-lgd-code")
    private int villageLgdCode;

    @JsonProperty("survey-number")
    private String surveyNumber;

    @JsonProperty("sub-division-number")
    private String subDivisionNumber;
}
