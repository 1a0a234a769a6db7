/*
 * Round-trips JWTBuilder with a fresh 2048-bit RSA pair written to PEM files in a temp folder. A
 * token signed with the private key gives back its event_id claim through the matching public key,
 * and checking it against another pair's public key throws JwtException.
 */
package com.ng.integrations.rbih;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ng.integrations.rbih.utilites.JWTBuilder;

import io.jsonwebtoken.JwtException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JWTBuilderTest {

	@TempDir
	Path dir;

	@Test
	void signsClaimsAndReadsThemBackOnlyWithTheMatchingKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		String privateKey = pem("private.pem", "PRIVATE KEY", pair.getPrivate().getEncoded());
		String publicKey = pem("public.pem", "PUBLIC KEY", pair.getPublic().getEncoded());
		String otherPublicKey = pem("other.pem", "PUBLIC KEY", generator.generateKeyPair().getPublic().getEncoded());

		String jwt = JWTBuilder.buildJwt(Map.of("event_id", 678909), privateKey);

		// The int claim comes back as the string "678909".
		assertEquals("678909", JWTBuilder.getClaimsValue(jwt, publicKey));
		assertThrows(JwtException.class, () -> JWTBuilder.getClaimsValue(jwt, otherPublicKey));
	}

	/**
	 * Writes the DER bytes as MIME Base64 between BEGIN and END lines of the given type and
	 * returns the file path, since JWTBuilder takes paths, not keys.
	 */
	private String pem(String name, String type, byte[] der) throws Exception {
		Path file = dir.resolve(name);
		Files.writeString(file, "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder().encodeToString(der)
				+ "\n-----END " + type + "-----\n");
		return file.toString();
	}
}
