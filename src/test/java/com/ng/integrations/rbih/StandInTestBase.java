package com.ng.integrations.rbih;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.Events;
import com.ng.integrations.event.repo.EventRepository;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.net.BindException;
import java.util.Comparator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

import rbihstub.RbihStandIn;

/**
 * The service on a random port, with the RBIH stand-in of stubs/rbih on the port data.sql names.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class StandInTestBase {

	static final ObjectMapper MAPPER = new ObjectMapper();

	static RbihStandIn standIn;

	@Autowired
	TestRestTemplate rest;

	@Autowired
	@Qualifier("FintechRbihConfigurationProperties")
	FintechConfigurationProperties properties;

	@Autowired
	FintechConfigurationRepository configRepository;

	@Autowired
	EventRepository eventRepository;

	@BeforeAll
	static void startStandIn() throws Exception {
		if (standIn == null) {
			try {
				standIn = new RbihStandIn(RbihStandIn.PORT, "rbih-client", "rbih-secret");
			} catch (BindException alreadyStarted) {
				// a stand-in started with the README command answers the same way
			}
		}
	}

	/**
	 * A streamed request body would hide a 401 answer of the service behind an HttpRetryException.
	 */
	@BeforeEach
	void bufferRequestBodies() {
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		requestFactory.setOutputStreaming(false);
		rest.getRestTemplate().setRequestFactory(requestFactory);
	}

	ResponseEntity<JsonNode> call(HttpMethod method, String path, Object body, HttpHeaders headers) {
		headers.add("workitemid", "WI-7");
		headers.add("tenantId", "tenant-1");
		return rest.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class);
	}

	ResponseEntity<JsonNode> post(String path, String json) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		return call(HttpMethod.POST, path, json, headers);
	}

	/**
	 * What the stand-in received, from a 200 answer of the service.
	 */
	static JsonNode received(ResponseEntity<JsonNode> response) {
		assertEquals(200, response.getStatusCodeValue(), String.valueOf(response.getBody()));
		return response.getBody().get("body");
	}

	static String header(JsonNode received, String name) {
		JsonNode values = received.path("headers").path(name);
		return values.isMissingNode() ? null : values.get(0).asText();
	}

	static JsonNode sentBody(JsonNode received) throws Exception {
		return MAPPER.readTree(received.get("body").asText());
	}

	/**
	 * The newest event of the service: completed, with the caller's work item and the req/res log.
	 */
	Events lastEvent(String serviceName) {
		Events event = eventRepository.findAll().stream().filter(e -> serviceName.equals(e.getServiceName()))
				.max(Comparator.comparing(Events::getId)).orElseThrow();
		assertEquals("success", event.getStatus());
		assertEquals("completed", event.getTransactionStatus());
		assertEquals("WI-7", event.getWorkitemId());
		assertNotNull(event.getRequest());
		assertNotNull(event.getResponse());
		return event;
	}
}
