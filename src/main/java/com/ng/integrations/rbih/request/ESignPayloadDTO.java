/*
 * Lombok @Data bean holding the settings for an e-sign payload: signer details, the stamp's page,
 * position and size, PDF password and paths.
 */
package com.ng.integrations.rbih.request;

import lombok.Data;

@Data
public class ESignPayloadDTO {

    private String authMode;
    private String ekycID;
    private String responseUrl;
    /**
     * Primitive int, so it reads zero when never set.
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
    private String txn;
    private String pdfReadServerPath;
}
