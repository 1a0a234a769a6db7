/*
 * Exposes HTTP endpoints that turn incoming requests into calls on RbihServiceV1_2 and hand back
 * the service's ResponseDetails. Each handler follows the same order: flatten the request headers
 * into a string map with HeaderTransformer, build or bind the request object, call the matching
 * service method, and then, only when the service reports code 200, reparse the body text as JSON.
 * The service's response code is also used as the HTTP status of the reply, so a service failure
 * reaches the caller with the same code. The only state is the injected service and the logger, so
 * handlers keep no data between calls.
 */
package com.ng.integrations.rbih.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.utilities.HeaderTransformer;
import com.ng.integrations.rbih.request.CallbackV2Dto;
import com.ng.integrations.rbih.request.DistTalukDTO;
import com.ng.integrations.rbih.request.ESignReqDTO;
import com.ng.integrations.rbih.request.FarmYieldDTOV1_2;
import com.ng.integrations.rbih.request.LandRecordDTO;
import com.ng.integrations.rbih.request.LeinMarking;
import com.ng.integrations.rbih.request.LeinMarkingDocument;
import com.ng.integrations.rbih.request.PanVerificationDTO;
import com.ng.integrations.rbih.request.SearchPropertyDTO;
import com.ng.integrations.rbih.request.SignAffixDTO;
import com.ng.integrations.rbih.request.SoilHealthDTO;
import com.ng.integrations.rbih.request.TransliterationDTO;
import com.ng.integrations.rbih.request.VerifyBankAccDTO;
import com.ng.integrations.rbih.services.RbihServiceV1_2;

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

/**
 * Spring registers this as a REST controller, so every handler's return value is written straight
 * to the response body as JSON rather than resolved as a view.
 */
@RestController
public class RbihControllerV2 {

	private static final Logger log = LoggerFactory.getLogger(RbihControllerV2.class);

	/**
	 * Field injection: the service is set by Spring after construction, so a controller built with
	 * new outside the container would hold null here and fail on the first call.
	 */
	@Autowired
	private RbihServiceV1_2 rbihService;

	/**
	 * GET endpoint that asks the service for an authentication token, passing only the caller's
	 * headers; there is no body or path data to forward.
	 */
	@GetMapping(value = "/authentication/oauth2/1.2/token", produces = { "application/json" })
	public ResponseEntity<ResponseDetails> getAuthenticationV1_2(@RequestHeader HttpHeaders httpHeaders,
			HttpServletRequest request) throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : getAuthentication");
		// The service receives headers as a plain string map rather than Spring's multi-valued
		// HttpHeaders, so the conversion happens here, before any service call.
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.getAuthenticationV1_2(headerMap);
		// On 200 the body's toString() must be JSON text: Jackson parses it into generic maps,
		// lists and scalars so it is nested in the reply as structure, not as one quoted string.
		// For example a body of {"a":1} becomes a map holding a mapped to 1. A body that isn't
		// valid JSON throws JsonProcessingException out of the handler, and a null body on 200
		// fails at toString().
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		log.debug("Exiting RbihController : getAuthentication");
		// HttpStatus.valueOf throws IllegalArgumentException for a code with no matching constant,
		// so the service must return a standard HTTP code. A 401 from the service, for example,
		// keeps its body untouched and is sent with status 401.
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/aadhaaresignprt/1.2/en", consumes = { "multipart/form-data" }, produces = {
			"application/json" })
	public ResponseEntity<ResponseDetails> esignV1_2(@RequestPart(name = "file") MultipartFile file,
			@RequestPart(name = "data") String data, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : esign");
		// The two parts are copied into one ESignReqDTO because the service method takes a single
		// request object rather than the raw parts.
		ESignReqDTO dto = new ESignReqDTO();
		dto.setFile(file);
		dto.setData(data);
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		// Unlike the callback handler and the signature handler, this call passes 0 as the third
		// argument, as the JSON endpoints below also do.
		ResponseDetails response = rbihService.esignV1_2(dto, headerMap, 0);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));

		log.debug("Exiting RbihController: esign");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/lendercallbackurl/v1.2/{lang}", consumes = { "multipart/form-data" }, produces = {
			"application/json" })
	public ResponseEntity<ResponseDetails> signatureAffixV1_2(@PathVariable("lang") String lang,
			@RequestPart(name = "msg") String msg,
			@RequestParam(name = "pageNumberToInsertSignatureStamp") int pageNumberToInsertSignatureStamp,
			@RequestPart(name = "nameToShowOnSignatureStamp") String nameToShowOnSignatureStamp,
			@RequestPart(name = "locationToShowOnSignatureStamp") String locationToShowOnSignatureStamp,
			@RequestPart(name = "reasonForSign") String reasonForSign,
			@RequestParam(name = "xCo_ordinates") int xCo_ordinates,
			@RequestParam(name = "yCo_ordinates") int yCo_ordinates,
			@RequestParam(name = "signatureWidth") int signatureWidth,
			@RequestParam(name = "signatureHeight") int signatureHeight,
			@RequestPart(name = "pdfPassword") String pdfPassword, @RequestPart(name = "txnId") String txnId,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : signatureAffix");
		// Every form value is copied field by field into a SignAffixDTO; msg is stored through
		// setESignResp, so it goes to the service under that name rather than as msg.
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
		// Headers are converted only after the DTO is filled. The call takes the DTO and headers
		// alone, without the numeric third argument the other service calls get.
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.signatureAffixV1_2(signDto, headerMap);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController: signatureAffix");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/verifybankaccount/1.2/en", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> verifyBankAccountV1_2(@Valid @RequestBody VerifyBankAccDTO body,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : verifyBankAccount");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		// Returns whatever the service produces; the 200 check below decides whether its body text
		// is reparsed.
		ResponseDetails response = rbihService.verifyBankAccountV1_2(body, headerMap, 0);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));

		log.debug("Exiting RbihController : verifyBankAccount");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/transliterate/1.2/{srclang}/{tgtlang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> transliterationV1_2(@Valid @RequestBody TransliterationDTO body,
			@PathVariable("srclang") String srclang, @PathVariable("tgtlang") String tgtlang,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : transliteration");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		// The path values are passed after the headers and the 0 argument, source first and target
		// second, which must match the parameter order of transliterationV1_2.
		ResponseDetails response = rbihService.transliterationV1_2(body, headerMap, 0, srclang, tgtlang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : transliteration");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Validated JSON body; this endpoint has no language path segment and passes only the body,
	 * headers and 0 to the service.
	 */
	@PostMapping(value = "/soilhealthreport/1.2/en", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> soilHealthV1_2(@Valid @RequestBody SoilHealthDTO body,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : soilHealth");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.soilHealthV1_2(body, headerMap, 0);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : soilHealth");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/searchpropertydetails/1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> searchPropertyV1_2(@RequestBody SearchPropertyDTO body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {

		log.debug("Entering RbihController : searchProperty");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		// lang is forwarded as the final argument; the service receives it unchanged, with no
		// check or default applied here.
		ResponseDetails response = rbihService.searchPropertyV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : searchProperty");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/panverification/1.2/en", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> panVerificationV1_2(@RequestBody PanVerificationDTO body,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : panVerification");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.panVerificationV1_2(body, headerMap, 0);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));

		log.debug("Exiting RbihController : panVerification");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Land owner lookup: same shape as the property search, with a LandRecordDTO body and lang
	 * taken from the path.
	 */
	@PostMapping(value = "/landownerdetails/1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> landRecordsV1_2(@RequestBody LandRecordDTO body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : landRecords");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.landRecordsV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	
		log.debug("Exiting RbihController : landRecords");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Uses the FarmYieldDTOV1_2 request type, so its JSON field names must match that class rather
	 * than SoilHealthDTO.
	 */
	@PostMapping(value = "/farmyieldreport/1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> farmYieldReportV1_2(@RequestBody FarmYieldDTOV1_2 body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : farmYieldReport");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.farmYieldReportV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : farmYieldReport");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/farmirrigationreport/1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> farmIrrigationV1_2(@RequestBody SoilHealthDTO body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : farmIrrigation");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.farmIrrigationV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : farmIrrigation");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Also reuses SoilHealthDTO without validation, differing from the irrigation handler only in
	 * the service method it calls and its path.
	 */
	@PostMapping(value = "/farmhealthreport/1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> farmHealthV1_2(@RequestBody SoilHealthDTO body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : farmHealth");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.farmHealthV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : farmHealth");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Path segment is v1.2 rather than 1.2, so clients must use that exact form for this route to
	 * match; the body is a DistTalukDTO.
	 */
	@PostMapping(value = "/listdisttalukvillage/v1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> listDistV1_2(@RequestBody DistTalukDTO body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : listDist");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.listDistV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : listDist");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * The body is a LeinMarking object and lang is forwarded last, following the same pattern as
	 * the land and farm endpoints.
	 */
	@PostMapping(value = "/leinmarking/1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> leinMarkingV1_2(@RequestBody LeinMarking body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : leinMarking");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.leinMarkingV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihController : leinMarking");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Like the route above, this path uses v1.2; the body is a LeinMarkingDocument and is
	 * forwarded with lang.
	 */
	@PostMapping(value = "/leinmarkingdocument/v1.2/{lang}", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> leinMarkingDocumentV1_2(@RequestBody LeinMarkingDocument body,
			@PathVariable("lang") String lang, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihController : leinMarkingDocument");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		ResponseDetails response = rbihService.leinMarkingDocumentV1_2(body, headerMap, 0, lang);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	
		log.debug("Exiting RbihController : leinMarkingDocument");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	@PostMapping(value = "/leinmarking/1.2/callBack", consumes = {
			"application/json" }, produces = { "application/json" })
	public ResponseEntity<ResponseDetails> callBackV2(@RequestBody CallbackV2Dto body,
			@RequestHeader HttpHeaders httpHeaders, HttpServletRequest request)
			throws JsonMappingException, JsonProcessingException {
		log.debug("Entering RbihControllerV2 : callBackV2");
		Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
		// The body is serialized to JSON before the logger checks its level, because the string is
		// built as the argument. A body Jackson cannot serialize therefore throws
		// JsonProcessingException even when debug logging is off.
		log.debug("request coming from RBIH: " + new ObjectMapper().writeValueAsString(body));
		// Only the body and headers are passed, with no numeric or language argument. The same
		// 200-only reparse and status mapping then apply as in every other handler.
		ResponseDetails response = rbihService.callBackV2(body, headerMap);
		if (response.getResponseCode() == 200)
			response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
		
		log.debug("Exiting RbihControllerV2 : callBackV2");
		return new ResponseEntity<ResponseDetails>(response, HttpStatus.valueOf(response.getResponseCode()));

	}

}
