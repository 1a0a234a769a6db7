/*
 * Lombok data holder pairing a transaction code with a polygon string.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class SoilHealthDTO {

    private String txncode;
    private String polygon;
}
