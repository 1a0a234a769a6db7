package com.ng.integrations.rbih;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.rbih.mock.MockRbihResponse;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

class TokenTest extends StandInTestBase {

	static final String PAN = "{\"txncode\": \"TXN-PAN\", \"id\": \"ABCDE1234F\", \"consent-id\": \"Y\"}";

	ResponseEntity<JsonNode> token(String version) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		return call(HttpMethod.GET, "/authentication/oauth2/" + version + "/token", null, headers);
	}

	/**
	 * The stand-in answers a data call with this token only if it issued it.
	 */
	static void assertIssuedByRbih(String token) {
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth(token);
		assertEquals(200, new RestTemplate().exchange("http://localhost:8090/panverification/1.0/en", HttpMethod.GET,
				new HttpEntity<>(headers), String.class).getStatusCodeValue());
	}

	void storeToken(String value) {
		FintechConfig token = new FintechConfig();
		token.setName("rbih.auth_token");
		token.setValue(value);
		configRepository.save(token);
	}

	@Test
	void tokenOnBothRoutesComesFromRbihAndDataCallsStoreIt() {
		for (String version : List.of("1.0", "1.2")) {
			JsonNode answer = received(token(version));
			assertEquals("Bearer", answer.get("token_type").asText());
			assertIssuedByRbih(answer.get("access_token").asText());
		}
		configRepository.findById("rbih.auth_token").ifPresent(configRepository::delete);
		received(post("/panverification/1.0/en", PAN));
		assertIssuedByRbih(configRepository.getRecordByName("rbih.auth_token").getValue().split("#")[0]);
	}

	@Test
	void wrongClientSecretOrUnreachableRbihAnswersAnErrorWithTheMessage() throws Exception {
		String secret = properties.getMap().put("rbih.client_secret", "not-the-secret");
		try {
			ResponseEntity<JsonNode> refused = token("1.0");
			assertEquals(400, refused.getStatusCodeValue());
			assertTrue(refused.getBody().get("message").asText().contains("invalid client credentials"));
		} finally {
			properties.getMap().put("rbih.client_secret", secret);
		}
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String url = properties.getMap().put("rbih.get_authentication.url", "http://localhost:" + closedPort + "/authentication/token");
		try {
			ResponseEntity<JsonNode> unreachable = token("1.2");
			assertEquals(400, unreachable.getStatusCodeValue());
			assertTrue(unreachable.getBody().get("message").asText().contains("Connection refused"));
		} finally {
			properties.getMap().put("rbih.get_authentication.url", url);
		}
	}

	@Test
	void staleTokenIsRenewedOnceAndAFailedRenewalAnswersItsError() {
		storeToken("stale-token#c3RhbGU=");
		assertEquals("POST", received(post("/soilhealthreport/1.0/en", "{\"txncode\": \"TXN-SOIL\", \"polygon\": \"P\"}"))
				.get("method").asText());
		String renewed = configRepository.getRecordByName("rbih.auth_token").getValue();
		assertNotEquals("stale-token#c3RhbGU=", renewed);
		assertIssuedByRbih(renewed.split("#")[0]);

		storeToken("stale-token#c3RhbGU=");
		String secret = properties.getMap().put("rbih.client_secret", "not-the-secret");
		try {
			ResponseEntity<JsonNode> refused = post("/panverification/1.2/en", PAN);
			assertEquals(400, refused.getStatusCodeValue());
			assertTrue(refused.getBody().get("message").asText().contains("invalid client credentials"));
		} finally {
			properties.getMap().put("rbih.client_secret", secret);
		}
	}

	@Test
	void mockModeAnswersTheMockFilesWithoutRbih() throws Exception {
		properties.getMap().put("rbih.mock.flag", "true");
		configRepository.findById("rbih.auth_token").ifPresent(configRepository::delete);
		try {
			assertEquals(mock("RbihGetAuthentication"), received(token("1.0")));
			assertEquals(mock("RbihVerifyBankAcc"), received(post("/verifybankaccount/1.2/en",
					"{\"txncode\": \"TXN-BANK\", \"consent-id\": \"Y\", \"ifsc\": \"SBIN0000001\", \"acctno\": \"1\"}")));
		} finally {
			properties.getMap().put("rbih.mock.flag", "false");
			configRepository.findById("rbih.auth_token").ifPresent(configRepository::delete);
		}
	}

	static JsonNode mock(String name) throws Exception {
		return MAPPER.readTree(new MockRbihResponse().getMockTextResponse(name));
	}
}
