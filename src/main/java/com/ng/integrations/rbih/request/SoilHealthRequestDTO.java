/*
 * The soil health body sent upstream: meta, SoilData and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class SoilHealthRequestDTO {
    private Meta meta;
    private SoilData data;
    private String hmac;
}
