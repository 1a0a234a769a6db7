package com.ng.integrations.commons.utilities;

import java.security.PublicKey;

import org.springframework.stereotype.Component;

/**
 * Gives the services RBIH's public key from the PEM file that the rbih.public_key setting names.
 */
@Component
public class CommonsEmbeddedFlagUtility {

	/**
	 * Reads and parses the file on every call; nothing is cached.
	 */
	public PublicKey getPublicKeyPem(String path) throws Exception {
		return KeyUtility.getPublicKeyFromPublicFile(path);
	}
}
