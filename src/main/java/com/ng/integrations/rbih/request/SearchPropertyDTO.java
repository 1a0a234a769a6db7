/*
 * Plain Lombok data holder carrying a transaction code, provider and lgdcode.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class SearchPropertyDTO {

    private String txncode;
    private String provider;
    private String lgdcode;
}
