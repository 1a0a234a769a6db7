/*
 * Puts one Spring service in front of a set of remote calls, in 1.0, 1.2 and 1.3 forms, and
 * forwards lien-marking callbacks to a configured URL. Most public methods follow one path. They
 * save an event row, fetch the shared token row "rbih.auth_token" through getToken, and write the
 * bearer token, client id and sometimes a timestamp into the caller's header map. They then build
 * a hashed body where needed, call RbihClient or RbihClientV1_2, and record the outcome on the
 * event and the request/response log. On an unauthorized error they refresh the token with
 * setToken and retry once. esign stores the uploaded PDF and a "<txn>.pdf_path" row that
 * signatureAffix later reads.
 */
package com.ng.integrations.rbih.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.encryption.EncryptDecryptV5SignUtility;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.CommonUtility;
import com.ng.integrations.commons.utilities.CommonsEmbeddedFlagUtility;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.Events;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.EventRepository;
import com.ng.integrations.event.repo.FintechConfigurationRepository;
import com.ng.integrations.event.utility.EventEntityPopulator;
import com.ng.integrations.event.utility.ReqResLogUtility;
import com.ng.integrations.rbih.client.RbihClient;
import com.ng.integrations.rbih.client.RbihClientV1_2;
import com.ng.integrations.rbih.constants.RbihConstants;
import com.ng.integrations.rbih.constants.RBIHConstantsV1_3;
import com.ng.integrations.rbih.constants.RbihConstantsV1_2;
import com.ng.integrations.rbih.mock.MockRbihResponse;
import com.ng.integrations.rbih.request.CallBackDTO;
import com.ng.integrations.rbih.request.CallbackV2Dto;
import com.ng.integrations.rbih.request.DistTalukDTO;
import com.ng.integrations.rbih.request.ESignPayloadDTO;
import com.ng.integrations.rbih.request.ESignReqDTO;
import com.ng.integrations.rbih.request.EsignDto;
import com.ng.integrations.rbih.request.FarmYieldDTO;
import com.ng.integrations.rbih.request.FarmYieldDTOV1_2;
import com.ng.integrations.rbih.request.LandRecordDTO;
import com.ng.integrations.rbih.request.LandRecordV1_3DTO;
import com.ng.integrations.rbih.request.LeinMarking;
import com.ng.integrations.rbih.request.LeinMarkingDTO;
import com.ng.integrations.rbih.request.LeinMarkingDocument;
import com.ng.integrations.rbih.request.LeinMarkingStatus;
import com.ng.integrations.rbih.request.LeinMarkingStatusDTO;
import com.ng.integrations.rbih.request.LeinMarkingTn;
import com.ng.integrations.rbih.request.LeinMarkingTnDTO;
import com.ng.integrations.rbih.request.LeinMarkingV1_3;
import com.ng.integrations.rbih.request.LeinMarkingV1_3DTO;
import com.ng.integrations.rbih.request.Meta;
import com.ng.integrations.rbih.request.PanVerificationDTO;
import com.ng.integrations.rbih.request.ReqData;
import com.ng.integrations.rbih.request.SearchPropertyDTO;
import com.ng.integrations.rbih.request.SignAffixDTO;
import com.ng.integrations.rbih.request.SoilData;
import com.ng.integrations.rbih.request.SoilHealthDTO;
import com.ng.integrations.rbih.request.SoilHealthRequestDTO;
import com.ng.integrations.rbih.request.TransData;
import com.ng.integrations.rbih.request.TransRequestDTO;
import com.ng.integrations.rbih.request.TransliterationDTO;
import com.ng.integrations.rbih.request.VerifyBankAccDTO;
import com.ng.integrations.rbih.response.AuthTokenDTO;
import com.ng.integrations.rbih.utilites.AESEncryptionService;
import com.nsdl.esign.preverifiedNo.controller.EsignApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

@Service
public class RbihServiceImpl implements RbihService, RbihServiceV1_2 {

	private static final Logger log=LoggerFactory.getLogger(RbihServiceImpl.class);
	
	/**
	 * Supplies every configured value this service reads through getMap(): base and route URLs,
	 * the public key, client id and secret, file and certificate paths, the mock flag and the
	 * request/response log flag. Each value is looked up by its string key at call time, so a
	 * changed map takes effect on the next call.
	 */
	@Qualifier("FintechRbihConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;
	
	/**
	 * Stores the per-call event rows. The public methods save one row at the start and save it
	 * again once the outcome is known.
	 */
	@Autowired
	private EventRepository events_dao;
	
	/**
	 * Builds the RestTemplate used only by getAuthentication. Every other remote call goes through
	 * the two client beans below.
	 */
	@Qualifier("RestTemplateFactoryRbih") 
	@Autowired
	private RestTemplateFactory restTemplateFactory;
	
	/**
	 * Holds two kinds of rows, both read by name: the shared token row "rbih.auth_token", and the
	 * "<txn>.pdf_path" rows that downloadFile writes and signatureAffix reads.
	 */
	@Autowired
	private FintechConfigurationRepository configRepository;
	
	/**
	 * Turns the configured public key into the PEM form that the RSA step in getAuthentication
	 * takes.
	 */
	@Autowired
	private CommonsEmbeddedFlagUtility embeddedUtility;
	
	/**
	 * Sends the 1.0 requests. The methods that use it first fill the header map and, for most
	 * routes, pass it the full URL.
	 */
	@Autowired
	private RbihClient rbihClient;

	/**
	 * Sends the 1.2 and 1.3 requests as well as the two callback forwards.
	 */
	@Autowired
	private RbihClientV1_2 rbihClientV1_2;

	/**
	 * Writes the request and response text for an event. It is given the "rbih.req.res.flag" value
	 * on every call.
	 */
	@Autowired
	private ReqResLogUtility reqResLog;

	/**
	 * Gets a fresh access token by building a one-time session. A random AES key and IV are each
	 * RSA-encrypted with the configured public key and sent as headers, and the client id and
	 * secret go AES-encrypted with that key and IV. The returned ResponseDetails carries the raw
	 * token body. Its authToken holds the Base64 of the encrypted client id, which getToken stores
	 * after the '#'. Any failure is saved on the event and rethrown as
	 * RestTemplateRemoteException.
	 */
	@Override
	public ResponseDetails getAuthentication(Map<String, String> headersMap) {
		log.debug("Entering EKycServiceImpl:getDetails");
		// The event starts with no reference id. Its workitemid and tenantId come from the
		// caller's headers, and those are the only two entries this method reads from the map.
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihGetAuthentication",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String url=properties.getMap().get("rbih.get_authentication.url");
		log.debug("auth Token URL: "+url);
		event_obj.setUrl(url);
		// The returned entity, not event_obj, is the one updated and saved again below. Both the
		// success path and the catch write to it.
		Events response_events=events_dao.save(event_obj);
		ResponseDetails rd = new ResponseDetails();
		try {
			// With the mock flag set to "true", no request is made: a canned body comes back with
			// 200, the event keeps its first saved state and authToken stays unset. A missing flag
			// makes equals throw inside the try, which ends in the catch and leaves as a 400.
			if((properties.getMap().get("rbih.mock.flag")).equals("true")) {
				rd.setBody(new MockRbihResponse().getMockTextResponse("RbihGetAuthentication"));
				rd.setResponseCode(HttpStatus.OK.value());
			}
			else {
			// A new RestTemplate is made from the factory on each call, not shared between calls.
			RestTemplate restTemplate = restTemplateFactory.createRestTemplate("rbih");
			SecureRandom secureRandom = new SecureRandom();
			// 32 random letters or digits from SecureRandom give 32 bytes, one per ASCII
			// character. Base64-encoded, that is 44 characters, and these 44 characters are what
			// gets RSA-encrypted.
			byte[] aesKey = RandomStringUtils.random(32, 0, 0, true, true, null, secureRandom).getBytes();
			String aesKey64 = new String(Base64.encodeBase64(aesKey));
			log.debug("aesKey: "+aesKey);
			// session_token is the RSA-encrypted Base64 key. fetchDataHeaders sends it as the
			// "session-key" header.
			String session_token = EncryptDecryptV5SignUtility.encryptRSA(embeddedUtility.getPublicKeyPem(properties.getMap().get("rbih.public_key")), aesKey64);
		    log.debug("sessionKey: "+session_token);
			// The IV is built the same way from 16 random characters, which encode to 24 Base64
			// characters. Once RSA-encrypted, session_id becomes the "session-id" header.
			byte[] iv = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom).getBytes();
			String iv64 = new String(Base64.encodeBase64(iv));
			log.debug("iv: "+iv64);
			String session_id = EncryptDecryptV5SignUtility.encryptRSA(embeddedUtility.getPublicKeyPem(properties.getMap().get("rbih.public_key")), iv64);
			log.debug("session_id: "+session_id);
			String clientIdHeader=properties.getMap().get("rbih.client_id");
			log.debug("clientIdHeader: "+clientIdHeader);
			String clientSecretHeader=properties.getMap().get("rbih.client_secret");
			log.debug("clientSecretHeader loaded");
			// AESEncryptionService is given the raw key and IV bytes, not their Base64 strings.
			// Both the client id and the secret use the same key and IV.
			String clientId=AESEncryptionService.encrypt(clientIdHeader.getBytes(),iv,aesKey);
			log.debug("encrypted CLIENTid: "+clientId);
			String clientSecret=AESEncryptionService.encrypt(clientSecretHeader.getBytes(),iv,aesKey);
			log.debug("encrypted clientSecret: "+clientSecret);
			// Argument order matters here: session_id fills "session-id" and session_token fills
			// "session-key". The request carries these headers and no body.
			HttpHeaders headers = fetchDataHeaders(session_id,session_token, clientId,clientSecret);
			HttpEntity<Void> requestEntity = new HttpEntity<>(headers);
			// new URI throws for a malformed or null configured URL. Either error reaches the
			// catch and leaves as a 400.
			ResponseEntity<String> response= restTemplate.postForEntity(new URI(url), requestEntity, String.class);
			response_events.setRequest_type("sync");
			response_events.setTransactionStatus("completed");
			// Only an exact 200 marks the event as success. The body and status code are returned
			// to the caller in either case.
			if (response.getStatusCodeValue() == 200) {
				response_events.setStatus("success");
			} else {
				response_events.setStatus("error");
				response_events.setErrorMessage(response.getBody());
			}	
			response_events.setUpdatedAt(new Date().getTime());
			rd.setBody(response.getBody());
			rd.setResponseCode(response.getStatusCodeValue());
			// authToken holds the Base64 of the encrypted client id. For example, an encrypted id
			// "abc" would be kept as "YWJj"; getToken appends it after '#', and esign later sends
			// it as client-id.
			rd.setAuthToken(new String(Base64.encodeBase64(clientId.getBytes())));
			events_dao.save(response_events);
			// The whole ResponseEntity, headers and status included, is serialised as the logged
			// response. No request text is logged for the token call.
			reqResLog.saveReqRes(response_events,null,new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
		}
		} catch (Exception e) {
			// The event is marked as an error with the exception message before the rethrow, so a
			// failed token request is still recorded.
			log.error("Error in RbihServiceImpl:getAuthentication: "+e.getLocalizedMessage());
			if (response_events != null) {
				response_events.setErrorMessage(e.getLocalizedMessage());
				response_events.setUpdatedAt(new Date().getTime());
				response_events.setStatus("error");
				response_events.setErrorResponse(e.getMessage());
				response_events.setRequest_type("sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,null,e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			}
			rd.setBody(e.getLocalizedMessage());
			rd.setResponseCode(HttpStatus.BAD_GATEWAY.value());
			// A RestTemplateRemoteException keeps its own status. Anything else, such as a JSON,
			// URI or encryption error, leaves as a 400.
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST,e.getMessage());
			}
		}
		log.debug("Exiting RbihServiceImpl:getAuthentication ");
		return rd;
	}
	
	/**
	 * Builds the headers for the token request: JSON content and accept types, plus the four
	 * session and client values, each added once under its lower-case name.
	 */
	private HttpHeaders fetchDataHeaders(String sessionId,String sessionKey, String clientId,String clientSecret) {
		HttpHeaders h = new HttpHeaders();
		h.setContentType(MediaType.APPLICATION_JSON);
		h.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		h.add("session-id", sessionId);
		h.add("session-key", sessionKey);
		h.add("client-id", clientId);
		h.add("client-secret", clientSecret);
		return h;
	}

	
	// The stored value has the form "<access token>#<encoded client id>"
	private FintechConfig getToken(Map<String, String> headers) throws JsonProcessingException, JsonMappingException {
		// Returns the shared token row, and authenticates only when the row is missing or its
		// value is null. An existing value is reused as it is, however old, until a 401 leads a
		// caller to setToken. The row is saved on every call, even when nothing changed.
		FintechConfig token = configRepository.getRecordByName("rbih.auth_token");
		// On first use, a new row named "rbih.auth_token" is created and filled from a fresh
		// authentication.
		if (token == null) {
			token = new FintechConfig();
			token.setName("rbih.auth_token");
			ResponseDetails response = getAuthentication(headers);
			// The body is parsed as AuthTokenDTO. A body that is not JSON of that shape throws a
			// Jackson exception out of getToken, and the calling method's catch turns it into a
			// 400.
			AuthTokenDTO tokenDetails = new ObjectMapper().readValue(response.getBody().toString(), AuthTokenDTO.class);
			// For example, access token "T" and authToken "YWJj" give the stored value "T#YWJj",
			// which the callers split on '#'.
			token.setValue(tokenDetails.getAccess_token() + "#" + response.getAuthToken());
		}
		else if(token.getValue()==null) {
			ResponseDetails response = getAuthentication(headers);
			AuthTokenDTO tokenDetails = new ObjectMapper().readValue(response.getBody().toString(), AuthTokenDTO.class);
			token.setValue(tokenDetails.getAccess_token() + "#" + response.getAuthToken());		
		}
		configRepository.save(token);
		// Callers read only the value of this row, then split it into the bearer token and the
		// encoded client id.
		return token;
	}
	
	/**
	 * Forces a new token into the existing row, and is used by the retry branches after a 401. It
	 * reads the row and never creates one. The 401 path is reached only after getToken has run in
	 * the same call, and getToken saves the row.
	 */
	private void setToken(Map<String, String> headers) throws JsonMappingException, JsonProcessingException {	
		FintechConfig token = configRepository.getRecordByName("rbih.auth_token");
		ResponseDetails response = getAuthentication(headers);
		AuthTokenDTO tokenDetails = new ObjectMapper().readValue(response.getBody().toString(), AuthTokenDTO.class);
		token.setValue(tokenDetails.getAccess_token() + "#" + response.getAuthToken());
		// The save happens only after a new value has been parsed. If authentication or parsing
		// throws, the row keeps its old value.
		configRepository.save(token);
	}
	 /**
	  * The count controls the 401 handling. With count 0, the cached token is replaced and the call
	  * is made once more with count 1; from count 1 on, an unauthorized error is thrown back.
	  */
	 @Override
		public ResponseDetails esign(ESignReqDTO dto,Map<String, String> headersMap, int count) {
		 // Sends a PDF for e-signing. The JSON in dto.getData() becomes ESignPayloadDTO, the
		 // uploaded file is saved to disk, EsignApplication turns both into a request XML, and
		 // populateBody wraps it with meta and a hex hash. Unlike most methods here, client-id is
		 // the stored second half of the token value, not the plain configured id.
		 log.debug("Entering RbihServiceImpl:esign");
		 Events event_obj = EventEntityPopulator.createEntityRecord("RbihAdhaarESign",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		 String baseUrl=properties.getMap().get("rbih.base.url");
		 String url=properties.getMap().get("rbih.aadhaar_esign.url");
		 event_obj.setUrl(baseUrl+url);
		 Events response_events=events_dao.save(event_obj);
		 try {
			 // headersMap is the caller's map and is written to directly, so it still holds
			 // BearerToken and client-id after the call. On a retry, the new values overwrite
			 // these same entries.
			 FintechConfig token = getToken(headersMap);
				// parts[0] is the access token and parts[1] is the encoded client id, following
				// the "<token>#<id>" form of the row value.
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				headersMap.put("client-id", parts[1]);
				// dto.getData() must be JSON text matching ESignPayloadDTO. A parse failure ends
				// in the catch as a 400, before any file is written.
				ESignPayloadDTO payloadDto = new ObjectMapper().readValue(dto.getData(), ESignPayloadDTO.class);
				// Order matters: the file must be saved before the XML is built, because
				// getXmlString passes its path on. The payload's txn names both the file and its
				// config row.
				String reqXml = getXmlString(dto.getFile(), payloadDto);
				EsignDto reqBody = populateBody(payloadDto,reqXml);
				ResponseDetails response = rbihClient.esign(reqBody,headersMap);
				// From here on, the event reflects the client's answer. A thrown error skips
				// straight to the catch instead.
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:esign;");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				// On failure the request is logged with dto.toString(), whose form depends on that
				// class; on success it is logged as JSON.
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				// A RestTemplateRemoteException is rethrown with its own status. An unauthorized
				// one gets a single retry. Any other exception, such as bad payload JSON or a file
				// error, leaves as a 400.
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							// The failed attempt's event stays saved as an error, and the retry
							// opens a new event of its own. If setToken fails with anything other
							// than a JSON error, that exception leaves this method unchanged.
							setToken(headersMap);
							count=count+1;
							return esign(dto,headersMap,count);
						} catch (JsonProcessingException e1) {
							// A token body that cannot be parsed ends the call as unauthorized,
							// carrying the original error's message.
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	 }

		/**
		 * Builds the request XML. EsignApplication is given the saved PDF path, the signer options
		 * from the payload, and the configured ASP id, certificate, password, tick image and
		 * alias. The payload's txn goes both to downloadFile and as the last argument, so it links
		 * the file, its path row and the request.
		 */
		private String getXmlString(MultipartFile file, ESignPayloadDTO payloadDto) throws Exception {
			EsignApplication application = new EsignApplication();
			String filePath=downloadFile(file,payloadDto.getTxn());
			// ekycId defaults to an empty string when the payload has none, so the call below
			// always receives a non-null value.
			String ekycId="";
			if(payloadDto.getEkycID()!=null) {
			 ekycId=payloadDto.getEkycID();
			}
			String aspId =properties.getMap().get("rbih.asp_id");
			String certPath =properties.getMap().get("rbih.certificate_path");
			String certPwd =properties.getMap().get("rbih.certificate_password");
			String tickImgPath =properties.getMap().get("rbih.tick_img_path");
			String alias =properties.getMap().get("rbih.alias");
			return application.getEsignRequestXml(ekycId,filePath,aspId,
					payloadDto.getAuthMode(),payloadDto.getResponseUrl(),certPath,certPwd,
					tickImgPath,RbihConstants.RBIH_SERVER_TIME,alias,
					payloadDto.getPageNumberToInsertSignatureStamp(),payloadDto.getNameToShowOnSignatureStamp(),payloadDto.getLocationToShowOnSignatureStamp(),
					payloadDto.getReasonForSign(),payloadDto.getXCo_ordinates(),payloadDto.getYCo_ordinates(),payloadDto.getSignatureWidth(),payloadDto.getSignatureHeight(),payloadDto.getPdfPassword(),payloadDto.getTxn());
		}
		
		/**
		 * Timestamp for request meta: the current time at +05:30 minus 20 seconds, whatever the
		 * server's zone. A clock reading 10:15:40 there gives "...T10:15:20+0530"; the Z pattern
		 * writes the offset with no colon.
		 */
		private String getTs() {
			LocalDateTime currentDateTime = LocalDateTime.now(ZoneOffset.ofHoursMinutes(5, 30)).minus(20, ChronoUnit.SECONDS);
			DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
			// atOffset puts the same +05:30 back on. A LocalDateTime alone has no offset, so the Z
			// field could not be formatted from it.
			return currentDateTime.atOffset(ZoneOffset.ofHoursMinutes(5, 30)).format(customFormatter);
		}
		/**
		 * Wraps the XML in meta (txn, configured API version, timestamp), data and a hmac. The
		 * hmac is a plain SHA-256 with no key, written as 64 lowercase hex characters over the
		 * text {payload:<xml>} with no quotes. The 1.2 caller changes meta.ver afterwards; since
		 * the hash does not cover meta, that change leaves the hash as it is.
		 */
		private EsignDto populateBody(ESignPayloadDTO payloadDto, String xml) throws Exception {
			String customFormatted = getTs();
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("payload");
			sb.append(":");
			sb.append(xml);
			sb.append("}");
			// For example, XML <a/> is hashed as the string {payload:<a/>}, and the hex digest of
			// that exact text becomes hmac.
			String sha256hex = DigestUtils.sha256Hex(sb.toString());
			EsignDto reqBody = new EsignDto();
			Meta meta = new Meta();
			meta.setTxncode(payloadDto.getTxn());
			meta.setVer(properties.getMap().get("rbih.api.version"));
			meta.setTs(customFormatted);
			reqBody.setMeta(meta);
			ReqData req=new ReqData();
			req.setPayload(xml);
			reqBody.setData(req);
			reqBody.setHmac(sha256hex);
			return reqBody;
		}
		/**
		 * Saves the uploaded PDF under a directory named from txnId, then records the file's path
		 * in a new config row "<txnId>.pdf_path" for signatureAffix. Two checks keep the target
		 * inside that directory: txnId must yield a single relative path element, and the file
		 * must land directly under it.
		 */
		private String downloadFile(MultipartFile file,String txnId) throws IllegalStateException, IOException {
			// The location is the literal "rbih.download_file_path" followed by txnId and ".pdf",
			// resolved against the working directory. For example, txnId "T1" gives
			// "rbih.download_file_pathT1.pdf".
			String uploadLocation="rbih.download_file_path"+txnId+".pdf";
			Path uploadPath = Paths.get(uploadLocation);
			// For example, txnId "a/b" splits into two elements and is refused, and an absolute
			// path is refused too. A null txnId becomes "null" in the name and passes.
			if (uploadPath.isAbsolute() || uploadPath.getNameCount() != 1) {
				throw new IOException("Invalid transaction id: " + txnId);
			}
		    FintechConfig fileLocation=new FintechConfig();
		    // mkdirs makes this path a directory. The PDF is written inside it under the uploaded
		    // file's own name.
		    File uploadDirectory = new File(uploadLocation);
            if (!uploadDirectory.exists()) {
                uploadDirectory.mkdirs();
            }
            // Only the file name part is used so the upload stays inside the target directory
            Path destinationPath = Paths.get(uploadLocation, Paths.get(file.getOriginalFilename()).getFileName().toString());
            // After normalising, the parent must equal the directory itself. A file name ".."
            // normalises to a path with no parent and is refused.
            if (!uploadPath.equals(destinationPath.normalize().getParent())) {
                throw new IOException("Invalid file name: " + file.getOriginalFilename());
            }
            try (InputStream upload = file.getInputStream()) {
                // REPLACE_EXISTING lets a repeated upload with the same txn and file name
                // overwrite the earlier file. try-with-resources closes the upload stream whether
                // or not the copy succeeds.
                Files.copy(upload, destinationPath, StandardCopyOption.REPLACE_EXISTING);
            }
            // A new FintechConfig object is built on each call rather than looked up by name. The
            // returned path is the same string that is stored here.
            fileLocation.setName(txnId+".pdf_path");
            fileLocation.setValue(destinationPath.toString());
            configRepository.save(fileLocation);
		    return destinationPath.toString();
		}
		
	/**
	 * Puts the signature from an earlier e-sign response onto the PDF saved for that transaction,
	 * entirely through EsignApplication working on the local file. It takes no count and retries
	 * nothing. A missing path row, or any result other than the success text, is answered with 400
	 * rather than thrown. No URL is set on this event.
	 */
	@Override
	public ResponseDetails signatureAffix(SignAffixDTO signDto,Map<String, String> headersMap) {
		log.debug("Entering RbihServiceImpl:signatureAffix");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihSignatureAffix",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		Events response_events=events_dao.save(event_obj);
		ResponseDetails response = new ResponseDetails();
		try {
			EsignApplication application=new EsignApplication();	
			// The row "<txnId>.pdf_path" is the one downloadFile stores in the config table. When it
			// is absent, the method answers 400 itself instead of throwing.
			FintechConfig pdfRow=configRepository.getRecordByName(signDto.getTxnId()+".pdf_path");
			String pdfPath=pdfRow==null ? null : pdfRow.getValue();
			if (pdfPath==null) {
				response.setBody("{\"message\": \"pdf path not found\",\"status\":\"400 Bad Request\"}");
				response.setResponseCode(400);
				response_events.setStatus("error");
				response_events.setErrorMessage("pdf path not found");
			} else {
			String tickImgPath = properties.getMap().get("rbih.tick_img_path");
			// The path from the row is passed as the PDF to sign. The final argument is null in
			// the place where getXmlString passes the txn.
			String responseData=application.getSignOnDocument(signDto.getESignResp(),pdfPath,
						tickImgPath,RbihConstants.RBIH_SERVER_TIME,signDto.getPageNumberToInsertSignatureStamp(),
						signDto.getNameToShowOnSignatureStamp(),signDto.getLocationToShowOnSignatureStamp(),signDto.getReasonForSign(),
						signDto.getXCo_ordinates(),signDto.getYCo_ordinates(),signDto.getSignatureWidth(),
						signDto.getSignatureHeight(),signDto.getPdfPassword(),null);
			// Success needs an exact, case-sensitive match on this text. Any other string is sent
			// back as the body with 400 and stored as the event's error message.
			if("Signature Inserted Successfully".equals(responseData)) {
				response.setBody("{\"message\": \"signature affixed successfully on PDF document\",\"status\":\"200 OK\"}");
				response.setResponseCode(200);
				// Only the success branch sets the request type and transaction status. The two
				// error branches set only the status and message.
				response_events.setStatus("success");
				response_events.setRequest_type("sync");
				response_events.setTransactionStatus("completed");
			}
			else {
				response.setBody(responseData);
				response.setResponseCode(400);
				response_events.setStatus("error");
				response_events.setErrorMessage(responseData);
			}
			}
			// All three branches reach this point, so the event is saved once with whichever
			// outcome was set.
			response_events.setUpdatedAt(new Date().getTime());
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(signDto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:signatureAffix");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,signDto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			// Any exception, such as a failing EsignApplication call or a JSON error while
			// logging, leaves as a 400 unless it already carries a status.
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			}
			 else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}
	
	/**
	 * Checks a bank account. The DTO goes to the client unchanged, and the headers carry the
	 * bearer token, a "ts" timestamp, and client-id as Base64 of the plain configured id. The
	 * client is given only the DTO and headers, not the URL recorded on the event.
	 */
	@Override
	public ResponseDetails verifyBankAccount(VerifyBankAccDTO dto,Map<String, String> headersMap,int count) {
	    log.debug("Entering RbihServiceImpl:verifyBankAccount");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihVerifyBankAcc",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		 String url=properties.getMap().get("rbih.verify_bank_acc.url");
		 event_obj.setUrl(baseUrl+url);
		 Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			// The timestamp is taken after the token lookup, so time spent on a first
			// authentication does not age it.
			headersMap.put("ts", getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			// For example, a configured id "abc" is sent as "YWJj". This differs from esign, which
			// sends the encrypted id kept in the token row.
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClient.verifyBankAccount(dto,headersMap);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting Entering RbihServiceImpl:verifyBankAccount");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				// count is a local copy, and the retry passes 1. A 401 in the nested call
				// therefore takes the else branch and is thrown instead of retried again.
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return verifyBankAccount(dto,headersMap,count);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}
	
	/**
	 * Transliterates text between srclang and tgtlang, which fill the "<srclang>" and "<tgtlang>"
	 * placeholders of the configured path. The body is rebuilt by populateBody(TransliterationDTO)
	 * with Base64 input text and its hash. The full URL is passed to the client.
	 */
	@Override
	public ResponseDetails transliteration(TransliterationDTO dto,Map<String, String> headersMap,int count,String srclang,String tgtlang) {
	    log.debug("Entering RbihServiceImpl:transliteration");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihTransliteration",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		 String url=properties.getMap().get("rbih.transliteration.url");
		 // replaceFirst reads its first argument as a regex and its second as a replacement
		 // pattern. Only the first placeholder is filled, and a '$' or '\' in a language code is
		 // read as pattern syntax. A null code throws here, before any event is saved.
		 String updatedUrl = url.replaceFirst("<srclang>", srclang);
		 String finalUrl=updatedUrl.replaceFirst("<tgtlang>",tgtlang);
		 event_obj.setUrl(baseUrl+finalUrl);
		 Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				// The body is built after the headers. Its meta carries the configured API version
				// and a fresh timestamp from getTs.
				TransRequestDTO reqBody = populateBody(dto);
				// The URL sent is the filled one, so it matches the URL recorded on the event.
				ResponseDetails response = rbihClient.transliteration(reqBody,headersMap,baseUrl+finalUrl);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:transliteration");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return transliteration(dto,headersMap,count,srclang,tgtlang);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
		}
	
	/**
	 * Builds the transliteration body. Meta comes from the DTO's txncode, the configured version
	 * and getTs. The input text is Base64-encoded with the platform charset, and hmac is the
	 * lowercase hex SHA-256 over {input-text:<base64>}. The hash covers the encoded text, not the
	 * original.
	 */
	private TransRequestDTO populateBody(TransliterationDTO dto) throws Exception {
		String customFormatted = getTs();
		StringBuilder sb = new StringBuilder();
		TransRequestDTO reqBody = new TransRequestDTO();
		Meta meta = new Meta();
		meta.setTxncode(dto.getTxncode());
		meta.setVer(properties.getMap().get("rbih.api.version"));
		meta.setTs(customFormatted);
		reqBody.setMeta(meta);
		TransData req=new TransData();
		// For example, input "abc" becomes "YWJj" in the body. A null input text throws here, and
		// the caller turns that into a 400.
		req.setInputText(new String(Base64.encodeBase64(dto.getInputText().getBytes())));
		reqBody.setData(req);
		sb.append("{");
		sb.append("input-text");
		sb.append(":");
		sb.append(req.getInputText());
		sb.append("}");
		// Continuing the example, the hash is taken over the exact string {input-text:YWJj}, so it
		// is always 64 hex characters.
		String sha256hex = DigestUtils.sha256Hex(sb.toString());
		reqBody.setHmac(sha256hex);
		return reqBody;
	}
	
	/**
	 * Requests a soil health report for the DTO's polygon. populateBody(SoilHealthDTO) rebuilds
	 * the body with meta and hash, and sends it to the configured URL as it stands, with no
	 * placeholder filled and no "ts" header.
	 */
	@Override
	public ResponseDetails soilHealth(SoilHealthDTO dto,Map<String, String> headersMap,int count) {
	    log.debug("Entering RbihServiceImpl:soilHealth");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihSoilHealthReport",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		 String url=properties.getMap().get("rbih.soil_health_report.url");
		 event_obj.setUrl(baseUrl+url);
		 Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				SoilHealthRequestDTO reqBody=populateBody(dto);
				// The client receives the rebuilt request body, while the log below records the
				// caller's original DTO.
				ResponseDetails response = rbihClient.soilHealth(reqBody,headersMap,baseUrl+url);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:soilHealth");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				// setErrorResponseEvent records the exception on the event for every failure,
				// including a 401 that is about to be retried.
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return soilHealth(dto,headersMap,count);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	}
	
	/**
	 * Builds the same shape as the transliteration body, but the data holds the polygon unchanged,
	 * and the hash is over {polygon:<text>}. The text is whatever StringBuilder.append makes of
	 * the polygon value. farmIrrigation, farmHealth and their 1.2 forms reuse this builder.
	 */
	private SoilHealthRequestDTO populateBody(SoilHealthDTO dto) throws Exception {
		String customFormatted = getTs();
		StringBuilder sb = new StringBuilder();
		SoilHealthRequestDTO reqBody = new SoilHealthRequestDTO();
		Meta meta = new Meta();
		meta.setTxncode(dto.getTxncode());
		meta.setVer(properties.getMap().get("rbih.api.version"));
		meta.setTs(customFormatted);
		reqBody.setMeta(meta);
		SoilData req=new SoilData();
		req.setPolygon(dto.getPolygon());
		reqBody.setData(req);
		sb.append("{");
		sb.append("polygon");
		sb.append(":");
		// A null polygon appends as "null", so the hash is then taken over {polygon:null}.
		sb.append(req.getPolygon());
		sb.append("}");
		String sha256hex = DigestUtils.sha256Hex(sb.toString());
		reqBody.setHmac(sha256hex);
		return reqBody;
	}

	/**
	 * Searches property records with the DTO sent unchanged. "<lang>" in the configured path is
	 * filled from lang, and the headers carry the bearer token, "ts" and the Base64 client id.
	 */
	@Override
	public ResponseDetails searchProperty(SearchPropertyDTO dto, Map<String, String> headersMap, int count,String lang) {
		log.debug("Entering RbihServiceImpl:searchProperty");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihSearchProperty",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.search_property.url");
	    // As in transliteration, replaceFirst fills only the first "<lang>", and a null lang
	    // throws before the event is saved.
	    String updatedUrl = url.replaceFirst("<lang>", lang);
		 event_obj.setUrl(baseUrl+updatedUrl);
		 Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				headersMap.put("ts", getTs());
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				ResponseDetails response = rbihClient.searchProperty(dto,headersMap,baseUrl+updatedUrl);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:searchProperty");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return searchProperty(dto,headersMap,count,lang);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	}

	/**
	 * Verifies a PAN with the DTO sent as given. Like verifyBankAccount it adds "ts", but here the
	 * full unfilled URL is passed to the client.
	 */
	@Override
	public ResponseDetails panVerification(PanVerificationDTO dto, Map<String, String> headersMap, int count) {
		log.debug("Entering RbihServiceImpl:panVerification");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihPanVerification",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.pan_verification.url");
	    event_obj.setUrl(baseUrl+url);
		 Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				headersMap.put("ts", getTs());
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				// The same URL that was recorded on the event is sent, since this route has no
				// placeholders to fill.
				ResponseDetails response = rbihClient.panVerification(dto,headersMap,baseUrl+url);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:panVerification");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return panVerification(dto,headersMap,count);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	}

	/**
	 * Fetches land records for the language-filled URL. The DTO goes unchanged with "ts" in the
	 * headers, and the URL is logged at debug level before the call.
	 */
	@Override
	public ResponseDetails landRecords(LandRecordDTO dto, Map<String, String> headersMap, int count,String lang) {
		log.debug("Entering RbihServiceImpl:landRecords");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihLandRecordDetails",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.land_record.url");
	    String updatedUrl = url.replaceFirst("<lang>", lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				headersMap.put("ts", getTs());
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				// The logged URL is exactly the string passed to the client on the next line.
				log.debug("url for landRecord: "+baseUrl+updatedUrl);
				ResponseDetails response = rbihClient.landRecords(dto,headersMap,baseUrl+updatedUrl);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:landRecords");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return landRecords(dto,headersMap,count,lang);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	}

	/**
	 * Requests a farm yield report for the language-filled URL, with the DTO unchanged and "ts" in
	 * the headers. farmYieldReportV1_2 uses a different header name for the same timestamp.
	 */
	@Override
	public ResponseDetails farmYieldReport(FarmYieldDTO dto, Map<String, String> headersMap, int count,String lang) {
		log.debug("Entering RbihServiceImpl:farmYieldReport");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihFarmYieldReport",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.farm_yield_report.url");
	    String updatedUrl = url.replaceFirst("<lang>", lang);
		 event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		 try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				// This entry sits in the caller's map, so it carries over into a retry and is
				// overwritten there with a newer time.
				headersMap.put("ts", getTs());
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				ResponseDetails response = rbihClient.farmYieldReport(dto,headersMap,baseUrl+updatedUrl);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:farmYieldReport");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return farmYieldReport(dto,headersMap,count,lang);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	}

	/**
	 * "<lang>" is filled in the configured URL, and that filled URL is both recorded and called.
	 */
	@Override
	public ResponseDetails farmIrrigation(SoilHealthDTO dto, Map<String, String> headersMap, int count,String lang) {
		// Reuses SoilHealthDTO and the soil body builder, so the request carries the polygon,
		// meta, and the {polygon:...} hex hash.
		log.debug("Entering RbihServiceImpl:farmIrrigation");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihFarmIrrigation",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.farm_irrigation.url");
		String updatedUrl = url.replaceFirst("<lang>", lang);
		 event_obj.setUrl(baseUrl+updatedUrl);
		 Events response_events=events_dao.save(event_obj);
		try {
			 FintechConfig token = getToken(headersMap);
				String[] parts = token.getValue().split("#");
				headersMap.put("BearerToken", parts[0]);
				String clientId =properties.getMap().get("rbih.client_id");
				headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
				// The body is built only once the token and client id are in the headers, so a
				// token failure means no body is built.
				SoilHealthRequestDTO reqBody=populateBody(dto);
				ResponseDetails response = rbihClient.farmIrrigation(reqBody,headersMap,baseUrl+updatedUrl);
				CommonUtility.setResponseEvent(response_events,response,"sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
				log.debug("Exiting Entering RbihServiceImpl:farmIrrigation");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtility.setErrorResponseEvent(response_events, e, "sync");
				events_dao.save(response_events);
				reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
				if (e instanceof RestTemplateRemoteException) {
					throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
				} else if (e instanceof RestTemplateUnauthorizedException) {
					if (count < 1) {
						try {
							setToken(headersMap);
							count=count+1;
							return farmIrrigation(dto,headersMap,count,lang);
						} catch (JsonProcessingException e1) {
							e1.printStackTrace();
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
						}
					} else {
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
					}
				} else {
					throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
				}
			}
	}

	/**
	 * Same as farmIrrigation: the filled URL is both recorded and called.
	 */
	@Override
	public ResponseDetails farmHealth(SoilHealthDTO dto, Map<String, String> headersMap, int count,String lang) {
			// Shares the soil body and hash with farmIrrigation. Only the configured URL key, the
			// event name and the client method differ.
			log.debug("Entering RbihServiceImpl:farmHealth");
			Events event_obj = EventEntityPopulator.createEntityRecord("RbihFarmHealth",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
			String baseUrl=properties.getMap().get("rbih.base.url");
			String url=properties.getMap().get("rbih.farm_health.url");
			String updatedUrl = url.replaceFirst("<lang>", lang);
			event_obj.setUrl(baseUrl+updatedUrl);
			Events response_events=events_dao.save(event_obj);
			try {
				FintechConfig token = getToken(headersMap);
					String[] parts = token.getValue().split("#");
					headersMap.put("BearerToken", parts[0]);
					String clientId =properties.getMap().get("rbih.client_id");
					headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
					SoilHealthRequestDTO reqBody=populateBody(dto);
					ResponseDetails response = rbihClient.farmHealth(reqBody,headersMap,baseUrl+updatedUrl);
					CommonUtility.setResponseEvent(response_events,response,"sync");
					events_dao.save(response_events);
					reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
					log.debug("Exiting Entering RbihServiceImpl:farmHealth");
					return response;
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtility.setErrorResponseEvent(response_events, e, "sync");
					events_dao.save(response_events);
					reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
					if (e instanceof RestTemplateRemoteException) {
						throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
					} else if (e instanceof RestTemplateUnauthorizedException) {
						if (count < 1) {
							try {
								setToken(headersMap);
								count=count+1;
								return farmHealth(dto,headersMap,count,lang);
							} catch (JsonProcessingException e1) {
								e1.printStackTrace();
								throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
							}
						} else {
							throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
						}
					} else {
						throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
					}
				}
	}
	
	/**
	 * "<lang>" and "<ver>" are filled in the configured URL, which is recorded and called. The
	 * client gets a separate timestamp.
	 */
	@Override
	public ResponseDetails listDist(DistTalukDTO body, Map<String, String> headersMap, int count,String ver,String lang) {
		// The caller chooses the version through ver, whereas listDistV1_2 fills "<ver>" with the
		// 1.2 constant. The DTO itself goes to the client unchanged.
		log.debug("Entering RbihServiceImpl:listDist");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihListDist",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl = properties.getMap().get("rbih.base.url");
		String url = properties.getMap().get("rbih.list_dist.url");
		String updatedUrl = url.replaceFirst("<lang>", lang);
		// "<lang>" is filled first and "<ver>" second, each only at its first occurrence and each
		// read as a regex replacement.
		String finalUrl = updatedUrl.replaceFirst("<ver>", ver);
		event_obj.setUrl(baseUrl+finalUrl);
		Events response_events = events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId = properties.getMap().get("rbih.client_id"); 
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			// getTs is called at the moment of the call, so a retry sends a newer timestamp.
			ResponseDetails response = rbihClient.listDist(body,headersMap,baseUrl+finalUrl,getTs());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(body),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting Entering RbihServiceImpl:listDist");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,body.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return listDist(body,headersMap,count,ver,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
		
	}

	/**
	 * The request goes to the filled URL, as in listDist. dto.getProvider() is passed to the client
	 * separately, and the body is rebuilt with meta and hmac.
	 */
	@Override
	public ResponseDetails leinMarking(LeinMarking dto, Map<String, String> headersMap, int count,String ver,String lang) {
		// headersMap gets no "ts" entry here. The timestamp lives in the body's meta, which
		// populateBody fills.
		log.debug("Entering RbihServiceImpl:leinMarking");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihLeinMarking",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.lein_marking.url");
		String updatedUrl = url.replaceFirst("<lang>", lang);
		String finalUrl = updatedUrl.replaceFirst("<ver>", ver);
		event_obj.setUrl(baseUrl+finalUrl);
		 Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			// The logged request is the caller's LeinMarking, not this rebuilt body that is
			// actually sent.
			LeinMarkingDTO updatedBody = populateBody(dto);
			ResponseDetails response = rbihClient.leinMarking(updatedBody,headersMap,baseUrl+finalUrl,dto.getProvider());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting Entering RbihServiceImpl:leinMarking");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinMarking(dto,headersMap,count,ver,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
		
	}
	
	/**
	 * Rebuilds a lien-marking body around the caller's data. Meta gets getTs, the caller's txn
	 * code and the configured API version, and hmac is hash256 of the data as written by a default
	 * ObjectMapper. The hash covers the data only, so leinMarkingV1_2 can overwrite meta.ver
	 * afterwards without changing it.
	 */
	private LeinMarkingDTO populateBody(LeinMarking body) throws JsonProcessingException, NoSuchAlgorithmException  {
		LeinMarkingDTO dto = new LeinMarkingDTO();
		dto.setData(body.getData());
		Meta meta = new Meta();
		meta.setTs(getTs());
		meta.setTxncode(body.getTxnCode());
		meta.setVer(properties.getMap().get("rbih.api.version"));
		dto.setMeta(meta);
		// The data object is serialised on its own, without meta or hmac, and the Base64 digest of
		// that JSON text becomes hmac.
		dto.setHmac(hash256(new ObjectMapper().writeValueAsString(dto.getData())));
		return dto;
	}
	
	/**
	 * Returns the Base64 of the SHA-256 of the text's UTF-8 bytes: 32 bytes encode to 44
	 * characters ending in one '='. This differs from the DigestUtils hex digests used for the
	 * e-sign, transliteration and soil bodies, which are 64 lowercase hex characters.
	 */
	private static String hash256(String text) throws NoSuchAlgorithmException {
		// SHA-256 is a required algorithm on every Java platform, so the declared
		// NoSuchAlgorithmException does not arise in practice.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
		return new String(Base64.encodeBase64(hash));
	}

	/**
	 * Sends a lien-marking document with the DTO as given. lang and ver fill the URL placeholders,
	 * and the timestamp is a separate client argument, as in listDist.
	 */
	@Override
	public ResponseDetails leinMarkingDocument(LeinMarkingDocument dto, Map<String, String> headersMap, int count,String ver,String lang) {
		log.debug("Entering RbihServiceImpl:leinMarkingDocument");
		Events event_obj = EventEntityPopulator.createEntityRecord("RbihLeinMarkingDocument",null, headersMap.get("workitemid"),"Rbih",headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get("rbih.base.url");
		String url=properties.getMap().get("rbih.lein_marking_doc.url");
		String updatedUrl = url.replaceFirst("<lang>", lang);
		String finalUrl = updatedUrl.replaceFirst("<ver>", ver);
		event_obj.setUrl(baseUrl+finalUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			// Nothing here builds a hashed body. The DTO, the headers, the filled URL and a fresh
			// timestamp are all the client receives.
			ResponseDetails response = rbihClient.leinMarkingDocument(dto,headersMap,baseUrl+finalUrl,getTs());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting Entering RbihServiceImpl:leinMarkingDocument");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinMarkingDocument(dto,headersMap,count,ver,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
		
	}
	
	/**
	 * The 1.2 token is the same token as the 1.0 one.
	 */
	@Override
	public ResponseDetails getAuthenticationV1_2(Map<String, String> headers) {
		return getAuthentication(headers);
	}

	/**
	 * Affixing the signature involves no RBIH call, so 1.2 does what 1.0 does.
	 */
	@Override
	public ResponseDetails signatureAffixV1_2(SignAffixDTO signAffixDTO, Map<String, String> header) {
		return signatureAffix(signAffixDTO, header);
	}

	/**
	 * The 1.2 copy of esign: the same request, sent by RbihClientV1_2 with meta version 1.2.
	 */
	@Override
	public ResponseDetails esignV1_2(ESignReqDTO dto, Map<String, String> headersMap, int count) {
		// The event name, provider and URL keys come from RbihConstantsV1_2 constants rather than
		// literals. Payload parsing, the file save and the XML building are shared with esign, so
		// the same txn links the file and its path row.
		log.debug("Entering RbihServiceImpl:esignV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_AADHAAR_ESIGN,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_AADHAAR_ESIGN_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			headersMap.put("client-id", parts[1]);
			ESignPayloadDTO payloadDto = new ObjectMapper().readValue(dto.getData(), ESignPayloadDTO.class);
			String reqXml = getXmlString(dto.getFile(), payloadDto);
			EsignDto reqBody = populateBody(payloadDto,reqXml);
			// populateBody set the configured version, and it is replaced here. The hash, built
			// over the payload alone, stays the same.
			reqBody.getMeta().setVer(RbihConstantsV1_2.RBIH_VERSION);
			// client-id is still the second half of the stored token value here, as in esign.
			ResponseDetails response = rbihClientV1_2.esign(reqBody,headersMap);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:esignV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return esignV1_2(dto,headersMap,count);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 form of verifyBankAccount: the same headers and the unchanged DTO, sent through
	 * RbihClientV1_2, again with no URL argument.
	 */
	@Override
	public ResponseDetails verifyBankAccountV1_2(VerifyBankAccDTO dto, Map<String, String> headersMap, int count) {
		log.debug("Entering RbihServiceImpl:verifyBankAccountV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_VERIFY_BANK_ACC,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_VERIFY_BANK_ACC_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			headersMap.put("ts", getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			// This client is given only the DTO and headers. The base and route URL recorded on
			// the event are not passed to it.
			ResponseDetails response = rbihClientV1_2.verifyBankAccount(dto,headersMap);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:verifyBankAccountV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			// As everywhere in this class, the failure log uses toString of the DTO, while the
			// success log uses its JSON form.
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return verifyBankAccountV1_2(dto,headersMap,count);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * Fills the source and target placeholders named by the RbihConstantsV1_2 tags, builds the
	 * same body as transliteration, and replaces meta.ver with the 1.2 version before sending.
	 */
	@Override
	public ResponseDetails transliterationV1_2(TransliterationDTO dto, Map<String, String> headersMap, int count, String srclang, String tgtlang) {
		log.debug("Entering RbihServiceImpl:transliterationV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_TRANSLITERATION,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_TRANSLITERATION_URL);
		// replaceFirst reads the tag as a regex, so it matches literally only while the tag
		// contains no regex metacharacters.
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_SRCLANG_TAG, srclang);
		String finalUrl=updatedUrl.replaceFirst(RbihConstantsV1_2.RBIH_TGTLANG_TAG,tgtlang);
		event_obj.setUrl(baseUrl+finalUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			TransRequestDTO reqBody=populateBody(dto);
			// The hash over {input-text:...} is not affected by the version change, because meta
			// is not part of it.
			reqBody.getMeta().setVer(RbihConstantsV1_2.RBIH_VERSION);
			ResponseDetails response = rbihClientV1_2.transliteration(reqBody,headersMap,baseUrl+finalUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:transliterationV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return transliterationV1_2(dto,headersMap,count,srclang,tgtlang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 form of soil health: the same polygon body with meta.ver switched to the 1.2
	 * version, sent to the URL as configured.
	 */
	@Override
	public ResponseDetails soilHealthV1_2(SoilHealthDTO dto, Map<String, String> headersMap, int count) {
		log.debug("Entering RbihServiceImpl:soilHealthV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_SOIL_HEALTH,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_SOIL_HEALTH_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			SoilHealthRequestDTO reqBody=populateBody(dto);
			// The version is set after populateBody, which first wrote the configured
			// rbih.api.version into meta.
			reqBody.getMeta().setVer(RbihConstantsV1_2.RBIH_VERSION);
			ResponseDetails response = rbihClientV1_2.soilHealth(reqBody,headersMap,baseUrl+url);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:soilHealthV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return soilHealthV1_2(dto,headersMap,count);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 property search: the language tag is filled from lang, the DTO goes unchanged, and
	 * the headers include "ts".
	 */
	@Override
	public ResponseDetails searchPropertyV1_2(SearchPropertyDTO dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:searchPropertyV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_SEARCH_PROPERTY,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_SEARCH_PROPERTY_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			headersMap.put("ts", getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.searchProperty(dto,headersMap,baseUrl+updatedUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:searchPropertyV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return searchPropertyV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 PAN verification: the same headers as panVerification, with the 1.2 URL passed
	 * unfilled to RbihClientV1_2.
	 */
	@Override
	public ResponseDetails panVerificationV1_2(PanVerificationDTO dto, Map<String, String> headersMap, int count) {
		log.debug("Entering RbihServiceImpl:panVerificationV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_PAN_VERIFICATION,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_PAN_VERIFICATION_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			headersMap.put("ts", getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.panVerification(dto,headersMap,baseUrl+url);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:panVerificationV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return panVerificationV1_2(dto,headersMap,count);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 land records: a language-filled URL, the unchanged DTO and a "ts" header.
	 */
	@Override
	public ResponseDetails landRecordsV1_2(LandRecordDTO dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:landRecordsV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_LAND_RECORD,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_LAND_RECORD_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			headersMap.put("ts", getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.landRecords(dto,headersMap,baseUrl+updatedUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:landRecordsV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return landRecordsV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.3 land records take a LandRecordV1_3DTO, and read the URL key and event name from
	 * RbihConstants. The base URL, provider and language tag still come from RbihConstantsV1_2,
	 * and the request goes to RbihClientV1_2.landRecordsV1_3.
	 */
	@Override
	public ResponseDetails landRecordsV1_3(LandRecordV1_3DTO dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:landRecordsV1_3");
		// The event name is the 1.3 constant, while the provider recorded is the same 1.2 provider
		// the other V1_2 methods use.
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_LAND_RECORD_V1_3,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstants.RBIH_LAND_RECORD_V1_3_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			headersMap.put("ts", getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.landRecordsV1_3(dto,headersMap,baseUrl+updatedUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:landRecordsV1_3");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return landRecordsV1_3(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * Tamil Nadu lien marking goes to provider RBIH_PROVIDER_TN with meta version 1.3;
	 * the callerClientId argument is not sent.
	 */
	@Override
	public ResponseDetails leinmarkingTn(LeinMarkingTn dto, Map<String, String> headersMap, int count, String callerClientId) {
		// populateBody(LeinMarkingTn) builds the body, so meta.ver is already 1.3 and needs no
		// later override. The configured URL is used with no placeholders filled.
		log.debug("Entering RbihServiceImpl:leinmarkingTn");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_LEIN_MARKING_TN,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstants.RBIH_LEIN_MARKING_TN_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			LeinMarkingTnDTO reqBody = populateBody(dto);
			// The provider is a fixed constant rather than taken from the DTO, so every call
			// through this method names the same provider.
			ResponseDetails response = rbihClientV1_2.leinmarkingTn(reqBody,headersMap,baseUrl+url,RbihConstants.RBIH_PROVIDER_TN);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:leinmarkingTn");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinmarkingTn(dto,headersMap,count,callerClientId);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * Asks for the status of a lien marking. The body is rebuilt with 1.3 meta and the data hash,
	 * and goes to the same fixed provider as leinmarkingTn. callerClientId is only carried into
	 * the retry.
	 */
	@Override
	public ResponseDetails leinmarkingStatusTn(LeinMarkingStatus dto, Map<String, String> headersMap, int count, String callerClientId) {
		log.debug("Entering RbihServiceImpl:leinmarkingStatusTn");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_LEIN_MARKING_TN_STATUS,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstants.RBIH_LEIN_MARKING_TN_STATUS_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			// The status body's hmac is hash256 over the JSON of the caller's data, as in the
			// other lien-marking builders.
			LeinMarkingStatusDTO reqBody = populateBody(dto);
			ResponseDetails response = rbihClientV1_2.leinmarkingStatusTn(reqBody,headersMap,baseUrl+url,RbihConstants.RBIH_PROVIDER_TN);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:leinmarkingStatusTn");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinmarkingStatusTn(dto,headersMap,count,callerClientId);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The provider comes from the body; the caller's x-sp-auth-token header goes on to RBIH.
	 */
	@Override
	public ResponseDetails leinmarkingV1_3(LeinMarkingV1_3 dto, Map<String, String> headersMap, int count, String callerClientId) {
		// Follows the same build as leinmarkingTn, but sends to the URL under RBIHConstantsV1_3's
		// key. The body hash again covers the data only.
		log.debug("Entering RbihServiceImpl:leinmarkingV1_3");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_LEIN_MARKING_V3,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RBIHConstantsV1_3.RBIH_LEIN_MARKINGV1_3_URL);
		event_obj.setUrl(baseUrl+url);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			LeinMarkingV1_3DTO reqBody = populateBody(dto);
			// Here the provider argument varies per request, unlike the two TN methods, which pass
			// a constant.
			ResponseDetails response = rbihClientV1_2.leinmarkingV1_3(reqBody,headersMap,baseUrl+url,dto.getProvider());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:leinmarkingV1_3");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinmarkingV1_3(dto,headersMap,count,callerClientId);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The lien-marking callbacks need no RBIH token: the body goes on to the loan system at
	 * rbih.los.url, and its request-id becomes the event's reference id.
	 */
	@Override
	public ResponseDetails callBack(CallBackDTO dto, Map<String, String> headersMap) {
		// The URL is used as configured with no base URL in front, and the headers are passed on
		// as received, with no token or client id added.
		log.debug("Entering RbihServiceImpl:callBack");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_CALLBACK,dto.getRequestId(), headersMap.get("workitemid"),RbihConstants.RBIH_PROVIDER,headersMap.get("tenantId"));
		String url=properties.getMap().get(RbihConstants.RBIH_LOS_URL);
		event_obj.setUrl(url);
		Events response_events=events_dao.save(event_obj);
		try {
			// The call can fail at most once per invocation, because nothing here loops or
			// retries.
			ResponseDetails response = rbihClientV1_2.callBack(dto,headersMap,url);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:callBack");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				// Unlike the token-based methods, an unauthorized error keeps its own status
				// instead of being forced to 401, and no token refresh is attempted.
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),e.getMessage());
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * Follows the same flow as callBack for the CallbackV2Dto shape, recorded under
	 * RBIH_CALLBACK_V2 and forwarded to the same configured URL.
	 */
	@Override
	public ResponseDetails callBackV2(CallbackV2Dto dto, Map<String, String> headersMap) {
		log.debug("Entering RbihServiceImpl:callBackV2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_CALLBACK_V2,dto.getRequestId(), headersMap.get("workitemid"),RbihConstants.RBIH_PROVIDER,headersMap.get("tenantId"));
		String url=properties.getMap().get(RbihConstants.RBIH_LOS_URL);
		event_obj.setUrl(url);
		Events response_events=events_dao.save(event_obj);
		try {
			ResponseDetails response = rbihClientV1_2.callBackV2(dto,headersMap,url);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:callBackV2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),e.getMessage());
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * RbihClientV1_2.farmYieldReport reads the timestamp under "Ts".
	 */
	@Override
	public ResponseDetails farmYieldReportV1_2(FarmYieldDTOV1_2 dto, Map<String, String> headersMap, int count, String lang) {
		// Takes a FarmYieldDTOV1_2 and fills the language tag. The DTO goes unchanged, and the
		// timestamp is put under the header name from RBIH_FARM_YIELD_TS_HEADER.
		log.debug("Entering RbihServiceImpl:farmYieldReportV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_FARM_YIELD_REPORT,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_FARM_YIELD_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			// A "ts" entry already in the caller's map from another call is left as it is. Only
			// the named header is set here.
			headersMap.put(RbihConstantsV1_2.RBIH_FARM_YIELD_TS_HEADER, getTs());
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.farmYieldReport(dto,headersMap,baseUrl+updatedUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:farmYieldReportV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return farmYieldReportV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 irrigation request: the soil polygon body with meta.ver switched to 1.2, sent to the
	 * language-filled URL.
	 */
	@Override
	public ResponseDetails farmIrrigationV1_2(SoilHealthDTO dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:farmIrrigationV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_FARM_IRRIGATION,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_FARM_IRRIGATION_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			SoilHealthRequestDTO reqBody=populateBody(dto);
			reqBody.getMeta().setVer(RbihConstantsV1_2.RBIH_VERSION);
			ResponseDetails response = rbihClientV1_2.farmIrrigation(reqBody,headersMap,baseUrl+updatedUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:farmIrrigationV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return farmIrrigationV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 farm health request: the same build as farmIrrigationV1_2, but with the health URL
	 * key, event name and client method.
	 */
	@Override
	public ResponseDetails farmHealthV1_2(SoilHealthDTO dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:farmHealthV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_FARM_HEALTH,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_FARM_HEALTH_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		event_obj.setUrl(baseUrl+updatedUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			SoilHealthRequestDTO reqBody=populateBody(dto);
			reqBody.getMeta().setVer(RbihConstantsV1_2.RBIH_VERSION);
			ResponseDetails response = rbihClientV1_2.farmHealth(reqBody,headersMap,baseUrl+updatedUrl);
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:farmHealthV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return farmHealthV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 routes carry no version, so "<ver>" is filled with 1.2.
	 */
	@Override
	public ResponseDetails listDistV1_2(DistTalukDTO dto, Map<String, String> headersMap, int count, String lang) {
		// The caller gives only lang. The timestamp again goes to the client as its own argument
		// rather than as a header.
		log.debug("Entering RbihServiceImpl:listDistV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_LIST_DIST,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_LIST_DIST_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		// Filling "<ver>" with the constant means the version in the path always matches the 1.2
		// client in use.
		String finalUrl = updatedUrl.replaceFirst(RbihConstantsV1_2.RBIH_VER_TAG, RbihConstantsV1_2.RBIH_VERSION);
		event_obj.setUrl(baseUrl+finalUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.listDist(dto,headersMap,baseUrl+finalUrl,getTs());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:listDistV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return listDistV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 lien marking: "<ver>" is filled with the 1.2 constant, populateBody(LeinMarking)
	 * rebuilds the body, and meta.ver is then set to 1.2. The event name comes from
	 * RbihConstants.RBIH_LEIN_MARKING_V2.
	 */
	@Override
	public ResponseDetails leinMarkingV1_2(LeinMarking dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:leinMarkingV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstants.RBIH_LEIN_MARKING_V2,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_LEIN_MARKING_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		String finalUrl = updatedUrl.replaceFirst(RbihConstantsV1_2.RBIH_VER_TAG, RbihConstantsV1_2.RBIH_VERSION);
		event_obj.setUrl(baseUrl+finalUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			LeinMarkingDTO reqBody=populateBody(dto);
			// Setting the version after the build leaves hmac as it is, since hash256 was taken
			// over the data alone.
			reqBody.getMeta().setVer(RbihConstantsV1_2.RBIH_VERSION);
			ResponseDetails response = rbihClientV1_2.leinMarking(reqBody,headersMap,baseUrl+finalUrl,dto.getProvider());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:leinMarkingV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinMarkingV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.2 document upload: both tags are filled, the 1.2 version is fixed in the path, the DTO
	 * is sent unchanged, and the timestamp is passed as a separate argument.
	 */
	@Override
	public ResponseDetails leinMarkingDocumentV1_2(LeinMarkingDocument dto, Map<String, String> headersMap, int count, String lang) {
		log.debug("Entering RbihServiceImpl:leinMarkingDocumentV1_2");
		Events event_obj = EventEntityPopulator.createEntityRecord(RbihConstantsV1_2.RBIH_LEIN_MARKING_DOC,null, headersMap.get("workitemid"),RbihConstantsV1_2.RBIH_PROVIDER,headersMap.get("tenantId"));
		String baseUrl=properties.getMap().get(RbihConstantsV1_2.RBIH_BASE_URL);
		String url=properties.getMap().get(RbihConstantsV1_2.RBIH_LEIN_MARKING_DOC_URL);
		String updatedUrl = url.replaceFirst(RbihConstantsV1_2.RBIH_LANG_TAG, lang);
		String finalUrl = updatedUrl.replaceFirst(RbihConstantsV1_2.RBIH_VER_TAG, RbihConstantsV1_2.RBIH_VERSION);
		event_obj.setUrl(baseUrl+finalUrl);
		Events response_events=events_dao.save(event_obj);
		try {
			FintechConfig token = getToken(headersMap);
			String[] parts = token.getValue().split("#");
			headersMap.put("BearerToken", parts[0]);
			String clientId =properties.getMap().get("rbih.client_id");
			headersMap.put("client-id", new String(Base64.encodeBase64(clientId.getBytes())));
			ResponseDetails response = rbihClientV1_2.leinMarkingDocument(dto,headersMap,baseUrl+finalUrl,getTs());
			CommonUtility.setResponseEvent(response_events,response,"sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,new ObjectMapper().writeValueAsString(dto),new ObjectMapper().writeValueAsString(response), properties.getMap().get("rbih.req.res.flag"));
			log.debug("Exiting RbihServiceImpl:leinMarkingDocumentV1_2");
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			reqResLog.saveReqRes(response_events,dto.toString(),e.getMessage(), properties.getMap().get("rbih.req.res.flag"));
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage());
			} else if (e instanceof RestTemplateUnauthorizedException) {
				if (count < 1) {
					try {
						setToken(headersMap);
						count=count+1;
						return leinMarkingDocumentV1_2(dto,headersMap,count,lang);
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
						throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED,e.getMessage());
					}
				} else {
					throw new RestTemplateUnauthorizedException(HttpStatus.UNAUTHORIZED, e.getMessage());
				}
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * The 1.3 lien-marking bodies, built as populateBody(LeinMarking) builds its own, with meta
	 * version 1.3.
	 */
	private LeinMarkingTnDTO populateBody(LeinMarkingTn body) throws JsonProcessingException, NoSuchAlgorithmException {
		// meta.ver is the 1.3 constant, so unlike populateBody(LeinMarking), this builder reads no
		// configured version.
		LeinMarkingTnDTO dto = new LeinMarkingTnDTO();
		dto.setData(body.getData());
		Meta meta = new Meta();
		meta.setTs(getTs());
		meta.setTxncode(body.getTxnCode());
		meta.setVer(RbihConstants.RBIH_VERSION_V1_3);
		dto.setMeta(meta);
		dto.setHmac(hash256(new ObjectMapper().writeValueAsString(dto.getData())));
		return dto;
	}

	/**
	 * Builds the status request the same way: the caller's data and txn code, 1.3 meta, and
	 * hash256 of the data JSON.
	 */
	private LeinMarkingStatusDTO populateBody(LeinMarkingStatus body) throws JsonProcessingException, NoSuchAlgorithmException {
		LeinMarkingStatusDTO dto = new LeinMarkingStatusDTO();
		dto.setData(body.getData());
		Meta meta = new Meta();
		meta.setTs(getTs());
		meta.setTxncode(body.getTxnCode());
		meta.setVer(RbihConstants.RBIH_VERSION_V1_3);
		dto.setMeta(meta);
		dto.setHmac(hash256(new ObjectMapper().writeValueAsString(dto.getData())));
		return dto;
	}

	/**
	 * Builds the body for LeinMarkingV1_3. The three 1.3 builders differ only in their input and
	 * output types.
	 */
	private LeinMarkingV1_3DTO populateBody(LeinMarkingV1_3 body) throws JsonProcessingException, NoSuchAlgorithmException {
		LeinMarkingV1_3DTO dto = new LeinMarkingV1_3DTO();
		dto.setData(body.getData());
		Meta meta = new Meta();
		meta.setTs(getTs());
		meta.setTxncode(body.getTxnCode());
		meta.setVer(RbihConstants.RBIH_VERSION_V1_3);
		dto.setMeta(meta);
		dto.setHmac(hash256(new ObjectMapper().writeValueAsString(dto.getData())));
		return dto;
	}
}
