/*
 * Declares the call contract for the rbih integration. Every method returns a ResponseDetails and
 * takes a String-to-String header map. All but getAuthentication and signatureAffix also take an
 * int count, and getAuthentication is the only one with no request DTO. Some methods add string
 * arguments after the count: lang; srclang and tgtlang; or ver and lang.
 */
package com.ng.integrations.rbih.services;

import com.ng.integrations.commons.dto.ResponseDetails;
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

import java.util.Map;

public interface RbihService {



    /**
     * Takes only the header map, with no request DTO or count.
     */
    public ResponseDetails getAuthentication(Map<String, String> header);

    public ResponseDetails esign(ESignReqDTO esignReqDto, Map<String, String> headers, int count);

    /**
     * Takes the DTO and header map but no count, unlike the other DTO-carrying calls here.
     */
    public ResponseDetails signatureAffix(SignAffixDTO signAffixDTO, Map<String, String> header);

    public ResponseDetails verifyBankAccount(VerifyBankAccDTO verifyBankAccDto, Map<String, String> headers, int count);

    /**
     * Adds the source and target languages beyond the DTO and count.
     */
    public ResponseDetails transliteration(TransliterationDTO transliterationDto, Map<String, String> headers, int count, String srclang, String tgtlang);

    public ResponseDetails soilHealth(SoilHealthDTO soilHealthDto, Map<String, String> headers, int count);

    public ResponseDetails searchProperty(SearchPropertyDTO searchPropertyDto, Map<String, String> headers, int count, String lang);

    public ResponseDetails panVerification(PanVerificationDTO panVerificationDto, Map<String, String> headers, int count);

    public ResponseDetails landRecords(LandRecordDTO landRecordDto, Map<String, String> headers, int count, String lang);

    /**
     * FarmYieldDTO is the unversioned request type, distinct from the FarmYieldDTOV1_2 taken by
     * the V1_2 interface.
     */
    public ResponseDetails farmYieldReport(FarmYieldDTO farmYieldDto, Map<String, String> headers, int count, String lang);

    /**
     * Reuses SoilHealthDTO as its request type, as farmHealth does below, while adding a lang
     * argument that soilHealth lacks.
     */
    public ResponseDetails farmIrrigation(SoilHealthDTO soilHealthDto, Map<String, String> headers, int count, String lang);

    public ResponseDetails farmHealth(SoilHealthDTO soilHealthDto, Map<String, String> headers, int count, String lang);

    /**
     * The lien-marking and district listing calls here take both ver and lang as extra arguments.
     */
    public ResponseDetails listDist(DistTalukDTO distTalukDto, Map<String, String> headers, int count, String ver, String lang);

    public ResponseDetails leinMarking(LeinMarking leinMarking, Map<String, String> headers, int count, String ver, String lang);

    public ResponseDetails leinMarkingDocument(LeinMarkingDocument leinMarkingDocument, Map<String, String> headers, int count, String ver, String lang);


    }
