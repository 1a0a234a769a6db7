package com.ng.integrations.commons.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * A 401 answer of a remote call; the services renew the token on it.
 */
public class RestTemplateUnauthorizedException extends ResponseStatusException {

	/**
	 * RestTemplateFactory builds this only for a 401 answer, with that answer's body as the
	 * message.
	 */
	public RestTemplateUnauthorizedException(HttpStatus statusCode, String message) {
		super(statusCode, message);
	}

	/**
	 * The status given at construction, always 401 from RestTemplateFactory.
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
