/*
 * Collects the string names the RBIH integration relies on: service identifiers, configuration-row
 * keys, plain header or field names, and a few fixed literal values. Every key beginning with
 * "rbih." falls under the "rbih" prefix that FintechRbihConfigurationInitializerImpl queries, so
 * its value is in that map. Names without that prefix, such as the service identifiers and header
 * names, are not.
 */
package com.ng.integrations.rbih.constants;

public class RbihConstants 
{
	/**
	 * Equals the literal prefix the initializer passes to findByNameStartsWith; changing one
	 * without the other would separate these keys from the rows that get loaded.
	 */
	public static final String RBIH_FINTECH_CONFIG_NAME_BASE = "rbih";
	/**
	 * Identifiers for individual operations, with no "rbih." prefix; the configuration keys below
	 * use matching names, for example RBIH_LAND_RECORD beside RBIH_LAND_RECORD_URL.
	 */
	public static final String RBIH_GET_AUTH_TOKEN = "RbihGetAuthentication";
	public static final String RBIH_AADHAAR_ESIGN = "RbihAdhaarESign";
	public static final String RBIH_VERIFY_BANK_ACC = "RbihVerifyBankAcc";
	public static final String RBIH_SEARCH_PROPERTY = "RbihSearchProperty";
	public static final String RBIH_PAN_VERIFICATION = "RbihPanVerification";
	public static final String RBIH_LAND_RECORD = "RbihLandRecordDetails" ;
	public static final String RBIH_LAND_RECORD_V1_3 = "RbihLandRecordDetailsV1.3" ;
	public static final String RBIH_FARM_YIELD_REPORT = "RbihFarmYieldReport";
	public static final String RBIH_TRANSLITERATION = "RbihTransliteration";
	public static final String RBIH_SOIL_HEALTH = "RbihSoilHealthReport";
	public static final String RBIH_FARM_IRRIGATION = "RbihFarmIrrigation" ;
	public static final String RBIH_FARM_HEALTH = "RbihFarmHealth" ;
	public static final String RBIH_LIST_DIST = "RbihListDist" ;
	public static final String RBIH_CALLBACK = "RbihCallBack" ;
	public static final String RBIH_CALLBACK_V2 = "RbihCallBackV2" ;
	public static final String RBIH_LEIN_MARKING_DOC = "RbihLeinMarkingDocument" ;
	public static final String RBIH_LEIN_MARKING = "RbihLeinMarking" ;
	public static final String RBIH_LEIN_MARKING_V2 = "RbihLeinMarkingV2" ;
	/**
	 * The URL key for this operation is defined in RBIHConstantsV1_3 as RBIH_LEIN_MARKINGV1_3_URL.
	 */
	public static final String RBIH_LEIN_MARKING_V3 = "RbihLeinMarkingV3" ;
	public static final String RBIH_LEIN_MARKING_TN_STATUS = "RbihLeinMarkingStatusTamilNadu"; 
	public static final String RBIH_LEIN_MARKING_TN = "RbihLeinMarkingTamilNadu"; 
	public static final String RBIH_SIGNATURE_AFFIX = "RbihSignatureAffix" ;
	public static final String RBIH_PROVIDER = "Rbih";
	public static final String RBIH_BASE_URL = "rbih.base.url";
	public static final String RBIH_MOCK_FLAG = "rbih.mock.flag" ;
	public static final String RBIH_GET_AUTHENTICATION_TOKEN_URL = "rbih.get_authentication.url";
	public static final String RBIH_AADHAAR_ESIGN_URL = "rbih.aadhaar_esign.url";
	public static final String RBIH_VERIFY_BANK_ACC_URL = "rbih.verify_bank_acc.url";
	public static final String RBIH_SEARCH_PROPERTY_URL = "rbih.search_property.url";
	public static final String RBIH_PAN_VERIFICATION_URL = "rbih.pan_verification.url";
	public static final String RBIH_LAND_RECORD_URL = "rbih.land_record.url";
	public static final String RBIH_LAND_RECORD_V1_3_URL = "rbih.land_record_V1_3.url";
	public static final String RBIH_FARM_YIELD_URL = "rbih.farm_yield_report.url";
	public static final String RBIH_TRANSLITERATION_URL = "rbih.transliteration.url";
	public static final String RBIH_SOIL_HEALTH_URL = "rbih.soil_health_report.url";
	public static final String RBIH_FARM_IRRIGATION_URL = "rbih.farm_irrigation.url";
	public static final String RBIH_FARM_HEALTH_URL = "rbih.farm_health.url";
	public static final String RBIH_LIST_DIST_URL = "rbih.list_dist.url";
	public static final String RBIH_LEIN_MARKING_URL = "rbih.lein_marking.url";
	
	public static final String RBIH_LEIN_MARKING_TN_URL = "rbih.lein_marking_tn.url";
	public static final String RBIH_LEIN_MARKING_TN_STATUS_URL = "rbih.lein_marking_tn_status.url";
	
	public static final String RBIH_LEIN_MARKING_DOC_URL = "rbih.lein_marking_doc.url";
	public static final String RBIH_LOS_URL = "rbih.los.url";
	
	public static final String RBIH_PUBLIC_KEY = "rbih.public_key";
	public static final String RBIH_JWT_PRIVATE_KEY = "rbih.private_key_ng";
	public static final String RBIH_JWT_PUBLIC_KEY = "rbih.public_key_ng";
	/**
	 * These two hold configuration keys despite the _HEADER suffix; the plain names are
	 * RBIH_CLIENT_ID ("client-id") and RBIH_CLIENT_SECRET ("client-secret").
	 */
	public static final String RBIH_CLIENT_ID_HEADER = "rbih.client_id";
	public static final String RBIH_CLIENT_SECRET_HEADER = "rbih.client_secret";
	/**
	 * Plain names without the "rbih" prefix, so looking them up in the initializer's map finds
	 * nothing; that map holds only rows whose names start with "rbih".
	 */
	public static final String RBIH_SESSION_ID = "session-id";
	public static final String RBIH_SESSION_KEY = "session-key";
	public static final String RBIH_CLIENT_ID = "client-id";
	public static final String RBIH_LGDCODE = "lgdcode";
	public static final String RBIH_SURVEYNO = "surveyno";
	public static final String RBIH_SUBDIVNO = "subdivno";
	public static final String RBIH_TEHSILID = "tehsilId";
	public static final String RBIH_VILLAGEID = "villageId";
	public static final String RBIH_KHATANO = "khataNo";
	public static final String RBIH_PLOTNO = "plotNo";
	public static final String RBIH_DISTRICTID = "districtId";
	public static final String RBIH_ID = "id";
	public static final String RBIH_PROVIDER_HEADER = "provider";
	public static final String RBIH_X_SP_HEADER = "x-sp-auth-token" ;
	public static final String RBIH_OPTION_HEADER = "option";
	public static final String RBIH_DIV_CODE_HEADER = "div-code";
	/**
	 * These two differ only in letter case, as do RBIH_DIST_ID_HEADER and RBIH_DIST_ID; HTTP
	 * compares header names case-insensitively, but any other use treats them as different
	 * strings.
	 */
	public static final String RBIH_KHASRA_ID_HEADER = "khasraId";
	public static final String RBIH_KHASRAID_HEADER = "khasraid";
	public static final String RBIH_CLIENT_SECRET = "client-secret";
	public static final String RBIH_API_KEY = "api-key" ;
	public static final String RBIH_API_KEY_VALUE = "rbih.api_key" ;
	public static final String RBIH_AUTH_TOKEN = "rbih.auth_token" ;
	public static final String RBIH_DOWNLOAD_FILE_PATH ="rbih.download_file_path" ;
	public static final String RBIH_ASP_ID = "rbih.asp_id" ;
	public static final String RBIH_CERT_PATH = "rbih.certificate_path" ;
	public static final String RBIH_CERT_PASSWORD = "rbih.certificate_password" ;
	public static final String RBIH_TICK_IMG = "rbih.tick_img_path" ;
	/**
	 * A configuration key, while RBIH_VERSION_V1_3 holds the version text itself; in
	 * RbihConstantsV1_2 the constant with this same name holds a version literal, so switching
	 * classes changes a key into a value.
	 */
	public static final String RBIH_VERSION ="rbih.api.version";
	public static final String RBIH_VERSION_V1_3 ="1.3";
	/**
	 * The four provider constants are keys, so the codes come from configuration rows;
	 * RbihConstantsV1_2 holds codes as literals under the same constant names.
	 */
	public static final String RBIH_PROVIDER_VALUE = "rbih.provider.code";
	public static final String RBIH_TRANSLITERATION_PROVIDER_VALUE = "rbih.transliteration.provider.code";
	public static final String RBIH_SOIL_REPORT_PROVIDER_VALUE = "rbih.soilhealth.provider.code";
	public static final String RBIH_FARM_YIELD_PROVIDER_VALUE = "rbih.farmyeild.provider.code";
	/**
	 * The only non-String constant in this class; as an Integer it unboxes wherever an int is
	 * expected.
	 */
	public static final Integer RBIH_SERVER_TIME = 10;
	public static final String RBIH_ACCESS_TOKEN_HEADER = "BearerToken";
	/**
	 * A fixed literal, unlike RBIH_PROVIDER_VALUE, so changing it needs a code change instead of
	 * an edited configuration row.
	 */
	public static final String RBIH_PROVIDER_TN = "33";
	public static final String RBIH_CONSENT_ID_HEADER = "consent-id";
	public static final String RBIH_STATELRC_HEADER = "statelrc";
	public static final String RBIH_DIST_ID_HEADER = "distId";
	public static final String RBIH_DIST_ID = "distid";
	public static final String RBIH_VILLCODE_HEADER = "villcode";
	public static final String RBIH_CCODE_HEADER = "ccode";
	public static final String RBIH_UC_HEADER = "uc";
	public static final String RBIH_KHATA_NUM_HEADER = "khata-num";
	public static final String RBIH_PLOT_NUM_HEADER = "plot-num";
	public static final String RBIH_TALUKCODE_HEADER = "talukcode";
	public static final String RBIH_TEH_ID_HEADER = "tehId";
	public static final String RBIH_SCOPE_HEADER = "scope";
	/**
	 * RBIH_ROUTE is a name and RBIH_ROUTE_VALUE a literal fixed at compile time, not a
	 * configuration key.
	 */
	public static final String RBIH_ROUTE = "x-env-route";
	public static final String RBIH_ROUTE_VALUE = "/sb";
	public static final String RBIH_ACCT_NO_HEADER = "acctno";
	public static final String RBIH_IFSC_HEADER = "ifsc";
	public static final String RBIH_SUB_SERVICE_HEADER = "sub-service-name";
	public static final String RBIH_SUB_SERVICE_NAME = "rbih.sub_service_name" ;
	public static final String RBIH_TXN_CODE_HEADER = "txncode";
	public static final String RBIH_TS_HEADER ="ts";
	public static final String RBIH_ALIAS = "rbih.alias" ;
	/**
	 * Angle-bracket tokens kept as constants so every use matches the same exact text; RBIH_VER is
	 * the configuration key, and RBIH_VER_TAG is the token.
	 */
	public static final String RBIH_SRCLANG_TAG = "<srclang>" ;
	public static final String RBIH_LANG_TAG = "<lang>" ;
	public static final String RBIH_VER = "rbih.version" ;
	public static final String RBIH_VER_TAG = "<ver>" ;
	public static final String RBIH_TGTLANG_TAG = "<tgtlang>" ;
	/**
	 * Per-operation API key names alongside the general RBIH_API_KEY_VALUE; all of them start with
	 * "rbih." and so come from the initializer's map.
	 */
	public static final String RBIH_LIST_DIST_API_KEY = "rbih.list_dist.api_key";
	public static final String RBIH_LEIN_MARKING_DOC_API_KEY = "rbih.lein_marking_doc.api_key";
	public static final String RBIH_LEIN_MARKING_API_KEY = "rbih.lein_marking.api_key";
	
	public static final String RBIH_LEIN_MARKING_TN_API_KEY = "rbih.lein_marking_tn.api_key";
	
	public static final String RBIH_LEIN_MARKING_STATUS_TN_API_KEY = "rbih.lein_marking_tn_status.api_key";
	
	public static final String RBIH_REQUEST_ID_HEADER = "request-id";
	public static final String RBIH_DOC_TYPE_HEADER = "doc-type";
	/**
	 * The _KEY constants are plain names ("clientId", "clientSecret"), while NEWGEN_CLIENT_ID and
	 * NEWGEN_CLIENT_SECRET are configuration keys under "rbih.newgen.".
	 */
	public static final String NEWGEN_CLIENT_ID_KEY = "clientId";
	public static final String NEWGEN_CLIENT_ID = "rbih.newgen.clientId";
	public static final String NEWGEN_CLIENT_SECRET = "rbih.newgen.clientSecret";
	public static final String NEWGEN_CLIENT_SECRET_KEY = "clientSecret";
	public static final String RBIH_REQ_RES_FLAG = "rbih.req.res.flag";
	
}
