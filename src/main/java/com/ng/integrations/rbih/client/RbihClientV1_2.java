/*
 * Sends HTTP requests to a remote gateway, one public method per service, and sends JSON callbacks
 * to an internal endpoint. Every gateway method first reads the mock flag from the shared
 * configuration map. In live mode it starts from createHeaders, adds its own headers, calls
 * through a RestTemplate from the "rbih" factory and copies the body and status into a new
 * ResponseDetails. In any other mode it returns a canned MockRbihResponse body with code 200. The
 * two callback methods skip both the mock flag and createHeaders. Every public method turns
 * failures into RestTemplateRemoteException or RestTemplateUnauthorizedException in the same way.
 */
package com.ng.integrations.rbih.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.rest.InternalRestTemplateFactory;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.rbih.constants.RbihConstants;
import com.ng.integrations.rbih.constants.RbihConstantsV1_2;
import com.ng.integrations.rbih.mock.MockRbihResponse;
import com.ng.integrations.rbih.request.CallBackDTO;
import com.ng.integrations.rbih.request.CallbackV2Dto;
import com.ng.integrations.rbih.request.DistTalukDTO;
import com.ng.integrations.rbih.request.EsignDto;
import com.ng.integrations.rbih.request.FarmYieldDTOV1_2;
import com.ng.integrations.rbih.request.LandRecordDTO;
import com.ng.integrations.rbih.request.LandRecordV1_3DTO;
import com.ng.integrations.rbih.request.LeinMarkingDTO;
import com.ng.integrations.rbih.request.LeinMarkingDocument;
import com.ng.integrations.rbih.request.LeinMarkingStatusDTO;
import com.ng.integrations.rbih.request.LeinMarkingTnDTO;
import com.ng.integrations.rbih.request.LeinMarkingV1_3DTO;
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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/** Rbih Client V1_2 */
@Component
public class RbihClientV1_2 {

  private static final Logger log = LoggerFactory.getLogger(RbihClientV1_2.class);

  /**
   * Supplies the flat key/value configuration that the methods read: the mock flag, base and
   * service paths, provider codes, API keys and callback credentials. getMap() is called again at
   * each use and is not cached in a field.
   */
  @Qualifier("FintechRbihConfigurationProperties")
  @Autowired
  private FintechConfigurationProperties properties;

  /**
   * Builds the templates for outbound gateway calls; each gateway method asks it for one keyed
   * "rbih" on every invocation.
   */
  @Qualifier("RestTemplateFactoryRbih")
  @Autowired
  private RestTemplateFactory restTemplateFactory;

  /**
   * Builds the templates keyed "rbih.internal", used only by callBack and callBackV2.
   */
  @Qualifier("InternalRestTemplateFactoryRbih")
  @Autowired
  private InternalRestTemplateFactory internalRestTemplateFactory;

  /**
   * Posts the e-sign request to the configured base URL joined with the e-sign path. The DTO
   * itself is the entity body, so the template's message converter serializes it, unlike
   * soilHealth, which serializes by hand. The provider header comes from the shared
   * rbih.provider.code.
   */
  public ResponseDetails esign(EsignDto eSignReqDto, Map<String, String> headers) {
    log.debug("Entering RbihClient: esign");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    // Only the exact, case-sensitive text "false" selects the live path; "true", "FALSE" or any
    // other value returns the mock. A missing key makes equals throw NullPointerException, which
    // the catch turns into a BAD_REQUEST RestTemplateRemoteException.
    if (mockFlag.equals("false")) {
      // Both values are looked up in the caller's map by exact key, and createHeaders places them
      // into the Authorization and client-id headers.
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      String baseUrl = properties.getMap().get("rbih.base.url");
      String url = properties.getMap().get("rbih.aadhaar_esign.url");
      // The two parts are joined with plain concatenation and no slash handling, so the configured
      // base and path must fit together as they are. A missing key adds the text "null" to the
      // address.
      String finalUrl = baseUrl+url;
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider", properties.getMap().get("rbih.provider.code"));
      HttpEntity<EsignDto> requestEntity = new HttpEntity<>(eSignReqDto, httpHeaders);
      // exchange returns the body as a raw String that is neither parsed nor checked here. The
      // status is copied as it is, so any non-2xx reply that the template does not turn into an
      // exception reaches the caller only through responseCode.
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(finalUrl), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      // Mock mode never reads the caller's headers or touches the network. The canned body is
      // looked up by the name "RbihAdhaarESign" and the code is fixed at 200.
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihAdhaarESign"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: esign");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: esign " + e);
      e.printStackTrace();
      // The first matching branch wins. Both custom exceptions are rebuilt from only their status
      // and message, so the original cause and stack trace do not go with them. Any other failure
      // becomes RestTemplateRemoteException with BAD_REQUEST, for example a URISyntaxException
      // from new URI or a Jackson error.
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET with no body. Transaction code, consent id, IFSC and account number all travel as
   * headers taken from the DTO, while "ts" comes from the caller's map. The address is the base
   * URL plus the rbih.verify_bank_acc.url path, joined as in esign.
   */
  public ResponseDetails verifyBankAccount(VerifyBankAccDTO dto, Map<String, String> headers) {
    log.debug("Entering RbihClient: verifyBankAccount");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      String baseUrl = properties.getMap().get("rbih.base.url");
      String url = properties.getMap().get("rbih.verify_bank_acc.url");
      String finalUrl = baseUrl+url;
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("txncode", dto.getTxncode());
      // The timestamp is copied from the caller's map as is and is not generated here.
      httpHeaders.add("ts", headers.get("ts"));
      httpHeaders.add("consent-id", dto.getConsentId());
      httpHeaders.add("ifsc", dto.getIfsc());
      httpHeaders.add("acctno", dto.getAcctno());
      httpHeaders.add("provider", properties.getMap().get("rbih.provider.code"));
      // This entity carries headers only, so the GET has no request body.
      HttpEntity<Void> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(finalUrl), HttpMethod.GET, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihVerifyBankAcc"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: verifyBankAccount");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: verifyBankAccount " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Unlike esign, the caller supplies the full target URL, and it is used unchanged. The DTO is
   * posted as the entity body. The provider header comes from rbih.transliteration.provider.code,
   * not the shared provider code.
   */
  public ResponseDetails transliteration(TransRequestDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: transliteration");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider",properties.getMap().get("rbih.transliteration.provider.code"));
      HttpEntity<TransRequestDTO> requestEntity = new HttpEntity<>(dto, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihTransliteration"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: transliteration");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: transliteration " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Posts to a caller-supplied URL a JSON string that is built here with a new default
   * ObjectMapper. The wire format therefore follows default Jackson settings rather than the
   * template's converter. A serialization failure lands in the catch as BAD_REQUEST before any
   * request is sent.
   */
  public ResponseDetails soilHealth(SoilHealthRequestDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: soilHealth");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider",properties.getMap().get("rbih.soilhealth.provider.code"));
      String json_body = new ObjectMapper().writeValueAsString(dto);
      HttpEntity<String> requestEntity = new HttpEntity<>(json_body, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else { 
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihSoilHealthReport"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: soilHealth");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: soilHealth " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET whose inputs are all headers. The provider comes from the DTO rather than from
   * configuration, and sub-service-name comes from rbih.sub_service_name. "ts" is read from the
   * caller's map.
   */
  public ResponseDetails searchProperty(SearchPropertyDTO dto, Map<String, String> headers,
      String url) {
    log.debug("Entering RbihClient: searchProperty");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("txncode", dto.getTxncode());
      httpHeaders.add("ts", headers.get("ts"));
      httpHeaders.add("provider", dto.getProvider());
      httpHeaders.add("sub-service-name", properties.getMap().get("rbih.sub_service_name"));
      // A null lgdcode leaves the header out entirely, so no empty or "null" value is sent.
      if (dto.getLgdcode() != null) {
        httpHeaders.add("lgdcode", dto.getLgdcode());
      }
      HttpEntity<Void> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihSearchProperty"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: searchProperty");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: searchProperty " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET whose inputs (txncode, id, consent-id) are headers taken from the DTO. "ts" comes
   * from the caller's map, and provider comes from the shared rbih.provider.code.
   */
  public ResponseDetails panVerification(PanVerificationDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: panVerification");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("txncode",dto.getTxncode());
      httpHeaders.add("ts", headers.get("ts"));
      httpHeaders.add("provider", properties.getMap().get("rbih.provider.code"));
      httpHeaders.add("id", dto.getId());
      httpHeaders.add("consent-id", dto.getConsentId());
      HttpEntity<Void> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihPanVerification"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: panVerification");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: panVerification " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET that always carries txncode, ts, provider, consent-id and scope, then adds
   * location headers chosen by the DTO's provider code. Each comparison puts the literal first, so
   * a null provider matches no branch and does not throw. An unknown code behaves the same way,
   * and only the common headers go out.
   */
  public ResponseDetails landRecords(LandRecordDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: landRecords");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("txncode", dto.getTxncode());
      httpHeaders.add("ts", headers.get("ts"));
      httpHeaders.add("provider", dto.getProvider());
      httpHeaders.add("consent-id", dto.getConsentId());
      httpHeaders.add("scope", dto.getScope());
      // Provider "23" adds khasraId, distId and tehId, "9" adds villcode and uc, and "27" adds
      // distId, talukcode, ccode and khata-num. Adding a provider means adding a branch here, and
      // also in landRecordsV1_3 if that method must handle it.
      if ("23".equals(dto.getProvider())) {
        httpHeaders.add("khasraId", dto.getKhasraId());
        httpHeaders.add("distId", dto.getDistId());
        httpHeaders.add("tehId", dto.getTehId());
      } else if ("9".equals(dto.getProvider())) {
        httpHeaders.add("villcode", dto.getVillcode());
        httpHeaders.add("uc", dto.getUc());
      } else if ("27".equals(dto.getProvider())) {
        httpHeaders.add("distId", dto.getDistId());
        httpHeaders.add("talukcode", dto.getTalukcode());
        httpHeaders.add("ccode", dto.getCcode());
        httpHeaders.add("khata-num", dto.getKhataNum());
      }
      HttpEntity<Void> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLandRecordDetails"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: landRecords");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: landRecords " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Builds the same request as landRecords, with three more provider branches. For example, a DTO
   * with provider "21" sends the five common headers plus distid, tehId, villcode, khata-num and
   * plot-num, while provider "28" adds only lgdcode and surveyno.
   */
  public ResponseDetails landRecordsV1_3(LandRecordV1_3DTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: landRecordsV1_3");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("txncode", dto.getTxncode());
      httpHeaders.add("ts", headers.get("ts"));
      httpHeaders.add("provider", dto.getProvider());
      httpHeaders.add("consent-id", dto.getConsentId());
      httpHeaders.add("scope", dto.getScope());
      // createHeaders has already set "x-env-route" to "/sb"; set() keeps it a single value.
      httpHeaders.set("x-env-route","/sb");
      if ("23".equals(dto.getProvider())) {
        httpHeaders.add("khasraId", dto.getKhasraId());
        httpHeaders.add("distId", dto.getDistId());
        httpHeaders.add("tehId", dto.getTehId());
      } else if ("9".equals(dto.getProvider())) {
        httpHeaders.add("villcode", dto.getVillcode());
        httpHeaders.add("uc", dto.getUc());
      } else if ("27".equals(dto.getProvider())) {
        httpHeaders.add("distId", dto.getDistId());
        httpHeaders.add("talukcode", dto.getTalukcode());
        httpHeaders.add("ccode", dto.getCcode());
        httpHeaders.add("khata-num", dto.getKhataNum());
      } else if (RbihConstants.RBIH_PROVIDER_TN.equals(dto.getProvider())) {
        httpHeaders.add("lgdcode", dto.getLgdcode());
        httpHeaders.add("surveyno", dto.getSurveyno());
        httpHeaders.add("subdivno", dto.getSubdivno());
      } else if ("21".equals(dto.getProvider())) {
        // Spring's HttpHeaders matches names case-insensitively on lookup, but it writes the name
        // as given, so this header goes out in lower case as "distid".
        httpHeaders.add("distid", dto.getDistId());
        httpHeaders.add("tehId", dto.getTehId());
        httpHeaders.add("villcode",dto.getVillcode());
        httpHeaders.add("khata-num",dto.getKhataNum());
        httpHeaders.add("plot-num",dto.getPlotNo());
      } else if ("28".equals(dto.getProvider())) {
        httpHeaders.add("lgdcode",dto.getLgdcode());
        httpHeaders.add("surveyno",dto.getSurveyno());
      }
      HttpEntity<Void> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLandRecordDetails"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: landRecordsV1_3");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: landRecordsV1_3 " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET with the land identifiers statelrc, lgdcode, khasraid and vilglrc as headers. It
   * differs from its siblings in two ways: the provider code comes from
   * rbih.farmyeild.provider.code, spelled that way in configuration, and a fixed member id from
   * RbihConstantsV1_2 goes in x-spi-memberId.
   */
  public ResponseDetails farmYieldReport(FarmYieldDTOV1_2 dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: farmYieldReport");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("txncode", dto.getTxncode());
      // The key used here is "Ts" with a capital T, unlike the "ts" read elsewhere. Whether a
      // value stored under "ts" is found depends on the map the caller passes.
      httpHeaders.add("Ts", headers.get("Ts"));
      httpHeaders.add("provider",properties.getMap().get("rbih.farmyeild.provider.code"));
      httpHeaders.add("statelrc", dto.getStatelrc());
      httpHeaders.add("lgdcode", dto.getLgdcode());
      httpHeaders.add("khasraid", dto.getKhasraid());
      httpHeaders.add("vilglrc", dto.getVilglrc());
      httpHeaders.add("x-spi-memberId", RbihConstantsV1_2.RBIH_SP_MEMBERID_VALUE);
      HttpEntity<Void> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihFarmYieldReport"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: farmYieldReport");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: farmYieldReport " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Builds the same request as soilHealth: the same DTO type, the same soilhealth provider code
   * and hand-serialized JSON posted to the given URL. Which remote service answers depends only on
   * the url argument, and in mock mode the canned "RbihFarmIrrigation" body is returned.
   */
  public ResponseDetails farmIrrigation(SoilHealthRequestDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: farmIrrigation");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider",properties.getMap().get("rbih.soilhealth.provider.code"));
      String json_body = new ObjectMapper().writeValueAsString(dto);
      HttpEntity<String> requestEntity = new HttpEntity<>(json_body, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihFarmIrrigation"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: farmIrrigation");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: farmIrrigation " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Builds the same request as soilHealth and farmIrrigation and is again routed only by the url
   * argument. In mock mode it also returns the canned "RbihFarmIrrigation" body.
   */
  public ResponseDetails farmHealth(SoilHealthRequestDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: farmHealth");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider",properties.getMap().get("rbih.soilhealth.provider.code"));
      String json_body = new ObjectMapper().writeValueAsString(dto);
      HttpEntity<String> requestEntity = new HttpEntity<>(json_body, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihFarmIrrigation"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: farmHealth");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: farmHealth " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET for list lookups. Unlike most methods, the timestamp arrives as the ts parameter
   * rather than from the headers map. txncode, provider and option are always sent, and div-code,
   * distid and talukcode only when the DTO holds them, so one call shape covers requests that fill
   * in more or fewer of these fields.
   */
  public ResponseDetails listDist(
      DistTalukDTO Body, Map<String, String> headers, String distTalukUrl, String ts) {
    log.debug("Entering RbihClient: listDist");
    try {
      ResponseDetails rd = new ResponseDetails();
      Map<String, String> configMap = properties.getMap();
      String mockFlag = configMap.get("rbih.mock.flag");
      if (mockFlag.equals("false")) {
        String bearerToken = headers.get("BearerToken");
        String clientId = headers.get("client-id");
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
        HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
        // When this property exists, set() replaces the "api-key" already set by createHeaders.
        if (configMap.get("rbih.list_dist.api_key") != null)
          httpHeaders.set("api-key", configMap.get("rbih.list_dist.api_key"));
        httpHeaders.add("txncode", Body.getTxncode());
        httpHeaders.add("ts", ts);
        httpHeaders.add("provider", Body.getProvider());
        httpHeaders.add("option", Body.getOption());
        if(Body.getDivCode()!=null) {
        httpHeaders.add("div-code", Body.getDivCode());
        }
        if(Body.getDistId()!=null) {
        httpHeaders.add("distid", Body.getDistId());
        }
        if(Body.getTalukcode()!=null) {
        httpHeaders.add("talukcode", Body.getTalukcode());
        }
        // No body is set; the String type parameter has no effect because the entity carries only
        // headers.
        HttpEntity<String> requestEntity = new HttpEntity<>(httpHeaders);
        ResponseEntity<String> r =
            restTemplate.exchange(new URI(distTalukUrl), HttpMethod.GET, requestEntity, String.class);
        rd.setBody(r.getBody());
        rd.setResponseCode(r.getStatusCodeValue());
      } else {
        rd.setBody(new MockRbihResponse().getMockTextResponse("RbihListDist"));
        rd.setResponseCode(200);
      }
      log.debug("Exiting RbihClient: listDist");
      return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: listDist " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Posts a hand-serialized lien-marking request with a provider chosen by the caller. The
   * response is then read as JSON so that data.request-id can be returned in refId along with the
   * raw body. The api-key from createHeaders is replaced when rbih.lein_marking.api_key is
   * configured.
   */
  public ResponseDetails leinMarking(
      LeinMarkingDTO dto, Map<String, String> headers, String url, String provider) {
    log.debug("Entering RbihClient: leinMarking");
    try {
      ResponseDetails rd = new ResponseDetails();
      Map<String, String> configMap = properties.getMap();
      String mockFlag = configMap.get("rbih.mock.flag");
      if (mockFlag.equals("false")) {
        String bearerToken = headers.get("BearerToken");
        String clientId = headers.get("client-id");
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
        HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
        httpHeaders.add("provider", provider);
        // As in listDist, the property replaces the api-key from createHeaders when it exists.
        if (configMap.get("rbih.lein_marking.api_key") != null)
          httpHeaders.set("api-key", configMap.get("rbih.lein_marking.api_key"));
        String request_json = new ObjectMapper().writeValueAsString(dto);
        log.debug("request for lienMarking: " + request_json);
        HttpEntity<String> requestEntity = new HttpEntity<>(request_json, httpHeaders);
        ResponseEntity<String> r =
            restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
        String response = r.getBody();
        ObjectMapper mapper = new ObjectMapper();
        // Parsing runs only after the HTTP call has succeeded. A reply body that is not JSON
        // therefore still ends in the catch as BAD_REQUEST, although the gateway did answer. A
        // missing "data" or "request-id" field does not throw: path yields a missing node, and its
        // asText gives empty text, which becomes the refId.
        JsonNode rootNode = mapper.readTree(response);
        JsonNode dataNode = null;
        String requestId = null;
        dataNode = rootNode.path("data");
        if (dataNode != null) {
          requestId = dataNode.path("request-id").asText();
        }
        rd.setBody(r.getBody());
        rd.setRefId(requestId);
        rd.setResponseCode(r.getStatusCodeValue());
      } else {
          // The mock branch leaves refId unset.
          rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLeinMarkingV2"));
        rd.setResponseCode(200);
      }
      log.debug("Exiting RbihClient: leinMarking");
      return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: leinMarking " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Sends a GET that names the wanted document through the request-id and doc-type headers for the
   * given provider, with ts passed in separately. refId is set to the request's own txncode, not
   * to anything from the response. The mock branch leaves refId unset.
   */
  public ResponseDetails leinMarkingDocument(
      LeinMarkingDocument Body, Map<String, String> headers, String url, String ts) {
    log.debug("Entering RbihClient: leinMarkingDocument");
    try {
      ResponseDetails rd = new ResponseDetails();
      Map<String, String> configMap = properties.getMap();
      String mockFlag = configMap.get("rbih.mock.flag");
      if (mockFlag.equals("false")) {
        String bearerToken = headers.get("BearerToken");
        String clientId = headers.get("client-id");
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
        HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
        // The same optional api-key replacement as in listDist, keyed by
        // rbih.lein_marking_doc.api_key.
        if (configMap.get("rbih.lein_marking_doc.api_key") != null)
          httpHeaders.set("api-key", configMap.get("rbih.lein_marking_doc.api_key"));
        httpHeaders.add("txncode", Body.getTxncode());
        httpHeaders.add("ts", ts);
        httpHeaders.add("provider", Body.getProvider());
        httpHeaders.add("request-id", Body.getRequestId());
        httpHeaders.add("doc-type", Body.getDocType());
        HttpEntity<String> requestEntity = new HttpEntity<>(httpHeaders);
        ResponseEntity<String> r =
            restTemplate.exchange(new URI(url), HttpMethod.GET, requestEntity, String.class);
        rd.setRefId(Body.getTxncode());
        rd.setBody(r.getBody());
        rd.setResponseCode(r.getStatusCodeValue());
      } else {
          rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLeinMarkingDocument"));
        rd.setResponseCode(200);
      }
      log.debug("Exiting RbihClient: leinMarkingDocument");
      return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: leinMarkingDocument " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Posts the DTO as the entity body, so the converter serializes it and no JSON is built by hand,
   * with the caller's provider code. Unlike leinMarking, it neither parses the response nor sets a
   * refId.
   */
  public ResponseDetails leinmarkingTn(LeinMarkingTnDTO dto, Map<String, String> headers, String url, String provider) {
    log.debug("Entering RbihClient: leinmarkingTn");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider", provider);
      HttpEntity<LeinMarkingTnDTO> requestEntity = new HttpEntity<>(dto, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLeinMarkingTamilNadu"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: leinmarkingTn");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: leinmarkingTn " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Builds the same request as leinmarkingTn, here for a status DTO. The template serializes the
   * body, the provider comes from the caller, and the body and status are returned unparsed.
   */
  public ResponseDetails leinmarkingStatusTn(
      LeinMarkingStatusDTO dto, Map<String, String> headers, String url, String provider) {
    log.debug("Entering RbihClient: leinmarkingStatusTn");
    try {
    ResponseDetails rd = new ResponseDetails();
    Map<String, String> configMap = properties.getMap();
    String mockFlag = configMap.get("rbih.mock.flag");
    if (mockFlag.equals("false")) {
      String bearerToken =headers.get("BearerToken");
      String clientId = headers.get("client-id");
      RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
      HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
      httpHeaders.add("provider", provider);
      HttpEntity<LeinMarkingStatusDTO> requestEntity = new HttpEntity<>(dto, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
    } else {
      rd.setBody(
          new MockRbihResponse().getMockTextResponse("RbihLeinMarkingStatusTamilNadu"));
      rd.setResponseCode(200);
    }
    log.debug("Exiting RbihClient: leinmarkingTn");
    return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: leinmarkingTn " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Works like leinMarking, but it forwards the caller's x-sp-auth-token header and has no api-key
   * override. The response is parsed for data.request-id in the same way, and the mock branch
   * returns "RbihLeinMarkingV3" without a refId.
   */
  public ResponseDetails leinmarkingV1_3(
      LeinMarkingV1_3DTO dto, Map<String, String> headers, String url, String provider) {
    log.debug("Entering RbihClient: leinmarkingV1_3");
    try {
      ResponseDetails rd = new ResponseDetails();
      Map<String, String> configMap = properties.getMap();
      String mockFlag = configMap.get("rbih.mock.flag");
      log.debug("mockFlag: " + mockFlag);
      if (mockFlag.equals("false")) {
        String bearerToken = headers.get("BearerToken");
        String clientId = headers.get("client-id");
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
        HttpHeaders httpHeaders = createHeaders(bearerToken,clientId);
        httpHeaders.add("provider", provider);
        httpHeaders.add("x-sp-auth-token",headers.get("x-sp-auth-token"));
        String request_json = new ObjectMapper().writeValueAsString(dto);
        HttpEntity<String> requestEntity = new HttpEntity<>(request_json, httpHeaders);
          ResponseEntity<String> r =
              restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
          String response = r.getBody();
          ObjectMapper mapper = new ObjectMapper();
          JsonNode rootNode = mapper.readTree(response);
          JsonNode dataNode = null;
          String requestId = null;
          dataNode = rootNode.path("data");
          if (dataNode != null) {
            requestId = dataNode.path("request-id").asText();
          }
          rd.setBody(r.getBody());
          rd.setResponseCode(r.getStatusCodeValue());
          rd.setRefId(requestId);
      } else {
          rd.setBody(new MockRbihResponse().getMockTextResponse("RbihLeinMarkingV3"));
          rd.setResponseCode(200);
      }
      log.debug("Exiting RbihClient: leinmarkingV1_3");
      return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: leinmarkingV1_3 " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Posts a JSON callback to an internal URL through the "rbih.internal" template. There is no
   * mock branch, and createHeaders is not used. Only the content type plus the clientId and
   * clientSecret from configuration are sent, and the target url is stored in the result alongside
   * the body and status.
   */
  public ResponseDetails callBack(CallBackDTO dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: callBack");
    try {
      ResponseDetails rd = new ResponseDetails();
      RestTemplate restTemplate = internalRestTemplateFactory.createRestTemplate("rbih.internal");
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setContentType(MediaType.APPLICATION_JSON);
      Map<String, String> configMap = properties.getMap();
      // These credentials come from configuration, never from the caller's map.
      httpHeaders.add("clientId", configMap.get("rbih.newgen.clientId"));
      httpHeaders.add("clientSecret", configMap.get("rbih.newgen.clientSecret"));
      String request_json = new ObjectMapper().writeValueAsString(dto);
      HttpEntity<String> requestEntity = new HttpEntity<>(request_json, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
      // Only the two callback methods record the url in the result.
      rd.setUrl(url);
      log.debug("Exiting RbihClient: callBack");
      return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: callBack " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Works like callBack for a CallbackV2Dto payload, with the same internal template, credential
   * headers, hand-serialized body and url recording.
   */
  public ResponseDetails callBackV2(CallbackV2Dto dto, Map<String, String> headers, String url) {
    log.debug("Entering RbihClient: callBackV2");
    try {
      ResponseDetails rd = new ResponseDetails();
      RestTemplate restTemplate = internalRestTemplateFactory.createRestTemplate("rbih.internal");
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setContentType(MediaType.APPLICATION_JSON);
      Map<String, String> configMap = properties.getMap();
      httpHeaders.add("clientId", configMap.get("rbih.newgen.clientId"));
      httpHeaders.add("clientSecret", configMap.get("rbih.newgen.clientSecret"));
      String request_json = new ObjectMapper().writeValueAsString(dto);
      HttpEntity<String> requestEntity = new HttpEntity<>(request_json, httpHeaders);
      ResponseEntity<String> r =
          restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity, String.class);
      rd.setBody(r.getBody());
      rd.setResponseCode(r.getStatusCodeValue());
      rd.setUrl(url);
      log.debug("Exiting RbihClient: callBackV2");
      return rd;
    } catch (Exception e) {
      log.debug("Exception RbihClient: callBackV2 " + e);
      e.printStackTrace();
      if (e instanceof RestTemplateRemoteException) {
        throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
            e.getMessage());
      } else if (e instanceof RestTemplateUnauthorizedException) {
        throw new RestTemplateUnauthorizedException(
            ((RestTemplateUnauthorizedException) e).getStatusCode(), e.getMessage());
      } else {
        throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
      }
    }
  }

  /**
   * Builds the base headers for every gateway call: JSON content type, "Bearer " plus the token,
   * the shared api-key from rbih.api_key, client-id and x-env-route "/sb". An anonymous
   * HttpHeaders subclass calls set in its initializer, so each header starts with a single value.
   * Callers that need a different api-key or route call set again, because add would leave two
   * values. A null token produces the text "Bearer null".
   */
  HttpHeaders createHeaders(String bearerToken,String clientId) {
    return new HttpHeaders() {
      {
        String authHeader = "Bearer " + bearerToken;
        set("content-type", "application/json");
        set("Authorization", authHeader);
        set("api-key", properties.getMap().get("rbih.api_key"));
        set("client-id",clientId);
        set("x-env-route","/sb");
      }
    };
  }
}
