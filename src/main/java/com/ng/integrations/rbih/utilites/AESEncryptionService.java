/*
 * Runs AES-GCM round trips on sample data with a freshly generated key and IV. main makes a random
 * 32-character key and 16-character IV, RSA-encrypts each with a public key read from a PEM file,
 * and decrypts them back with the matching private key. It then encrypts two header strings with
 * encrypt, reverses them with decrypt and prints each result. encrypt and decrypt must receive the
 * same IV and key bytes for a round trip to succeed.
 */
package com.ng.integrations.rbih.utilites;

import com.ng.integrations.commons.encryption.EncryptDecryptV5SignUtility;
import com.ng.integrations.commons.utilities.KeyUtility;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.RandomStringUtils;

public class AESEncryptionService {
    public static void main(String[] args) throws Exception {
        // Creating key and IV
        SecureRandom secureRandom = new SecureRandom();
        // With start and end both 0 and letters and numbers requested, RandomStringUtils draws
        // ASCII letters and digits. The 32 characters therefore become 32 key bytes under an
        // ASCII-compatible default charset, which selects AES-256.
        byte[] aesKey = RandomStringUtils.random(32, 0, 0, true, true, null, secureRandom).getBytes();
        String session_token = EncryptDecryptV5SignUtility.encryptRSA(KeyUtility.getPublicKeyFromPublicFile("D:\\Projects\\SampleProject\\Code\\SampleModule\\src\\main\\resources\\public_key_bsa.pem"), new String(aesKey));
        System.out.println("aesKey: " + new String(aesKey));
        // The 16-byte IV is passed to both encrypt and decrypt, so the same bytes must reach each
        // side of the round trip.
        byte[] iv = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom).getBytes();
        String session_id = EncryptDecryptV5SignUtility.encryptRSA(KeyUtility.getPublicKeyFromPublicFile("D:\\\\Projects\\\\SampleProject\\\\Code\\\\SampleModule\\\\src\\\\main\\\\resources\\\\public_key_bsa.pem"), new String(iv));

        String decryptedSessionId = EncryptDecryptV5SignUtility.decryptRSA(KeyUtility.getPrivateKeyPem("D:\\\\\\\\Projects\\\\\\\\SampleProject\\\\\\\\Code\\\\\\\\SampleModule\\\\\\\\src\\\\\\\\main\\\\\\\\resources\\\\\\\\private_key_bsa.pem"),session_id);
        String decryptedSessionToken = EncryptDecryptV5SignUtility.decryptRSA(KeyUtility.getPrivateKeyPem("D:\\\\\\\\Projects\\\\\\\\SampleProject\\\\\\\\Code\\\\\\\\SampleModule\\\\\\\\src\\\\\\\\main\\\\\\\\resources\\\\\\\\private_key_bsa.pem"), session_token);
        System.out.println("decryptedSessionId " + decryptedSessionId);
        System.out.println("decryptedSessionToken " + decryptedSessionToken);

        // headers to encrypt
        String clientIdHeader = "Hello";
        String clientSecretHeader = "World";


        // Performing AES/GCM/NoPadding Encryption
        String clientId = encrypt(clientIdHeader.getBytes(), iv, aesKey);
        String clientSecret = encrypt(clientSecretHeader.getBytes(), iv, aesKey);

        // Performing AES/GCM/NoPadding Decryption
        byte[] decryptedClientId = decrypt(clientId, iv, aesKey);
        byte[] decryptedClientSecret = decrypt(clientSecret, iv, aesKey);

        System.out.println("decryptedClientId " + new String(decryptedClientId));
        System.out.println("decryptedClientSecret " + new String(decryptedClientSecret));

    }

    public static String encrypt(byte[] data, byte[] iv, byte[] key) throws Exception {
    Cipher encryptionCipher = Cipher.getInstance("AES/GCM/NoPadding");
    // A 128-bit tag length makes doFinal append a 16-byte authentication tag to the ciphertext.
    // Encrypting "Hello" (5 bytes) gives 21 bytes, which Base64 turns into 28 characters.
    GCMParameterSpec spec = new GCMParameterSpec(128, iv);
    SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

    encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey, spec);
    byte[] encryptedBytes = encryptionCipher.doFinal(data);

    return encode(encryptedBytes);
    }

    private static String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decrypt(String encryptedText, byte[] iv, byte[] key) throws Exception {
    Cipher decryptionCipher = Cipher.getInstance("AES/GCM/NoPadding");

    GCMParameterSpec spec = new GCMParameterSpec(128, iv);
    SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
    decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

    // The Base64 input must hold the ciphertext followed by its tag, exactly as encrypt produced
    // them.
    byte[] decodedBytes = decode(encryptedText);
    // doFinal checks the trailing tag before returning the plaintext. A wrong key or IV, or
    // altered text, makes it throw AEADBadTagException instead of returning bytes.
    return decryptionCipher.doFinal(decodedBytes);

    }

    private static byte[] decode(String encodedText) {
    return Base64.getDecoder().decode(encodedText);
    }
}
