/*
 * Keeps the RBIH names for API version 1.2 as compile-time constants. Most values match
 * RbihConstants character for character, so both classes resolve the same configuration rows and
 * use the same header names. Where the two differ, this class holds literals: the version and the
 * provider codes are fixed strings, not configuration keys.
 */
package com.ng.integrations.rbih.constants;

public class RbihConstantsV1_2 
{
	/**
	 * Same prefix as RbihConstants and the initializer's query, so the "rbih." keys here resolve
	 * against the same loaded map.
	 */
	public static final String RBIH_FINTECH_CONFIG_NAME_BASE = "rbih";
	public static final String RBIH_GET_AUTH_TOKEN = "RbihGetAuthentication";
	public static final String RBIH_AADHAAR_ESIGN = "RbihAdhaarESign";
	public static final String RBIH_VERIFY_BANK_ACC = "RbihVerifyBankAcc";
	public static final String RBIH_SEARCH_PROPERTY = "RbihSearchProperty";
	public static final String RBIH_PAN_VERIFICATION = "RbihPanVerification";
	public static final String RBIH_LAND_RECORD = "RbihLandRecordDetails" ;
	public static final String RBIH_FARM_YIELD_REPORT = "RbihFarmYieldReport";
	public static final String RBIH_TRANSLITERATION = "RbihTransliteration";
	public static final String RBIH_SOIL_HEALTH = "RbihSoilHealthReport";
	public static final String RBIH_FARM_IRRIGATION = "RbihFarmIrrigation" ;
	public static final String RBIH_FARM_HEALTH = "RbihFarmHealth" ;
	public static final String RBIH_LIST_DIST = "RbihListDist" ;
	public static final String RBIH_LEIN_MARKING_DOC = "RbihLeinMarkingDocument" ;
	public static final String RBIH_LEIN_MARKING = "RbihLeinMarking" ;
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
	public static final String RBIH_FARM_YIELD_URL = "rbih.farm_yield_report.url";
	public static final String RBIH_TRANSLITERATION_URL = "rbih.transliteration.url";
	public static final String RBIH_SOIL_HEALTH_URL = "rbih.soil_health_report.url";
	public static final String RBIH_FARM_IRRIGATION_URL = "rbih.farm_irrigation.url";
	public static final String RBIH_FARM_HEALTH_URL = "rbih.farm_health.url";
	public static final String RBIH_LIST_DIST_URL = "rbih.list_dist.url";
	public static final String RBIH_LEIN_MARKING_URL = "rbih.lein_marking.url";
	public static final String RBIH_LEIN_MARKING_DOC_URL = "rbih.lein_marking_doc.url";
	public static final String RBIH_PUBLIC_KEY = "rbih.public_key";
	/**
	 * These hold configuration keys despite the _HEADER suffix; RBIH_CLIENT_ID and
	 * RBIH_CLIENT_SECRET are the plain names.
	 */
	public static final String RBIH_CLIENT_ID_HEADER = "rbih.client_id";
	public static final String RBIH_CLIENT_SECRET_HEADER = "rbih.client_secret";
	public static final String RBIH_SESSION_ID = "session-id";
	public static final String RBIH_SESSION_KEY = "session-key";
	public static final String RBIH_CLIENT_ID = "client-id";
	public static final String RBIH_LGDCODE = "lgdcode";
	public static final String RBIH_ID = "id";
	public static final String RBIH_PROVIDER_HEADER = "provider";
	public static final String RBIH_OPTION_HEADER = "option";
	public static final String RBIH_DIV_CODE_HEADER = "div-code";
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
	 * This is the version text itself, while RbihConstants.RBIH_VERSION is the key
	 * "rbih.api.version"; code that switches between the classes gets a value from one and a key
	 * from the other.
	 */
	public static final String RBIH_VERSION ="1.2";
	/**
	 * Provider codes are literal strings here, not keys, so changing one needs a rebuild and not a
	 * configuration row.
	 */
	public static final String RBIH_PROVIDER_VALUE = "106";
	public static final String RBIH_TRANSLITERATION_PROVIDER_VALUE = "111";
	public static final String RBIH_SOIL_REPORT_PROVIDER_VALUE = "105";
	public static final String RBIH_FARM_YIELD_PROVIDER_VALUE = "104";
	public static final Integer RBIH_SERVER_TIME = 10;
	public static final String RBIH_ACCESS_TOKEN_HEADER = "BearerToken";
	public static final String RBIH_CONSENT_ID_HEADER = "consent-id";
	public static final String RBIH_STATELRC_HEADER = "statelrc";
	public static final String RBIH_DIST_ID_HEADER = "distId";
	public static final String RBIH_DIST_ID = "distid";
	public static final String RBIH_VILLCODE_HEADER = "villcode";
	public static final String RBIH_CCODE_HEADER = "ccode";
	public static final String RBIH_UC_HEADER = "uc";
	public static final String RBIH_KHATA_NUM_HEADER = "khata-num";
	public static final String RBIH_TALUKCODE_HEADER = "talukcode";
	public static final String RBIH_TEH_ID_HEADER = "tehId";
	public static final String RBIH_SCOPE_HEADER = "scope";
	public static final String RBIH_ROUTE = "x-env-route";
	public static final String RBIH_ROUTE_VALUE = "/sb";
	public static final String RBIH_ACCT_NO_HEADER = "acctno";
	public static final String RBIH_IFSC_HEADER = "ifsc";
	public static final String RBIH_SUB_SERVICE_HEADER = "sub-service-name";
	public static final String RBIH_SUB_SERVICE_NAME = "rbih.sub_service_name" ;
	public static final String RBIH_TXN_CODE_HEADER = "txncode";
	/**
	 * Differs from RBIH_TS_HEADER only by the capital T; HTTP compares header names
	 * case-insensitively, but other uses see two distinct strings.
	 */
	public static final String RBIH_FARM_YIELD_TS_HEADER = "Ts";
	public static final String RBIH_TS_HEADER ="ts";
	public static final String RBIH_ALIAS = "rbih.alias" ;
	/**
	 * The same tokens as in RbihConstants, so text built with either class matches.
	 */
	public static final String RBIH_SRCLANG_TAG = "<srclang>" ;
	public static final String RBIH_LANG_TAG = "<lang>" ;
	public static final String RBIH_VER_TAG = "<ver>" ;
	public static final String RBIH_TGTLANG_TAG = "<tgtlang>" ;
	public static final String RBIH_LIST_DIST_API_KEY = "rbih.list_dist.api_key";
	public static final String RBIH_LEIN_MARKING_DOC_API_KEY = "rbih.lein_marking_doc.api_key";
	public static final String RBIH_LEIN_MARKING_API_KEY = "rbih.lein_marking.api_key";
	public static final String RBIH_REQUEST_ID_HEADER = "request-id";
	public static final String RBIH_DOC_TYPE_HEADER = "doc-type";
	
	/**
	 * Defined only in this class; RbihConstants has no "vilglrc" constant.
	 */
	public static final String RBIH_VILGLRC_HEADER = "vilglrc";
	/**
	 * RBIH_SP_MEMBERID is a name, and RBIH_SP_MEMBERID_VALUE is a literal fixed at compile time
	 * rather than a configuration key, so changing it requires a rebuild.
	 */
	public static final String RBIH_SP_MEMBERID = "x-spi-memberId" ;
	public static final String RBIH_SP_MEMBERID_VALUE = "12344555";
	
}
