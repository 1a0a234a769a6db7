/*
 * Declares the versioned counterpart of the rbih call contract. Most methods mirror RbihService
 * under a V1_2 suffix with the same DTOs, and V1_3 land-record and lien-marking calls, TN
 * lien-marking calls keyed by a client id, and two callback handlers are added. Every method
 * returns ResponseDetails and takes a header map. All but authentication, signature affix and the
 * two callbacks also take an int count. The V1_2 district and lien-marking calls drop the ver
 * argument of their RbihService forms.
 */
package com.ng.integrations.rbih.services;

import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.rbih.request.CallBackDTO;
import com.ng.integrations.rbih.request.CallbackV2Dto;
import com.ng.integrations.rbih.request.DistTalukDTO;
import com.ng.integrations.rbih.request.ESignReqDTO;
import com.ng.integrations.rbih.request.FarmYieldDTOV1_2;
import com.ng.integrations.rbih.request.LandRecordDTO;
import com.ng.integrations.rbih.request.LandRecordV1_3DTO;
import com.ng.integrations.rbih.request.LeinMarking;
import com.ng.integrations.rbih.request.LeinMarkingDocument;
import com.ng.integrations.rbih.request.LeinMarkingStatus;
import com.ng.integrations.rbih.request.LeinMarkingTn;
import com.ng.integrations.rbih.request.LeinMarkingV1_3;
import com.ng.integrations.rbih.request.PanVerificationDTO;
import com.ng.integrations.rbih.request.SearchPropertyDTO;
import com.ng.integrations.rbih.request.SignAffixDTO;
import com.ng.integrations.rbih.request.SoilHealthDTO;
import com.ng.integrations.rbih.request.TransliterationDTO;
import com.ng.integrations.rbih.request.VerifyBankAccDTO;

import java.util.Map;

public interface RbihServiceV1_2 {



    /**
     * Same shape as getAuthentication in RbihService: header map only, no DTO or count.
     */
    public ResponseDetails getAuthenticationV1_2(Map<String, String> headers);

    public ResponseDetails esignV1_2(ESignReqDTO esignReqDto, Map<String, String> headers, int count);

    /**
     * Like signatureAffix in RbihService, takes no count.
     */
    public ResponseDetails signatureAffixV1_2(SignAffixDTO signAffixDTO, Map<String, String> header);

    public ResponseDetails verifyBankAccountV1_2(VerifyBankAccDTO verifyBankAccDto, Map<String, String> headers, int count);

    public ResponseDetails transliterationV1_2(TransliterationDTO transliterationDto, Map<String, String> headers, int count, String srclang, String tgtlang);

    public ResponseDetails soilHealthV1_2(SoilHealthDTO soilHealthDto, Map<String, String> headers, int count);

    public ResponseDetails searchPropertyV1_2(SearchPropertyDTO searchPropertyDto, Map<String, String> headers, int count, String lang);

    public ResponseDetails panVerificationV1_2(PanVerificationDTO panVerificationDto, Map<String, String> headers, int count);

    /**
     * Keeps the LandRecordDTO of the unversioned landRecords. The V1_3 method below switches to
     * LandRecordV1_3DTO with the same headers, count and lang.
     */
    public ResponseDetails landRecordsV1_2(LandRecordDTO landRecordDto, Map<String, String> headers, int count, String lang);


    public ResponseDetails landRecordsV1_3(LandRecordV1_3DTO landRecordDto, Map<String, String> headers, int count, String lang);

    /**
     * The TN lien-marking calls take a client id string in place of the lang argument used
     * elsewhere.
     */
    public ResponseDetails leinmarkingTn(LeinMarkingTn leinMarkingTn, Map<String, String> header, int count, String clientId);

    /**
     * Takes a LeinMarkingStatus payload and the same client id argument as leinmarkingTn.
     */
    public ResponseDetails leinmarkingStatusTn(LeinMarkingStatus leinMarkingStatus, Map<String, String> headers, int count, String clientId);

    /**
     * Although named V1_3, it takes a client id like the TN calls rather than the lang argument of
     * leinMarkingV1_2.
     */
    public ResponseDetails leinmarkingV1_3(LeinMarkingV1_3 leinMarkingV1_3, Map<String, String> header, int count, String clientId);

    /**
     * Callback handlers take no count or extra string, only the payload DTO and headers.
     */
    public ResponseDetails callBack(CallBackDTO callBackDTO, Map<String, String> headers);

    /**
     * Takes a CallbackV2Dto, a separate payload type from the CallBackDTO of callBack.
     */
    public ResponseDetails callBackV2(CallbackV2Dto callbackV2Dto, Map<String, String> headers);

    /**
     * Uses FarmYieldDTOV1_2, unlike the other V1_2 farm calls, which keep the unversioned
     * SoilHealthDTO.
     */
    public ResponseDetails farmYieldReportV1_2(FarmYieldDTOV1_2 farmYieldDto, Map<String, String> headers, int count, String lang);

    public ResponseDetails farmIrrigationV1_2(SoilHealthDTO soilHealthDto, Map<String, String> headers, int count, String lang);

    public ResponseDetails farmHealthV1_2(SoilHealthDTO soilHealthDto, Map<String, String> headers, int count, String lang);

    /**
     * Unlike listDist in RbihService, this version takes no ver argument.
     */
    public ResponseDetails listDistV1_2(DistTalukDTO distTalukDto, Map<String, String> headers, int count, String lang);

    /**
     * Drops the ver argument that the unversioned leinMarking takes, keeping only lang.
     */
    public ResponseDetails leinMarkingV1_2(LeinMarking leinMarking, Map<String, String> headers, int count, String lang);

    /**
     * Like leinMarkingV1_2, drops ver and keeps only lang after the count.
     */
    public ResponseDetails leinMarkingDocumentV1_2(LeinMarkingDocument leinMarkingDocument, Map<String, String> headers, int count, String lang);

    }
