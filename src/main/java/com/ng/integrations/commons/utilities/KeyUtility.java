/*
 * Static loaders that turn PEM files into RSA key objects. Both share readPem and throw when the
 * file can't be read or its key isn't RSA in the expected encoding.
 */
package com.ng.integrations.commons.utilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Reads RSA keys from PEM files: X.509 public keys and PKCS#8 private keys.
 */
public class KeyUtility {

	public static PublicKey getPublicKeyFromPublicFile(String path)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// The file must hold an X.509 SubjectPublicKeyInfo (BEGIN PUBLIC KEY); a PKCS#1 "RSA
		// PUBLIC KEY" body fails with InvalidKeySpecException.
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(readPem(path)));
	}

	public static PrivateKey getPrivateKeyPem(String path)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// Only an unencrypted PKCS#8 body (BEGIN PRIVATE KEY) is accepted here.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(readPem(path)));
	}

	/**
	 * The DER bytes between the BEGIN and END lines.
	 */
	private static byte[] readPem(String path) throws IOException {
		// The regex drops any dashed BEGIN or END line written in capitals and spaces. The MIME
		// decoder then skips the line breaks left behind, because it ignores characters outside
		// the Base64 alphabet.
		String pem = Files.readString(Paths.get(path)).replaceAll("-----[A-Z ]+-----", "");
		return Base64.getMimeDecoder().decode(pem);
	}
}
