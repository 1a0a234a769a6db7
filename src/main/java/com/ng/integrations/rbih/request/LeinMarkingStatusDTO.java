/*
 * The lien-marking status body sent upstream: meta, the status data and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class LeinMarkingStatusDTO {
    private Meta meta;
    private LeinMarkingStatusData data;
    private String hmac;
}
