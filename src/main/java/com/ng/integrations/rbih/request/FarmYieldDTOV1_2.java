/*
 * Lombok @Data bean with FarmYieldDTO's four string fields plus vilglrc.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class FarmYieldDTOV1_2 {
    private String txncode;
    private String statelrc;
    private String lgdcode;
    private String khasraid;
    private String vilglrc;
}
