/*
 * The 1.3 lien-marking body sent upstream: meta, LeinMarkingDataV1_3 and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class LeinMarkingV1_3DTO {
    private Meta meta;
    private LeinMarkingDataV1_3 data;
    private String hmac;
}
