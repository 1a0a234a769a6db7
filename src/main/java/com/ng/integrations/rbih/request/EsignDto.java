/*
 * The eSign body sent upstream: meta, a payload wrapper and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class EsignDto {
    private Meta meta;
    private ReqData data;
    private String hmac;
}
