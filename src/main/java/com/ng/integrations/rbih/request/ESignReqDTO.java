package com.ng.integrations.rbih.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.springframework.web.multipart.MultipartFile;

import lombok.Data;

/**
 * The two parts of an eSign upload: the PDF and the request fields as JSON text. The file is left
 * out of the JSON written to the request log.
 */
@Data
public class ESignReqDTO {
    @JsonIgnore
    private MultipartFile file;
    /**
     * Bound from the multipart part named "data"; kept as JSON text, not parsed here.
     */
    private String data;
}
