package com.ng.integrations.commons.utilities;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Settings loaded from the config table, keyed by row name.
 */
@Getter
@Setter
public class FintechConfigurationProperties {
	/**
	 * Null until set; the tests edit this map in place.
	 */
	private Map<String, String> map;
}
