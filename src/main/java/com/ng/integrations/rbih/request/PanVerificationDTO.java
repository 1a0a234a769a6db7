/*
 * Request holder whose consentId field is bound to the JSON key consent-id; other fields keep
 * their names.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class PanVerificationDTO {

	private String txncode;
	private String id;
	@JsonProperty("consent-id")
	private String consentId;

}
