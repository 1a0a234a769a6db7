/*
 * Holds one payload string; for eSign the tests find the XML request here.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class ReqData {
    private String payload;
}
