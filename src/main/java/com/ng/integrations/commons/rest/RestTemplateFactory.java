package com.ng.integrations.commons.rest;

import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Builds the RestTemplates of the outbound calls. An error answer becomes an exception carrying its
 * status and body: RestTemplateUnauthorizedException for 401, RestTemplateRemoteException for the
 * rest.
 */
public class RestTemplateFactory {

	private final RestTemplateBuilder builder;

	/**
	 * The settings are not needed to build the template: every call is given its whole URL.
	 */
	public RestTemplateFactory(RestTemplateBuilder builder, FintechConfigurationProperties properties) {
		this.builder = builder;
	}

	/**
	 * The name is not used. RestTemplateBuilder returns a new copy per setting, so the shared
	 * builder is left unchanged and each call gets its own template.
	 */
	public RestTemplate createRestTemplate(String name) {
		// The supplier runs when the template is built, so every template gets a fresh request
		// factory.
		return builder.requestFactory(() -> {
			SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
			// A streamed body hides a 401 answer behind an HttpRetryException.
			requestFactory.setOutputStreaming(false);
			return requestFactory;
		}).errorHandler(new DefaultResponseErrorHandler() {
			// Only handleError is replaced; the inherited hasError still treats 4xx and 5xx
			// answers as errors.
			@Override
			public void handleError(ClientHttpResponse response) throws IOException {
				HttpStatus status = response.getStatusCode();
				// The body is read in full before throwing; an empty body gives an empty message.
				String body = StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8);
				if (status == HttpStatus.UNAUTHORIZED) {
					throw new RestTemplateUnauthorizedException(status, body);
				}
				throw new RestTemplateRemoteException(status, body);
			}
		}).build();
	}
}
