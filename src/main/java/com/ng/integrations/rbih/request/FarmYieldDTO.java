/*
 * Lombok @Data bean carrying four string fields for a farm-yield request.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class FarmYieldDTO {
    private String txncode;
    private String statelrc;
    private String lgdcode;
    private String khasraid;
}
