/*
 * The upstream request body: meta, a TransData block and the hmac.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class TransRequestDTO {
    private Meta meta;
    private TransData data;
    private String hmac;
}
