package com.ng.integrations.commons.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * An error answer of a remote call, or a failure before it; the caller of the service gets this
 * status and message.
 */
public class RestTemplateRemoteException extends ResponseStatusException {

	/**
	 * The message becomes the reason; RestTemplateFactory passes the remote body here, which may
	 * be empty.
	 */
	public RestTemplateRemoteException(HttpStatus statusCode, String message) {
		super(statusCode, message);
	}

	/**
	 * The status given at construction, the same value as getStatus().
	 */
	public HttpStatus getStatusCode() {
		return getStatus();
	}

	/**
	 * The message alone, so that rethrowing with getMessage() does not wrap it again.
	 */
	@Override
	public String getMessage() {
		return getReason();
	}
}
