package com.ng.integrations.rbih.request;

import lombok.Data;

/**
 * The caller's lien-marking request; the service adds meta and hmac around its data.
 */
@Data
public class LeinMarkingV1_3 {
    /**
     * The version 1.3 request; that call also forwards x-sp-auth-token.
     */
    private String provider;
    private String txnCode;
    private LeinMarkingDataV1_3 data;
}
