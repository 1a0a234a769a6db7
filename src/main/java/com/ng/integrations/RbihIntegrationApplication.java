package com.ng.integrations;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the RBIH integration service; scanning from this package picks up rbih, commons and event.
 */
@SpringBootApplication
public class RbihIntegrationApplication {

	/**
	 * Arguments pass through to Spring, so settings can be overridden at launch.
	 */
	public static void main(String[] args) {
		SpringApplication.run(RbihIntegrationApplication.class, args);
	}
}
