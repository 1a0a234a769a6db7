package com.ng.integrations.commons.rest;

import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import org.springframework.boot.web.client.RestTemplateBuilder;

/**
 * The RestTemplates of the calls to the loan system; they answer errors as RestTemplateFactory's do.
 */
public class InternalRestTemplateFactory extends RestTemplateFactory {

	/**
	 * The settings go to the parent, which does not keep them.
	 */
	public InternalRestTemplateFactory(RestTemplateBuilder builder, FintechConfigurationProperties properties) {
		super(builder, properties);
	}
}
