/*
 * Lombok data holder bundling an eSignResp value with the page, label text, position and size
 * settings for a signature stamp.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class SignAffixDTO {

    private String eSignResp;
    /**
     * Primitive ints, including this one, default to 0 when never set.
     */
    private int pageNumberToInsertSignatureStamp;
    private String nameToShowOnSignatureStamp;
    private String locationToShowOnSignatureStamp;
    private String reasonForSign;
    private int xCo_ordinates;
    private int yCo_ordinates;
    private int signatureWidth;
    private int signatureHeight;
    private String pdfPassword;
    private String txnId;
}
