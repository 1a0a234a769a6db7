/*
 * Static helpers that fill in an event row after a call: status, messages, request type and update
 * time. They never save the row; the caller does.
 */
package com.ng.integrations.commons.utilities;

import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.event.model.Events;

import java.util.Date;

/**
 * Records the outcome of a call on its event row, as RbihServiceImpl.getAuthentication does inline.
 */
public class CommonUtility {

	public static void setResponseEvent(Events event, ResponseDetails response, String requestType) {
		event.setRequest_type(requestType);
		event.setTransactionStatus("completed");
		// Only 200 counts as success; any other code, such as 201, marks the row as an error and
		// stores the body's text, which is "null" for a null body.
		if (response.getResponseCode() == 200) {
			event.setStatus("success");
		} else {
			event.setStatus("error");
			event.setErrorMessage(String.valueOf(response.getBody()));
		}
		// A null refId keeps the one given when the row was created.
		if (response.getRefId() != null) {
			event.setRefId(response.getRefId());
		}
		event.setUpdatedAt(new Date().getTime());
	}

	/**
	 * Leaves transactionStatus as it was.
	 */
	public static void setErrorResponseEvent(Events event, Exception e, String requestType) {
		event.setErrorMessage(e.getLocalizedMessage());
		event.setUpdatedAt(new Date().getTime());
		event.setStatus("error");
		event.setErrorResponse(e.getMessage());
		event.setRequest_type(requestType);
	}
}
