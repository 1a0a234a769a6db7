/*
 * Exposes the HTTP endpoints that front the rbih service calls. Each handler binds whatever the
 * request carries (JSON body, multipart parts, path variables or parameters), converts the
 * incoming headers to a string map with HeaderTransformer, and hands both to the matching
 * RbihService method. Every handler then takes the same return path. When the service reports code
 * 200, the body's text is reparsed into a generic JSON value. The service's code becomes the HTTP
 * status, with the ResponseDetails object itself as the payload. The controller keeps no state
 * beyond the injected service, so the handlers can be called in any order.
 */
package com.ng.integrations.rbih.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.utilities.HeaderTransformer;
import com.ng.integrations.rbih.request.DistTalukDTO;
import com.ng.integrations.rbih.request.ESignReqDTO;
import com.ng.integrations.rbih.request.FarmYieldDTO;
import com.ng.integrations.rbih.request.LandRecordDTO;
import com.ng.integrations.rbih.request.LeinMarking;
import com.ng.integrations.rbih.request.LeinMarkingDocument;
import com.ng.integrations.rbih.request.PanVerificationDTO;
import com.ng.integrations.rbih.request.SearchPropertyDTO;
import com.ng.integrations.rbih.request.SignAffixDTO;
import com.ng.integrations.rbih.request.SoilHealthDTO;
import com.ng.integrations.rbih.request.TransliterationDTO;
import com.ng.integrations.rbih.request.VerifyBankAccDTO;
import com.ng.integrations.rbih.services.RbihService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class RbihController {

	private static final Logger log = LoggerFactory.getLogger(RbihController.class);

	/**
	 * Injected by field. Every handler hands all outbound work to this one service instance and
	 * shares nothing else.
	 */
	@Autowired
	private RbihService rbihService;

	/**
	 * Mapped as a GET that still declares consumes application/json, so Spring only routes
	 * requests whose Content-Type is JSON and refuses others with 415 before this method runs. No
	 * body is read; the headers are the only input passed on.
	 */
	@GetMapping(value = "/authentication/oauth2/1.0/token", consumes = "application/json", produces = { "application/json" })
	public ResponseEntity<ResponseDetails> getAuthentication(@RequestHeader HttpHeaders httpHeaders,
			HttpServletRequest request) throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : getAuthentication");

		// HttpHeaders can hold several values per name, while the service takes a
		// Map<String,String>. HeaderTransformer produces that map, and it is the only form in
		// which header values reach the service.
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);

		ResponseDetails response = rbihService.getAuthentication(headerMap);

		// Only a 200 response is reparsed. The body's toString() is read by Jackson as Object,
		// which yields maps, lists and scalars, so the reply nests the upstream JSON instead of
		// sending it as one escaped string. For example, a body text of {"a":1} goes out as an
		// object rather than as a quoted string. On 200 the body must therefore be non-null and
		// its text valid JSON, or readValue throws a JsonProcessingException that leaves the
		// method. Any other code keeps its body untouched.
		if (response.getResponseCode() == 200) {
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		}

		log.debug("Exiting RbihController : getAuthentication");
		// The service's code doubles as the HTTP status, so a service answer of 404 yields a 404
		// reply carrying the same ResponseDetails. HttpStatus.valueOf throws
		// IllegalArgumentException for a code with no matching constant, such as 0.
		return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Both multipart parts are required, so a request missing file or data fails binding with a
	 * 400 and never reaches the method. The data part arrives as a raw string and is not parsed
	 * here.
	 */
	@PostMapping(value = "/aadhaaresignprt/1.0/en", consumes = "multipart/form-data", produces = {
			"application/json" })
	public ResponseEntity<ResponseDetails> esign(@RequestPart(name = "file", required = true) MultipartFile file,
			@RequestPart(name = "data", required = true) String data, @RequestHeader HttpHeaders httpHeaders,
			HttpServletRequest request) throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : esign");

		// The two parts are packed into one ESignReqDTO because the service takes a single request
		// object alongside the header map.
		ESignReqDTO dto = new ESignReqDTO();
		dto.setFile(file);
		dto.setData(data);

		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);

		// Passes the literal 0 as the third argument, as most handlers here do for their service
		// call.
		ResponseDetails response = rbihService.esign(dto, headerMap, 0);

		if (response.getResponseCode() == 200) {
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		}

		log.debug("Exiting RbihController: esign");
		return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Text fields are bound as multipart parts, while the page number, coordinates and stamp size
	 * arrive as request parameters, which Spring also fills from multipart form fields. All are
	 * required, and a non-integer value for any int parameter fails conversion with a 400 before
	 * the method runs.
	 */
	@PostMapping(value = "/lendercallbackurl/{version}/{lang}", consumes = "multipart/form-data", produces = {
			"application/json" })
	public ResponseEntity<ResponseDetails> signatureAffix(@PathVariable(value = "version", required = true) String version,
			@PathVariable(value = "lang", required = true) String lang,
			@RequestPart(name = "msg", required = true) String msg, 
			@RequestParam(name = "pageNumberToInsertSignatureStamp", required = true) int pageNumberToInsertSignatureStamp,
			@RequestPart(name = "nameToShowOnSignatureStamp", required = true) String nameToShowOnSignatureStamp, 
			@RequestPart(name = "locationToShowOnSignatureStamp", required = true) String locationToShowOnSignatureStamp,
			@RequestPart(name = "reasonForSign", required = true) String reasonForSign, 
			@RequestParam(name = "xCo_ordinates", required = true) int xCo_ordinates, 
			@RequestParam(name = "yCo_ordinates", required = true) 	int yCo_ordinates, 
			@RequestParam(name = "signatureWidth", required = true) 	int signatureWidth, 
			@RequestParam(name = "signatureHeight", required = true) int signatureHeight,
			@RequestPart(name = "pdfPassword", required = true) String pdfPassword, 
			@RequestPart(name = "txnId", required = true) String txnId,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
		
		log.debug("Entering RbihController : signatureAffix");
		
		// Every bound value is copied onto one SignAffixDTO. The msg part is stored as the eSign
		// response, so callers must send that result under the name msg.
		SignAffixDTO signDto = new SignAffixDTO();
		signDto.setESignResp(msg);
		signDto.setLocationToShowOnSignatureStamp(locationToShowOnSignatureStamp);
		signDto.setNameToShowOnSignatureStamp(nameToShowOnSignatureStamp);
		signDto.setPageNumberToInsertSignatureStamp(pageNumberToInsertSignatureStamp);
		signDto.setPdfPassword(pdfPassword);
		signDto.setReasonForSign(reasonForSign);
		signDto.setSignatureHeight(signatureHeight);
		signDto.setSignatureWidth(signatureWidth);
		signDto.setXCo_ordinates(xCo_ordinates);
		signDto.setYCo_ordinates(yCo_ordinates);
		signDto.setTxnId(txnId);
		
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);

		// Unlike most calls here, this one passes only the DTO and the header map, with no extra
		// numeric argument.
		ResponseDetails response = rbihService.signatureAffix(signDto, headerMap);

		if (response.getResponseCode() == 200) {
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		}

		log.debug("Exiting RbihController: signatureAffix");
		return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	@PostMapping(value = "/verifybankaccount/1.0/en", consumes = "application/json", produces = {
		"application/json" })
	public ResponseEntity<ResponseDetails> verifyBankAccount(@Valid @RequestBody VerifyBankAccDTO body, @RequestHeader HttpHeaders httpHeaders,
					HttpServletRequest request) throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : verifyBankAccount");
		
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		
		ResponseDetails response = rbihService.verifyBankAccount(body, headerMap, 0);

		if (response.getResponseCode() == 200) {
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		}

		log.debug("Exiting RbihController : verifyBankAccount");
		return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Source and target language come from the path and are forwarded after the literal 0 in that
	 * order. For example, /transliterate/1.0/en/hi gives srclang en and tgtlang hi.
	 */
	@PostMapping(value = "/transliterate/1.0/{srclang}/{tgtlang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> transliteration(@Valid @RequestBody TransliterationDTO body,
	@PathVariable(value = "srclang", required = true) String srclang, 
	@PathVariable(value = "tgtlang", required = true) String tgtlang,
	@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : transliteration");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.transliteration(body, headerMap, 0, srclang, tgtlang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : transliteration");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Validated like the bank account body. Only the version and language fixed in the path, 1.0
	 * and en, reach this handler.
	 */
	@PostMapping(value = "/soilhealthreport/1.0/en", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> soilHealth(@Valid @RequestBody SoilHealthDTO body, @RequestHeader HttpHeaders httpHeaders,
	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : soilHealth");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.soilHealth(body, headerMap, 0);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : soilHealth");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	@PostMapping(value = "/searchpropertydetails/1.0/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> searchProperty(@RequestBody SearchPropertyDTO body, 
	@PathVariable(value = "lang", required = true) String lang, @RequestHeader HttpHeaders httpHeaders,
	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : searchProperty");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.searchProperty(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : searchProperty");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * The path is fixed and the body is not validated, so whatever PanVerificationDTO Jackson
	 * builds goes straight to panVerification with the literal 0.
	 */
	@PostMapping(value = "/panverification/1.0/en", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> panVerification(@RequestBody PanVerificationDTO body, @RequestHeader HttpHeaders httpHeaders,
	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : panVerification");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.panVerification(body, headerMap, 0);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : panVerification");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	
	/**
	 * Serves only version 1.0. Version 1.3 of this path is a separate literal route in
	 * RbihControllerV1_3, so the two patterns never match the same request.
	 */
	@PostMapping(value = "/landownerdetails/1.0/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> landRecords(@RequestBody LandRecordDTO body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : landRecords");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.landRecords(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : landRecords");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Same flow as landRecords but with a FarmYieldDTO body. The lang segment is the only path
	 * value forwarded.
	 */
	@PostMapping(value = "/farmyieldreport/1.0/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> farmYieldReport(@RequestBody FarmYieldDTO body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : farmYieldReport");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.farmYieldReport(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : farmYieldReport");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	
	@PostMapping(value = "/farmirrigationreport/1.0/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> farmIrrigation(@RequestBody SoilHealthDTO body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : farmIrrigation");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.farmIrrigation(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : farmIrrigation");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Also takes an unvalidated SoilHealthDTO. It differs from farmIrrigation only in its path and
	 * the service method called.
	 */
	@PostMapping(value = "/farmhealthreport/1.0/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> farmHealth(@RequestBody SoilHealthDTO body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : farmHealth");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.farmHealth(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : farmHealth");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Both version and language come from the path, so any version string is accepted and
	 * forwarded as given. For example, /listdisttalukvillage/2.0/hi passes ver 2.0 and lang hi.
	 */
	@PostMapping(value = "/listdisttalukvillage/{ver}/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> listDist(@RequestBody DistTalukDTO body, 
	@PathVariable(value = "ver", required = true) String ver,
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : listDist");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.listDist(body, headerMap, 0, ver, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : listDist");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * The version is a path variable, so this pattern also matches /leinmarking/1.3/en. Spring
	 * prefers the pattern with fewer URI variables, /leinmarking/1.3/{lang} in RbihControllerV1_3,
	 * so 1.3 requests go there and this handler receives the other versions. Paths with a
	 * different segment count, such as /leinmarking/callBack, never match here.
	 */
	@PostMapping(value = "/leinmarking/{ver}/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> leinMarking(@RequestBody LeinMarking body, 
	@PathVariable(value = "ver", required = true) String ver,
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : leinMarking");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.leinMarking(body, headerMap, 0, ver, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : leinMarking");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Same shape as leinMarking, with a LeinMarkingDocument body and ver then lang forwarded after
	 * the literal 0.
	 */
	@PostMapping(value = "/leinmarkingdocument/{ver}/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> leinMarkingDocument(@RequestBody LeinMarkingDocument body, 
	@PathVariable(value = "ver", required = true) String ver,
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : leinMarkingDocument");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.leinMarkingDocument(body, headerMap, 0, ver, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : leinMarkingDocument");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
}
