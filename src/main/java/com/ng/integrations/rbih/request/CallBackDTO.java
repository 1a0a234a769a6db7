/*
 * Holds the fields of a callback payload, with Lombok generating accessors, equals, hashCode and
 * toString.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CallBackDTO {
  private String txncode;

  /**
   * Jackson binds hyphenated JSON keys through these annotations, and unannotated fields use their
   * own names as keys.
   */
  @JsonProperty("charge-creation-date")
  private String chargeCreationDate;
  private String khasraId;

  @JsonProperty("request-id")
  private String requestId;
  private String lgdcode;

  @JsonProperty("bank-application-no")
  private String bankApplicationNo;
  private String type;
  private String amount;
  private String pdf_type;

  @JsonProperty("jwt-token")
  private String jwtToken;
  private DocData docData;
}
