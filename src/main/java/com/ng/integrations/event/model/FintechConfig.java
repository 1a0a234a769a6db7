package com.ng.integrations.event.model;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * A row of the config table: a setting's name and its value.
 */
@Data
@Entity
public class FintechConfig {
	/**
	 * The name is the key, so saving a row with an existing name overwrites its value.
	 */
	@Id
	private String name;
	private String value;
}
