package com.ng.integrations.event.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * One row a call: what was called, for whom, how it ended, and (with the req/res log) the request
 * and response text. Times are epoch millis.
 */
@Data
@Entity
public class Events {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String serviceName;
	private String refId;
	private String workitemId;
	private String provider;
	private String tenantId;
	private String url;
	/**
	 * The underscore is part of the name; CommonUtility sets it through setRequest_type.
	 */
	private String request_type;
	private String transactionStatus;
	private String status;
	private String errorMessage;
	private String errorResponse;
	/**
	 * createdAt is set when the row is started, updatedAt each time an outcome is recorded.
	 */
	private Long createdAt;
	private Long updatedAt;
	/**
	 * Filled only when the request/response log flag is "true".
	 */
	private String request;
	private String response;
}
