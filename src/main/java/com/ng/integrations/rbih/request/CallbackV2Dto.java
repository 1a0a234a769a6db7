/*
 * Carries the same callback fields as CallBackDTO, but names every JSON key explicitly and uses
 * its own nested document class instead of the shared DocData.
 */
package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CallbackV2Dto {
  @JsonProperty("txncode")
  private String txncode;
  @JsonProperty("charge-creation-date")
  private String chargeCreationDate;
  @JsonProperty("khasraId")
  private String khasraId;
  @JsonProperty("request-id")
  private String requestId;
  @JsonProperty("lgdcode")
  private String lgdcode;
  @JsonProperty("bank-application-no")
  private String bankApplicationNo;
  @JsonProperty("type")
  private String type;
  @JsonProperty("amount")
  private String amount;
  /**
   * The JSON key pdf_type binds to the camel-case field pdfType.
   */
  @JsonProperty("pdf_type")
  private String pdfType;
  @JsonProperty("docData")
  private DocData docData;


  /**
   * Nested document holder with a single string under key doc1.
   */
  @Data
  public static class DocData{
    @JsonProperty("doc1")
    private  String doc1;
  }
}
