package com.ng.integrations.commons.utilities;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpHeaders;

/**
 * Flattens request headers into a map of each header's first value, the form the services read.
 */
public class HeaderTransformer {

	public static Map<String, String> transform(HttpHeaders httpHeaders) {
		Map<String, String> headerMap = new HashMap<>();
		// Later values of a repeated header are dropped; a header with no values maps to null.
		httpHeaders.forEach((name, values) -> headerMap.put(name, values.isEmpty() ? null : values.get(0)));
		return headerMap;
	}
}
