/*
 * The upstream body that wraps LeinMarkingTnData with meta and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class LeinMarkingTnDTO {
    private Meta meta;
    private LeinMarkingTnData data;
    private String hmac;
}
