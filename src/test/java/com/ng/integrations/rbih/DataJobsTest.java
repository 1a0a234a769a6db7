/*
 * Drives each RBIH data job through the service's routes and checks what the upstream got (method,
 * path, headers, body), the answer, and the event row the call left. The static helpers here are
 * reused by SignatureTest. Most jobs run for 1.0 and 1.2. Some tests change the shared properties
 * map and put the old value back in a finally block, so a failed assertion doesn't leak the change
 * into later tests.
 */
package com.ng.integrations.rbih;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Each job through its controllers to the RBIH stand-in: what RBIH received, the answer, and the
 * event row.
 */
class DataJobsTest extends StandInTestBase {

	/**
	 * Where a loop over these checks the path, the 1.2 call is still expected at the upstream's
	 * 1.0 path; the version shows only in meta.ver or in extra headers.
	 */
	static final List<String> VERSIONS = List.of("1.0", "1.2");

	/**
	 * Checks method, path and headers; a null value is a header that must not be sent.
	 */
	static JsonNode assertReceived(ResponseEntity<JsonNode> answer, String method, String path, Object... headers) {
		// received(answer) gives the request as the upstream saw it, as JSON with method, path and
		// headers.
		JsonNode received = received(answer);
		assertEquals(method, received.get("method").asText());
		assertEquals(path, received.get("path").asText());
		// The header arguments are name/value pairs, so the loop steps by two. For example
		// ("provider", "106", "lgdcode", null) expects provider to be 106 and no lgdcode header.
		// An odd count runs past the end of the array.
		for (int i = 0; i < headers.length; i += 2) {
			// The header name is the assertion message, so a failure says which header was wrong.
			assertEquals(headers[i + 1], header(received, (String) headers[i]), (String) headers[i]);
		}
		return received;
	}

	/**
	 * The header was sent once, with this value.
	 */
	static void assertSentOnce(JsonNode received, String name, String value) {
		// Comparing against a one-element list catches both a wrong value and a header sent twice,
		// which a first-value lookup would hide.
		assertEquals(List.of(value), MAPPER.convertValue(received.get("headers").get(name), List.class), name);
	}

	/**
	 * Only for POST jobs whose body has a meta block. ver must echo the route's version (1.2 stays
	 * 1.2 even though the path is 1.0). ts must be JSON text, because textValue() gives null for a
	 * number node.
	 */
	static void assertMeta(JsonNode sent, String version, String txncode) {
		assertEquals(version, sent.get("meta").get("ver").asText());
		assertEquals(txncode, sent.get("meta").get("txncode").asText());
		assertNotNull(sent.get("meta").get("ts").textValue());
	}

	/**
	 * Bank account verification goes out as a GET with its fields moved into headers. Only the 1.2
	 * route adds provider 106; the 1.0 route must not send a provider header.
	 */
	@Test
	void verifyBankAccount() {
		String body = "{\"txncode\": \"TXN-BANK\", \"consent-id\": \"Y\", \"ifsc\": \"SBIN0000001\", \"acctno\": \"12345678\"}";
		for (String version : VERSIONS) {
			JsonNode received = assertReceived(post("/verifybankaccount/" + version + "/en", body), "GET",
					"/verifybankaccount/1.0/en", "txncode", "TXN-BANK", "consent-id", "Y", "ifsc", "SBIN0000001",
					"acctno", "12345678", "provider", version.equals("1.2") ? "106" : null);
			// The service makes the ts header itself, so only its presence is checked.
			assertNotNull(header(received, "ts"));
			// Each call must have left an event row under this service name.
			lastEvent("RbihVerifyBankAcc");
		}
	}

	@Test
	void transliterate() throws Exception {
		// The service Base64-encodes the input text before sending it, so the expected value is
		// encoded the same way.
		String encoded = Base64.getEncoder().encodeToString("namaste".getBytes(StandardCharsets.UTF_8));
		for (String version : VERSIONS) {
			JsonNode sent = sentBody(assertReceived(post("/transliterate/" + version + "/hi/en",
					"{\"txncode\": \"TXN-TR\", \"input-text\": \"namaste\"}"), "POST", "/transliterate/1.0/hi/en",
					"provider", "111"));
			assertMeta(sent, version, "TXN-TR");
			assertEquals(encoded, sent.get("data").get("input-text").asText());
			// This job's hmac is the SHA-256 hex of the text "{input-text:<encoded>}", with braces
			// and a colon but no quotes.
			assertEquals(DigestUtils.sha256Hex("{input-text:" + encoded + "}"), sent.get("hmac").asText());
			// The event keeps the full upstream URL, host and port included, and it points at the
			// 1.0 path for the 1.2 route too.
			assertEquals("http://localhost:8090/transliterate/1.0/hi/en", lastEvent("RbihTransliteration").getUrl());
		}
	}

	@Test
	void soilHealthReport() throws Exception {
		for (String version : VERSIONS) {
			JsonNode sent = sentBody(assertReceived(post("/soilhealthreport/" + version + "/en",
					"{\"txncode\": \"TXN-SOIL\", \"polygon\": \"POLYGON((1 1,2 2,3 1,1 1))\"}"), "POST",
					"/soilhealthreport/1.0/en", "provider", "105"));
			assertMeta(sent, version, "TXN-SOIL");
			// Unlike transliteration, the polygon is sent as given, with no encoding.
			assertEquals("POLYGON((1 1,2 2,3 1,1 1))", sent.get("data").get("polygon").asText());
			// The hmac covers the raw polygon, spaces and parentheses included, in the same
			// "{name:value}" form.
			assertEquals(DigestUtils.sha256Hex("{polygon:POLYGON((1 1,2 2,3 1,1 1))}"), sent.get("hmac").asText());
			lastEvent("RbihSoilHealthReport");
		}
	}

	/**
	 * The mr call sends lgdcode and the sub-service-name header. The 1.2 call, without lgdcode,
	 * still goes to the 1.0 path.
	 */
	@Test
	void searchPropertySendsLgdcodeOnlyWhenGiven() {
		assertReceived(post("/searchpropertydetails/1.0/mr", "{\"txncode\": \"TXN-PROP\", \"provider\": \"12\", \"lgdcode\": \"272829\"}"),
				"GET", "/searchpropertydetails/1.0/mr", "txncode", "TXN-PROP", "provider", "12", "lgdcode", "272829",
				"sub-service-name", "property-details");
		// A missing lgdcode field must mean no header at all, not an empty one.
		assertReceived(post("/searchpropertydetails/1.2/hi", "{\"txncode\": \"TXN-PROP\", \"provider\": \"12\"}"),
				"GET", "/searchpropertydetails/1.0/hi", "provider", "12", "lgdcode", null);
		lastEvent("RbihSearchProperty");
	}

	@Test
	void panVerification() {
		for (String version : VERSIONS) {
			// TokenTest.PAN is a body shared with another test class. Unlike bank verification,
			// both versions send provider 106 here.
			assertReceived(post("/panverification/" + version + "/en", TokenTest.PAN), "GET", "/panverification/1.0/en",
					"txncode", "TXN-PAN", "id", "ABCDE1234F", "consent-id", "Y", "provider", "106");
			lastEvent("RbihPanVerification");
		}
	}

	@Test
	void landRecordsSendTheHeadersOfTheirProvider() {
		// One body with every field is used for all providers, so each check shows only what that
		// provider's mapping keeps or drops.
		String fields = "\"txncode\": \"TXN-LAND\", \"consent-id\": \"Y\", \"scope\": \"owner\", \"khasraId\": \"K1\", "
				+ "\"distId\": \"D1\", \"tehId\": \"T1\", \"villcode\": \"V1\", \"talukcode\": \"TK1\", \"ccode\": \"C1\", "
				+ "\"khata-num\": \"KN1\"";
		for (String version : VERSIONS) {
			String path = "/landownerdetails/" + version + "/mr";
			// Provider 23 sends khasraid, distid and tehid, but no villcode.
			assertReceived(post(path, "{" + fields + ", \"provider\": \"23\", \"uc\": \"U1\"}"), "GET",
					"/landownerdetails/1.0/mr", "provider", "23", "consent-id", "Y", "scope", "owner", "khasraid", "K1",
					"distid", "D1", "tehid", "T1", "villcode", null);
			// Provider 9 sends villcode and uc, but no khasraid.
			assertReceived(post(path, "{" + fields + ", \"provider\": \"9\", \"uc\": \"U1\"}"), "GET",
					"/landownerdetails/1.0/mr", "villcode", "V1", "uc", "U1", "khasraid", null);
			// Provider 27 sends distid, talukcode, ccode and khata-num, but no uc.
			assertReceived(post(path, "{" + fields + ", \"provider\": \"27\", \"uc\": \"U1\"}"), "GET",
					"/landownerdetails/1.0/mr", "distid", "D1", "talukcode", "TK1", "ccode", "C1", "khata-num", "KN1",
					"uc", null);
			lastEvent("RbihLandRecordDetails");
		}
		// Version 1.3 keeps its own upstream path and adds lgdcode, surveyno, subdivno and plotNo.
		// Each call below closes the string with its provider.
		String v13 = "{" + fields + ", \"lgdcode\": \"L1\", \"surveyno\": \"S1\", \"subdivno\": \"SD1\", \"plotNo\": \"P1\", \"provider\": ";
		// Provider 33 sends lgdcode, surveyno and subdivno without khasraid, and sends x-env-route
		// as /sb exactly once.
		assertSentOnce(assertReceived(post("/landownerdetails/1.3/mr", v13 + "\"33\"}"), "GET", "/landownerdetails/1.3/mr",
				"lgdcode", "L1", "surveyno", "S1", "subdivno", "SD1", "khasraid", null), "x-env-route", "/sb");
		// Provider 21 sends distid, tehid, villcode and khata-num, turns plotNo into plot-num, and
		// leaves out lgdcode.
		assertReceived(post("/landownerdetails/1.3/mr", v13 + "\"21\"}"), "GET", "/landownerdetails/1.3/mr",
				"distid", "D1", "tehid", "T1", "villcode", "V1", "khata-num", "KN1", "plot-num", "P1", "lgdcode", null);
		// Provider 28 sends lgdcode and surveyno but not subdivno.
		assertReceived(post("/landownerdetails/1.3/mr", v13 + "\"28\"}"), "GET", "/landownerdetails/1.3/mr",
				"lgdcode", "L1", "surveyno", "S1", "subdivno", null);
		// The 1.3 calls are recorded under a service name of their own.
		lastEvent("RbihLandRecordDetailsV1.3");
	}

	@Test
	void farmYieldReport() {
		String body = "{\"txncode\": \"TXN-FY\", \"statelrc\": \"S1\", \"lgdcode\": \"L1\", \"khasraid\": \"K1\", \"vilglrc\": \"VG1\"}";
		// The vilglrc pair is cut from the body, and the 1.0 call must then send no vilglrc
		// header.
		JsonNode received = assertReceived(post("/farmyieldreport/1.0/hi", body.replace(", \"vilglrc\": \"VG1\"", "")),
				"GET", "/farmyieldreport/1.0/hi", "provider", "104", "txncode", "TXN-FY", "statelrc", "S1",
				"lgdcode", "L1", "khasraid", "K1", "vilglrc", null);
		assertNotNull(header(received, "ts"));
		// With vilglrc given, the 1.2 call sends it plus x-spi-memberid, still at the 1.0 path
		// with provider 104.
		received = assertReceived(post("/farmyieldreport/1.2/hi", body), "GET", "/farmyieldreport/1.0/hi",
				"provider", "104", "vilglrc", "VG1", "x-spi-memberid", "12344555");
		assertNotNull(header(received, "ts"));
		lastEvent("RbihFarmYieldReport");
	}

	/**
	 * Shared by the irrigation and health reports, which differ only in route and event name. Both
	 * POST the raw polygon with provider 105. The hmac is not checked here.
	 */
	void farmReport(String route, String event) throws Exception {
		for (String version : VERSIONS) {
			JsonNode sent = sentBody(assertReceived(post("/" + route + "/" + version + "/hi",
					"{\"txncode\": \"TXN-FARM\", \"polygon\": \"POLYGON((5 5,6 6,7 5,5 5))\"}"), "POST",
					"/" + route + "/1.0/hi", "provider", "105"));
			assertMeta(sent, version, "TXN-FARM");
			assertEquals("POLYGON((5 5,6 6,7 5,5 5))", sent.get("data").get("polygon").asText());
			lastEvent(event);
		}
	}

	@Test
	void farmIrrigationReport() throws Exception {
		farmReport("farmirrigationreport", "RbihFarmIrrigation");
	}

	@Test
	void farmHealthReport() throws Exception {
		farmReport("farmhealthreport", "RbihFarmHealth");
	}

	@Test
	void listDistrictsTaluksVillages() {
		String body = "{\"txncode\": \"TXN-LIST\", \"option\": \"taluk\", \"provider\": \"27\", \"distId\": \"D9\"}";
		// The service route spells the version "v1.2", but the upstream path is plain 1.2; the 1.0
		// route stays at 1.0.
		for (String[] route : new String[][] { { "1.0", "1.0" }, { "v1.2", "1.2" } }) {
			// With option taluk and provider 27, only distid goes out of the optional headers;
			// div-code and talukcode must not be sent.
			JsonNode received = assertReceived(post("/listdisttalukvillage/" + route[0] + "/en", body), "GET",
					"/listdisttalukvillage/" + route[1] + "/en", "txncode", "TXN-LIST", "option", "taluk",
					"provider", "27", "distid", "D9", "div-code", null, "talukcode", null);
			// This job uses its own api key, sent exactly once.
			assertSentOnce(received, "api-key", "rbih-list-dist-api-key");
			assertNotNull(header(received, "ts"));
			lastEvent("RbihListDist");
		}
	}

	/**
	 * The lien data is shared by both lien tests and is carried upstream as the body's data block.
	 */
	static String lienData = "{\"bank-application-no\": \"BA-1\", \"khasraId\": \"K1\", \"lgdcode\": \"L1\", \"mortgage-amount\": \"500000\"}";

	@Test
	void lienMarking() throws Exception {
		// Each of the three versions is expected at its own upstream path, unlike most other jobs.
		for (String version : List.of("1.0", "1.2", "1.3")) {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.add("x-sp-auth-token", "sp-token-1");
			ResponseEntity<JsonNode> answer = call(HttpMethod.POST, "/leinmarking/" + version + "/en",
					"{\"provider\": \"23\", \"txnCode\": \"TXN-LM\", \"data\": " + lienData + "}", headers);
			JsonNode received = assertReceived(answer, "POST", "/leinmarking/" + version + "/en", "provider", "23",
					"x-sp-auth-token", version.equals("1.3") ? "sp-token-1" : null);
			// Version 1.3 uses the general api key; 1.0 and 1.2 use the lien-marking key.
			assertSentOnce(received, "api-key", version.equals("1.3") ? "rbih-api-key" : "rbih-lein-marking-api-key");
			JsonNode sent = sentBody(received);
			assertMeta(sent, version, "TXN-LM");
			assertEquals("BA-1", sent.get("data").get("bank-application-no").asText());
			// Here the hmac is the Base64 SHA-256 of the data block as Jackson serializes it, not
			// the hex "{name:value}" form used by the other jobs.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(MAPPER.writeValueAsBytes(sent.get("data")));
			assertEquals(Base64.getEncoder().encodeToString(digest), sent.get("hmac").asText());
			// For 1.2 and 1.3, the answer and the event carry as refId the request-id under data
			// in what the upstream got; 1.0 leaves both null.
			String refId = version.equals("1.0") ? null : received.get("data").get("request-id").asText();
			assertEquals(refId, answer.getBody().get("refId").textValue());
			Map<String, String> events = Map.of("1.0", "RbihLeinMarking", "1.2", "RbihLeinMarkingV2", "1.3", "RbihLeinMarkingV3");
			assertEquals(refId, lastEvent(events.get(version)).getRefId());
		}
		// With the lien-marking key removed from the shared settings, 1.0 and 1.2 must fall back
		// to the general api key. remove returns the old value so it can be restored.
		String key = properties.getMap().remove("rbih.lein_marking.api_key");
		try {
			for (String version : VERSIONS) {
				assertSentOnce(received(post("/leinmarking/" + version + "/en", "{\"provider\": \"23\", \"txnCode\": \"TXN-LM\", \"data\": "
						+ lienData + "}")), "api-key", "rbih-api-key");
			}
		} finally {
			properties.getMap().put("rbih.lein_marking.api_key", key);
		}
	}

	@Test
	void lienMarkingDocument() {
		// Lien-marking document is a GET with every field sent as a header and its own api key.
		String body = "{\"provider\": \"23\", \"txncode\": \"TXN-DOC\", \"request-id\": \"REQ-1\", \"doc-type\": \"lien-letter\"}";
		for (String[] route : new String[][] { { "1.0", "1.0" }, { "v1.2", "1.2" } }) {
			ResponseEntity<JsonNode> answer = post("/leinmarkingdocument/" + route[0] + "/en", body);
			assertSentOnce(assertReceived(answer, "GET", "/leinmarkingdocument/" + route[1] + "/en", "provider", "23",
					"txncode", "TXN-DOC", "request-id", "REQ-1", "doc-type", "lien-letter"), "api-key", "rbih-lein-marking-doc-api-key");
			// The answer's refId is the txncode on the v1.2 route and null on 1.0.
			assertEquals(route[1].equals("1.2") ? "TXN-DOC" : null, answer.getBody().get("refId").textValue());
			lastEvent("RbihLeinMarkingDocument");
		}
	}

	@Test
	void tamilNaduLienMarkingAndItsStatus() throws Exception {
		// The Tamil Nadu route is 1.3 only, and the service sets provider 33 itself; the caller's
		// body carries none.
		JsonNode sent = sentBody(assertReceived(post("/leinmarking/1.3/en/tamilNadu",
				"{\"txnCode\": \"TXN-TN\", \"data\": {\"grains-id\": \"G1\", \"loan-application-no\": \"LA-1\"}}"),
				"POST", "/leinmarking/1.3/en/tamilNadu", "provider", "33"));
		assertMeta(sent, "1.3", "TXN-TN");
		assertEquals("LA-1", sent.get("data").get("loan-application-no").asText());
		lastEvent("RbihLeinMarkingTamilNadu");

		sent = sentBody(assertReceived(post("/leinmarkingstatus/1.3/en/tamilNadu",
				"{\"txnCode\": \"TXN-TNS\", \"data\": {\"grains-id\": \"G1\", \"village-lgd-code\": 604}}"),
				"POST", "/leinmarkingstatus/1.3/en/tamilNadu", "provider", "33"));
		assertMeta(sent, "1.3", "TXN-TNS");
		// The numeric field must reach the upstream with the value 604.
		assertEquals(604, sent.get("data").get("village-lgd-code").asInt());
		lastEvent("RbihLeinMarkingStatusTamilNadu");
	}

	@Test
	void lienMarkingCallbacksReachTheLoanSystem() throws Exception {
		// The callback body is forwarded as it is, the Base64 document data included.
		String body = "{\"txncode\": \"TXN-CB\", \"request-id\": \"REQ-9\", \"type\": \"lien\", \"pdf_type\": \"letter\", \"docData\": {\"doc1\": \"JVBERi0=\"}}";
		Map<String, String> routes = Map.of("/leinmarking/callBack", "RbihCallBack", "/leinmarking/1.2/callBack", "RbihCallBackV2");
		for (Map.Entry<String, String> route : routes.entrySet()) {
			// Both callback routes are forwarded as a POST to the loan system's single callback
			// path.
			JsonNode sent = sentBody(assertReceived(post(route.getKey(), body), "POST", "/los/leinmarking/callback"));
			assertEquals("REQ-9", sent.get("request-id").asText());
			assertEquals("letter", sent.get("pdf_type").asText());
			assertEquals("JVBERi0=", sent.get("docData").get("doc1").asText());
			// The event refId comes from the body's request-id.
			assertEquals("REQ-9", lastEvent(route.getValue()).getRefId());
		}
		// With a wrong client secret, the forwarded callback must come back as a 401 answer. put
		// returns the real secret so the finally block can restore it.
		String secret = properties.getMap().put("rbih.newgen.clientSecret", "not-the-secret");
		try {
			assertEquals(401, post("/leinmarking/callBack", body).getStatusCodeValue());
		} finally {
			properties.getMap().put("rbih.newgen.clientSecret", secret);
		}
	}
}
