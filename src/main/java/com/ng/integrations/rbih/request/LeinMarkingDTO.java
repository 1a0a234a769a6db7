/*
 * The lien-marking body sent upstream: meta, the caller's data and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class LeinMarkingDTO {
    private Meta meta;
    private LeinMarkingData data;
    private String hmac;
}
