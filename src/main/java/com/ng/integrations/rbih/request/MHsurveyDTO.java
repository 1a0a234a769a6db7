/*
 * Plain Lombok data holder of six string request fields, serialized under their own field names.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class MHsurveyDTO {

	private String txncode;
	private String provider;
	private String distid;
	private String tahcode;
	private String ccode;
	private String pin;

}
