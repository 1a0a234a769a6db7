/*
 * Three public string fields that also get Lombok accessors, so callers may use either.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class Meta {
    public String ver;
    public String ts;
    public String txncode;
}
