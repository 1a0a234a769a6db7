/*
 * Stateless RSA helpers: encryptRSA turns UTF-8 text into Base64 ciphertext with a public key, and
 * decryptRSA reverses that with the matching private key.
 */
package com.ng.integrations.commons.encryption;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding of text, carried as Base64.
 */
public class EncryptDecryptV5SignUtility {

	/**
	 * PKCS#1 v1.5 padding caps the plaintext at the key size in bytes minus 11, for example 245
	 * bytes for a 2048-bit key; longer text makes doFinal throw.
	 */
	public static String encryptRSA(PublicKey publicKey, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * A new Cipher is made on each call, so no instance is shared between threads; text that is
	 * not valid Base64 throws before decryption.
	 */
	public static String decryptRSA(PrivateKey privateKey, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
