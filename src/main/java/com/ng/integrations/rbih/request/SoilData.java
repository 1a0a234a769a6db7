/*
 * Lombok data holder whose single public polygon string also gets generated accessors.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class SoilData {

    public String polygon;
}
