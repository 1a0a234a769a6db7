/*
 * Loads RBIH settings from configuration rows and wraps them for REST template factory beans built
 * on the shared RestTemplateBuilder. One map holds every row whose name starts with "rbih", the
 * other every row starting with "rbih.internal". Each factory bean gets its properties by calling
 * the matching properties method directly, so the repository is queried again for it.
 */
package com.ng.integrations.rbih.config;

import com.ng.integrations.commons.rest.InternalRestTemplateFactory;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class FintechRbihConfigurationInitializerImpl
{
	@Autowired
	private RestTemplateBuilder builder;

	@Autowired
	private FintechConfigurationRepository repository;

	private static final Logger log = LoggerFactory.getLogger(FintechRbihConfigurationInitializerImpl.class);

	@Bean(name = "FintechRbihConfigurationProperties")
	public FintechConfigurationProperties setFintechRbihConfigurationProperties()
	{
		FintechConfigurationProperties configProperties = new FintechConfigurationProperties();
		// The prefix match also returns every rbih.internal row, so the internal settings end up
		// in this map too; an empty result leaves an empty map.
		List<FintechConfig> list = repository.findByNameStartsWith("rbih");
		log.debug("data returned from the select query for rbih is " + list.size());
		Map<String, String> map = new HashMap<>();
		for (FintechConfig item : list)
		{
			// Row names are the map keys, so when two rows share a name the one read later
			// replaces the earlier value.
			map.put(item.getName(), item.getValue());
		}
		configProperties.setMap(map);
		return configProperties;

	}

	@Bean(name = "RestTemplateFactoryRbih")
	public RestTemplateFactory getRestTemplateFactory()
	{
		// This class is a @Component, not a @Configuration, so its @Bean methods are not proxied:
		// this call builds a new properties object instead of reusing the registered
		// FintechRbihConfigurationProperties bean.
		return new RestTemplateFactory(builder, setFintechRbihConfigurationProperties());
	}

	// ---------------Internal Call configuration---------------

	@Bean(name = "InternalFintechRbihConfigurationProperties")
	public FintechConfigurationProperties setInternalFintechRbihConfigurationProperties()
	{
		FintechConfigurationProperties configProperties = new FintechConfigurationProperties();
		List<FintechConfig> list = repository.findByNameStartsWith("rbih.internal");
		log.debug("data returned from the select query for rbih.internal is " + list.size());
		Map<String, String> map = new HashMap<>();
		for (FintechConfig item : list)
		{
			map.put(item.getName(), item.getValue());
		}
		configProperties.setMap(map);
		return configProperties;
	}

	@Bean(name = "InternalRestTemplateFactoryRbih")
	public InternalRestTemplateFactory getInternalRestTemplateFactory()
	{
		// Same direct call as above, here with only the rbih.internal rows.
		return new InternalRestTemplateFactory(builder, setInternalFintechRbihConfigurationProperties());
	}
}
