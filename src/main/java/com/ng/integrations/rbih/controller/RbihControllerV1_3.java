/*
 * Exposes the version 1.3 land record and lien marking routes plus the lien marking callback, all
 * handled by the injected RbihServiceV1_2. Each handler converts the headers with
 * HeaderTransformer and passes them with the bound body to one service method. It then reparses
 * the body of a 200 reply into a generic JSON value and returns the service's code as the HTTP
 * status.
 */
package com.ng.integrations.rbih.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.utilities.HeaderTransformer;
import com.ng.integrations.rbih.request.CallBackDTO;
import com.ng.integrations.rbih.request.LandRecordV1_3DTO;
import com.ng.integrations.rbih.request.LeinMarkingStatus;
import com.ng.integrations.rbih.request.LeinMarkingTn;
import com.ng.integrations.rbih.request.LeinMarkingV1_3;
import com.ng.integrations.rbih.services.RbihServiceV1_2;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RbihControllerV1_3 {
	
	private static final Logger log = LoggerFactory.getLogger(RbihControllerV1_3.class);
	
	/**
	 * The only collaborator. No other state is kept, so requests share nothing beyond this service
	 * instance.
	 */
	@Autowired
	private RbihServiceV1_2 rbihService;
	
	/**
	 * The literal 1.3 segment keeps this route apart from /landownerdetails/1.0/{lang}, so a
	 * request for any other version is not matched here.
	 */
	@PostMapping(value = "/landownerdetails/1.3/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> landRecordsV1_3(@RequestBody LandRecordV1_3DTO body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : landRecordsV1_3");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.landRecordsV1_3(body, headerMap, 0, lang);
	
	// Only a 200 body is reparsed. Its text must then be valid JSON, or readValue throws and the
	// exception leaves the handler.
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : landRecordsV1_3");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * This path has four segments ending in the literal tamilNadu, so it cannot clash with
	 * /leinmarking/1.3/{lang}. A request to /leinmarking/1.3/en/tamilNadu lands here with lang en.
	 */
	@PostMapping(value = "/leinmarking/1.3/{lang}/tamilNadu", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> leinmarkingTn(@RequestBody LeinMarkingTn body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : leinmarkingTn");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.leinmarkingTn(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : leinmarkingTn");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Status lookups use their own route and a LeinMarkingStatus body, and lang is the only path
	 * value forwarded.
	 */
	@PostMapping(value = "/leinmarkingstatus/1.3/{lang}/tamilNadu", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> leinmarkingStatusTn(@RequestBody LeinMarkingStatus body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : leinmarkingStatusTn");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.leinmarkingStatusTn(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : leinmarkingStatusTn");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * This route and the /leinmarking/{ver}/{lang} route of RbihController both match
	 * /leinmarking/1.3/en. Because this pattern has fewer URI variables it wins, so each 1.3
	 * request without the tamilNadu suffix is served here.
	 */
	@PostMapping(value = "/leinmarking/1.3/{lang}", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> leinmarkingV1_3(@RequestBody LeinMarkingV1_3 body, 
	@PathVariable(value = "lang", required = true) String lang, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : leinmarkingV1_3");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	ResponseDetails response = rbihService.leinmarkingV1_3(body, headerMap, 0, lang);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : leinmarkingV1_3");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Two segments ending in the literal callBack, so no versioned lien marking route matches it.
	 */
	@PostMapping(value = "/leinmarking/callBack", consumes = "application/json", produces = {
	"application/json" })
	public ResponseEntity<ResponseDetails> callBack(@RequestBody CallBackDTO body, 
	@RequestHeader HttpHeaders httpHeaders,	HttpServletRequest request) throws JsonMappingException, JsonProcessingException {
	
	log.debug("Entering RbihController : callBack");
	
	Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
	
	// The service call takes only the body and the header map, with no literal 0 or language.
	ResponseDetails response = rbihService.callBack(body, headerMap);
	
	if (response.getResponseCode() == 200) {
	response.setBody(new ObjectMapper().readValue(response.getBody().toString(), Object.class));
	}
	
	log.debug("Exiting RbihController : callBack");
	return new ResponseEntity<>(response, HttpStatus.valueOf(response.getResponseCode()));
	}
}
