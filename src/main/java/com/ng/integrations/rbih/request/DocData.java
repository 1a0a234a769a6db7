/*
 * Holds one document string, doc1, used by CallBackDTO's docData field.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class DocData{
  private  String doc1;
}
