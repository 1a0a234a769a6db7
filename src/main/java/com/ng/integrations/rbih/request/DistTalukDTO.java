/*
 * Holds request fields bound by Jackson, with Lombok-generated accessors.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DistTalukDTO {
  private String txncode;
  private String option;

  /**
   * Bound to the JSON key div-code.
   */
  @JsonProperty("div-code")
  private String divCode;
  private String distId;
  private String talukcode;
  private String provider;
}
