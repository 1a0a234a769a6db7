package com.ng.integrations.commons.dto;

import lombok.Data;

/**
 * What every service call returns: the status code, the body (JSON text from the service, a parsed
 * tree once the controller has read it), and the token, reference id and URL where a call sets
 * them.
 */
@Data
public class ResponseDetails {
	/**
	 * Zero until a call sets it; setResponseEvent records anything but 200 as an error.
	 */
	private int responseCode;
	private Object body;
	private String authToken;
	private String refId;
	private String url;
}
