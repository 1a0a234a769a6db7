/*
 * Carries one lien-marking request record for JSON binding through Jackson, with Lombok @Data
 * supplying accessors, equals, hashCode and toString. Every value, including amounts and dates, is
 * held as a string, so any formatting or parsing happens outside this class.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class LeinMarkingTnData {

	@JsonProperty("grains-id")
	private String grainsId;

	@JsonProperty("loan-application-no")
	private String loanApplicationNo;

	@JsonProperty("district-lgd-code")
	private String districtLgdCode;

	@JsonProperty("taluk-lgd-code")
	private String talukLgdCode;

	@JsonProperty("village-lgd-code")
	private String villageLgdCode;

	@JsonProperty("patta-number")
	private String pattaNumber;

	@JsonProperty("survey-number")
	private String surveyNumber;

	@JsonProperty("sub-division-number")
	private String subDivisionNumber;

	@JsonProperty("bank-name")
	private String bankName;

	@JsonProperty("bank-branch")
	private String bankBranch;

	@JsonProperty("bank-ifsc-code")
	private String bankIfscCode;

	@JsonProperty("loan-open-date")
	private String loanOpenDate;

	@JsonProperty("loan-closed-date")
	private String loanClosedDate;

	@JsonProperty("loan-amount")
	private String loanAmount;

	@JsonProperty("loan-account-no")
	private String loanAccountNo;

	@JsonProperty("lien-type-id")
	private String lienTypeId;

	@JsonProperty("lien-type")
	private String lienType;

	/**
	 * Underscore keys start here, unlike the hyphenated keys above; the payload must match the
	 * annotated JSON name, which differs from the field name.
	 */
	@JsonProperty("lien_marking")
	private String lienMarked;

	@JsonProperty("loan_reference_url")
	private String loanReference;

	@JsonProperty("updated_at")
	private String updatedAt;

	@JsonProperty("updated_by")
	private String updatedBy;

}
