/*
 * Sends requests to one external HTTP service and returns the raw response text in a
 * ResponseDetails. Every public method first reads "rbih.mock.flag" from the injected
 * configuration map: only the exact value "false" makes a real call, and any other value returns
 * canned text from MockRbihResponse instead. A real call starts from createHeaders, which sets
 * content type, bearer auth, api-key, client-id and a fixed route header. It then adds
 * endpoint-specific headers taken from the DTO, the caller's header map, a method parameter or
 * configuration, and sends one request through a RestTemplate obtained from the injected factory.
 * Every failure is rethrown as RestTemplateUnauthorizedException or RestTemplateRemoteException,
 * with any other exception mapped to a 400 RestTemplateRemoteException.
 */
package com.ng.integrations.rbih.client;

import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.rbih.mock.MockRbihResponse;
import com.ng.integrations.rbih.request.DistTalukDTO;
import com.ng.integrations.rbih.request.EsignDto;
import com.ng.integrations.rbih.request.FarmYieldDTO;
import com.ng.integrations.rbih.request.LandRecordDTO;
import com.ng.integrations.rbih.request.LeinMarkingDTO;
import com.ng.integrations.rbih.request.LeinMarkingDocument;
import com.ng.integrations.rbih.request.PanVerificationDTO;
import com.ng.integrations.rbih.request.SearchPropertyDTO;
import com.ng.integrations.rbih.request.SoilHealthRequestDTO;
import com.ng.integrations.rbih.request.TransRequestDTO;
import com.ng.integrations.rbih.request.VerifyBankAccDTO;

import java.net.URI;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * RBIH : this class is used to call api of RBIH
 * 
 */

@Component
public class RbihClient {

	/**
	 * Entry, exit and caught exceptions are logged at debug level only; the stack trace also goes
	 * to standard error through printStackTrace.
	 */
	private static final Logger log = LoggerFactory.getLogger(RbihClient.class);

	/**
	 * Configuration map used by every method. The mock flag, base URL and paths, provider codes,
	 * api keys and the sub-service name are all looked up through getMap() during each call rather
	 * than being copied into fields.
	 */
	@Qualifier("FintechRbihConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;

	/**
	 * Source of the RestTemplate. Each real call asks it for the "rbih" template instead of
	 * keeping one in a field.
	 */
	@Qualifier("RestTemplateFactoryRbih")
	@Autowired
	private RestTemplateFactory restTemplateFactory;

	/**
	 * POSTs the e-sign DTO as the JSON body. It is one of only two methods that build the URL from
	 * configuration; the rest take a full url from the caller. Only "BearerToken" and "client-id"
	 * are read from the headers map here.
	 */
	public ResponseDetails esign(EsignDto eSignReqDto, Map<String, String> headers) {

		log.debug("Entering RbihClient: esign");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			// A missing flag leaves mockFlag null, so equals throws a NullPointerException. The
			// catch block turns that into a 400 RestTemplateRemoteException, and neither path
			// runs.
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				// Keys are matched exactly as written. An absent key yields null, and
				// createHeaders then sends the literal text "Bearer null" as the Authorization
				// value.
				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				String baseUrl = properties.getMap().get("rbih.base.url");
				String url = properties.getMap().get("rbih.aadhaar_esign.url");
				// Plain string concatenation with no separator added: a base of "abc/" and a path
				// of "def" give "abc/def", while "abc" and "def" give "abcdef". The two config
				// values must therefore carry the slash between them.
				String finalUrl = baseUrl + url;

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				// add, not set, because createHeaders never sets "provider"; this method uses the
				// general provider code rather than an endpoint-specific one.
				httpHeaders.add("provider", properties.getMap().get("rbih.provider.code"));

				HttpEntity<EsignDto> requestEntity = new HttpEntity<EsignDto>(eSignReqDto, httpHeaders);

				// new URI throws URISyntaxException for a malformed string. That is a checked
				// exception, so it lands in the generic branch of the catch and surfaces as 400.
				ResponseEntity<String> r = restTemplate.exchange(new URI(finalUrl), HttpMethod.POST, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				// The recorded code is always 200 rather than the status held in r. A 201 or 204
				// from the service would therefore also reach the caller as 200.
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				// The mock branch needs neither the headers map nor any URL config, so tests can
				// run without those keys.
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihAdhaarESign"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: esign");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: esign " + e);
			e.printStackTrace();
			// Both known exception types are rebuilt with the original status code and message, so
			// the cause and stack trace of e are not carried into the new exception. Since the
			// method declares no throws clause, both types are unchecked. Anything else, such as a
			// NullPointerException from a missing config key, becomes RestTemplateRemoteException
			// with BAD_REQUEST.
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET with no body. The account number, IFSC, consent id and transaction code all
	 * travel as request headers. The URL comes from base URL plus "rbih.verify_bank_acc.url",
	 * joined the same way as in esign.
	 */
	public ResponseDetails verifyBankAccount(VerifyBankAccDTO dto, Map<String, String> headers) {

		log.debug("Entering RbihClient: verifyBankAccount");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				String baseUrl = properties.getMap().get("rbih.base.url");
				String url = properties.getMap().get("rbih.verify_bank_acc.url");
				String finalUrl = baseUrl + url;

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("txncode", dto.getTxncode());
				// The timestamp comes from the caller's headers map under "ts". listDist and
				// leinMarkingDocument take it as a separate parameter instead.
				httpHeaders.add("ts", headers.get("ts"));
				httpHeaders.add("consent-id", dto.getConsentId());
				httpHeaders.add("ifsc", dto.getIfsc());
				httpHeaders.add("acctno", dto.getAcctno());

				// A headers-only entity; GET carries no request body here.
				HttpEntity<Void> requestEntity = new HttpEntity<Void>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(finalUrl), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihVerifyBankAcc"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: verifyBankAccount");
			return rd;
		} catch (Exception e) {
			// Failure handling matches esign: known types keep their status code and everything
			// else becomes 400.
			log.debug("Exception RbihClient: verifyBankAccount " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * POSTs the DTO as the body to a url supplied in full by the caller. The provider header comes
	 * from the transliteration-specific config key, not the general provider code used by esign.
	 */
	public ResponseDetails transliteration(TransRequestDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: transliteration");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				// This key is separate from "rbih.provider.code", so the two endpoints can be
				// pointed at different providers independently.
				httpHeaders.add("provider", properties.getMap().get("rbih.transliteration.provider.code"));

				HttpEntity<TransRequestDTO> requestEntity = new HttpEntity<TransRequestDTO>(dto, httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihTransliteration"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: transliteration");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: transliteration " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * POSTs the soil-health DTO as the body to the caller's url. farmIrrigation and farmHealth
	 * build their requests the same way.
	 */
	public ResponseDetails soilHealth(SoilHealthRequestDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: soilHealth");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				// The same config key is read by farmIrrigation and farmHealth, so changing it
				// moves all three calls together.
				httpHeaders.add("provider", properties.getMap().get("rbih.soilhealth.provider.code"));

				HttpEntity<SoilHealthRequestDTO> requestEntity = new HttpEntity<SoilHealthRequestDTO>(dto,
						httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihSoilHealthReport"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: soilHealth");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: soilHealth " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET with all inputs as headers. Here the provider comes from the DTO instead of
	 * configuration, and a fixed "sub-service-name" is added from config.
	 */
	public ResponseDetails searchProperty(SearchPropertyDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: searchProperty");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("txncode", dto.getTxncode());
				httpHeaders.add("ts", headers.get("ts"));
				httpHeaders.add("provider", dto.getProvider());
				httpHeaders.add("sub-service-name", properties.getMap().get("rbih.sub_service_name"));
				// lgdcode is optional: when the DTO value is null, the header is left out entirely
				// instead of being sent.
				if(dto.getLgdcode()!=null) {
					httpHeaders.add("lgdcode", dto.getLgdcode());
				}

				HttpEntity<Void> requestEntity = new HttpEntity<Void>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihSearchProperty"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: searchProperty");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: searchProperty " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET with the document identifier in the "id" header, alongside consent id,
	 * transaction code and the caller's "ts". The provider comes from the general config code, as
	 * in esign.
	 */
	public ResponseDetails panVerification(PanVerificationDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: panVerification");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("txncode", dto.getTxncode());
				httpHeaders.add("ts", headers.get("ts"));
				httpHeaders.add("provider", properties.getMap().get("rbih.provider.code"));
				httpHeaders.add("id", dto.getId());
				httpHeaders.add("consent-id", dto.getConsentId());

				HttpEntity<Void> requestEntity = new HttpEntity<Void>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihPanVerification"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: panVerification");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: panVerification " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET for land records. Five headers are common to every provider, and further headers
	 * depend on the provider code carried in the DTO.
	 */
	public ResponseDetails landRecords(LandRecordDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: landRecords");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("txncode", dto.getTxncode());
				httpHeaders.add("ts", headers.get("ts"));
				httpHeaders.add("provider", dto.getProvider());
				httpHeaders.add("consent-id", dto.getConsentId());
				httpHeaders.add("scope", dto.getScope());

				// The comparisons are written as literal.equals(value), so a null provider matches
				// no branch instead of throwing. Any value other than "23", "9" or "27" sends only
				// the five common headers. For example, provider "9" adds villcode and uc, while
				// provider "27" adds distId, talukcode, ccode and khata-num.
				if ("23".equals(dto.getProvider())) {
					httpHeaders.add("khasraId", dto.getKhasraId());
					httpHeaders.add("distId", dto.getDistId());
					httpHeaders.add("tehId", dto.getTehId());
				} else if ("9".equals(dto.getProvider())) {
					httpHeaders.add("villcode", dto.getVillcode());

					httpHeaders.add("uc", dto.getUc());
				} else if ("27".equals(dto.getProvider())) {
					// distId is also sent under provider "23"; under "27" it is paired with taluk,
					// ccode and khata number rather than khasra and tehId.
					httpHeaders.add("distId", dto.getDistId());
					httpHeaders.add("talukcode", dto.getTalukcode());

					httpHeaders.add("ccode", dto.getCcode());

					httpHeaders.add("khata-num", dto.getKhataNum());
				}

				HttpEntity<Void> requestEntity = new HttpEntity<Void>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLandRecordDetails"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: landRecords");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: landRecords " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET for a farm yield report. The provider comes from its own config key, and
	 * statelrc, lgdcode and khasraid are passed from the DTO without null checks, unlike the
	 * optional lgdcode in searchProperty.
	 */
	public ResponseDetails farmYieldReport(FarmYieldDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: farmYieldReport");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("txncode", dto.getTxncode());
				httpHeaders.add("ts", headers.get("ts"));
				// The key is looked up exactly as spelled here, so the configuration must use the
				// same spelling.
				httpHeaders.add("provider", properties.getMap().get("rbih.farmyeild.provider.code"));
				httpHeaders.add("statelrc", dto.getStatelrc());
				httpHeaders.add("lgdcode", dto.getLgdcode());
				httpHeaders.add("khasraid", dto.getKhasraid());

				HttpEntity<Void> requestEntity = new HttpEntity<Void>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihFarmYieldReport"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: farmYieldReport");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: farmYieldReport " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Builds exactly the same POST as soilHealth, with the same DTO type and the same provider
	 * key. Only the mock key and the log text differ.
	 */
	public ResponseDetails farmIrrigation(SoilHealthRequestDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: farmIrrigation");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("provider", properties.getMap().get("rbih.soilhealth.provider.code"));

				HttpEntity<SoilHealthRequestDTO> requestEntity = new HttpEntity<SoilHealthRequestDTO>(dto,
						httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihFarmIrrigation"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: farmIrrigation");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: farmIrrigation " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Also sends the same POST shape as soilHealth, differing only in the url the caller passes
	 * and in its log text.
	 */
	public ResponseDetails farmHealth(SoilHealthRequestDTO dto, Map<String, String> headers, String url) {
		log.debug("Entering RbihClient: farmHealth");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				httpHeaders.add("provider", properties.getMap().get("rbih.soilhealth.provider.code"));

				HttpEntity<SoilHealthRequestDTO> requestEntity = new HttpEntity<SoilHealthRequestDTO>(dto,
						httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihFarmIrrigation"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: farmHealth");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: farmHealth " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET listing place codes. The timestamp arrives as its own parameter, and the DTO is
	 * used only as a source of header values, never as a body.
	 */
	public ResponseDetails listDist(DistTalukDTO body, Map<String, String> headers, String url, String ts) {
		log.debug("Entering RbihClient: listDist");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				// createHeaders has already set api-key. When this config key exists, its value
				// replaces that api-key.
				if (configMap.get("rbih.list_dist.api_key") != null) {
					httpHeaders.set("api-key", configMap.get("rbih.list_dist.api_key"));
				}

				// option and provider are always sent, even when null; only the three code headers
				// below are conditional.
				httpHeaders.add("txncode", body.getTxncode());
				httpHeaders.add("ts", ts);
				httpHeaders.add("provider", body.getProvider());
				httpHeaders.add("option", body.getOption());
				// Each code is added only when present. For example, a DTO with distId "5" and no
				// divCode or talukcode produces a "distid" header and nothing for the other two,
				// which lets one method serve several listing levels.
				if (body.getDivCode() != null) {
					httpHeaders.add("div-code", body.getDivCode());
				}

				if (body.getDistId() != null) {
					httpHeaders.add("distid", body.getDistId());
				}

				if (body.getTalukcode() != null) {
					httpHeaders.add("talukcode", body.getTalukcode());
				}

				// The String type parameter is unused: no body is attached to this GET.
				HttpEntity<String> requestEntity = new HttpEntity<String>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihListDist"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: listDist");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: listDist " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * POSTs the DTO as the body. The provider value is passed in by the caller rather than read
	 * from config or the DTO.
	 */
	public ResponseDetails leinMarking(LeinMarkingDTO dto, Map<String, String> headers, String url, String provider) {
		log.debug("Entering RbihClient: leinMarking");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				// Added before the api-key override below; the order does not matter, since the
				// override touches only "api-key".
				httpHeaders.add("provider", provider);

				// As in listDist, a configured key replaces the api-key from createHeaders.
				if (configMap.get("rbih.lein_marking.api_key") != null) {
					httpHeaders.set("api-key", configMap.get("rbih.lein_marking.api_key"));
				}

				HttpEntity<LeinMarkingDTO> requestEntity = new HttpEntity<LeinMarkingDTO>(dto, httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLeinMarking"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: leinMarking");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: leinMarking " + e);
			// Exceptions are mapped as in every other method, so a caller sees the same two
			// exception types whichever endpoint failed.
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Sends a GET for a document linked to an earlier request. request-id and doc-type select it,
	 * and the timestamp comes from the ts parameter, as in listDist.
	 */
	public ResponseDetails leinMarkingDocument(LeinMarkingDocument body, Map<String, String> headers, String url, String ts) {
		log.debug("Entering RbihClient: leinMarkingDocument");
		try {

			ResponseDetails rd = new ResponseDetails();

			Map<String, String> configMap = properties.getMap();
			String mockFlag = configMap.get("rbih.mock.flag");
			if (mockFlag.equals("false")) {

				String bearerToken = headers.get("BearerToken");
				String clientId = headers.get("client-id");

				RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
				HttpHeaders httpHeaders = createHeaders(bearerToken, clientId);

				// Same as listDist: the api-key is replaced only when the key is configured.
				if (configMap.get("rbih.lein_marking_doc.api_key") != null) {
					httpHeaders.set("api-key", configMap.get("rbih.lein_marking_doc.api_key"));
				}

				// All five values are added without null checks, so a missing field in the DTO is
				// still sent as a header entry.
				httpHeaders.add("txncode", body.getTxncode());
				httpHeaders.add("ts", ts);
				httpHeaders.add("provider", body.getProvider());
				httpHeaders.add("request-id", body.getRequestId());
				httpHeaders.add("doc-type", body.getDocType());

				HttpEntity<String> requestEntity = new HttpEntity<String>(httpHeaders);

				ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity,
						String.class);

				rd.setBody(r.getBody());
				rd.setResponseCode(HttpStatus.OK.value());
			} else {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLeinMarkingDocument"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			log.debug("Exiting RbihClient: leinMarkingDocument");
			return rd;
		} catch (Exception e) {
			log.debug("Exception RbihClient: leinMarkingDocument " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} 
			else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			}
			else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			
			}

		}
	}

	/**
	 * Base headers shared by every real call. It is built as an anonymous HttpHeaders subclass
	 * whose instance initializer runs the set calls, so the bearer token and client id are
	 * captured from the parameters and properties through the enclosing instance. set replaces any
	 * earlier value for that name; callers then use add for new names and set only to replace
	 * "api-key". The route header is the same fixed value on every request.
	 */
	HttpHeaders createHeaders(String bearerToken, String clientId) {

		return new HttpHeaders() {
			{
				// Prefixing "Bearer " happens here, so callers must pass the bare token; a token
				// that already starts with "Bearer " would end up with the prefix twice.
				String authHeader = "Bearer " + bearerToken;
				set("content-type", "application/json");
				set("Authorization", authHeader);
				set("api-key", properties.getMap().get("rbih.api_key"));
				set("client-id", clientId);
				set("x-env-route", "/sb");
			}
		};
	}

}
