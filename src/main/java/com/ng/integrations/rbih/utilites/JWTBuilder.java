/*
 * Signs a claims map into an RS256 JWT using a private key from a PEM path. It also verifies such
 * a token with a public key from a file and pulls a value out of its claims. main builds a token
 * for a single event_id claim and reads it back through getClaimsValue.
 */
package com.ng.integrations.rbih.utilites;

import com.ng.integrations.commons.utilities.KeyUtility;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

public class JWTBuilder {

    public static String buildJwt(Map<String,  Object> map, String localKeyPath) throws Exception {
        // getPrivateKey is an instance method, so a throwaway JWTBuilder is created to reach it
        // from this static method.
        PrivateKey privateKey = new JWTBuilder().getPrivateKey(localKeyPath);
        return Jwts.builder().setClaims(map)
                .setHeaderParam("typ", "JWT")
                .signWith(privateKey, SignatureAlgorithm.RS256).compact();

    }

    public static void main(String[] args) throws Exception {
        Map<String,  Object>map = new HashMap<>();
        map.put("event_id", 678909);
        String token = buildJwt(map, "D:\\Projects\\SampleProject\\Code\\SampleModule\\src\\main\\resources\\private_key");
        System.out.println(token);

        String s = getClaimsValue(token, "D:\\Projects\\SampleProject\\Code\\SampleModule\\src\\main\\resources\\public_key");
        System.out.println(s);
    }

    private PrivateKey getPrivateKey(String localKeyPath) throws Exception {

        return KeyUtility.getPrivateKeyPem(localKeyPath);
    }

    private static PublicKey getPublicKey (String localKeyPath) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, IOException {
        return KeyUtility.getPublicKeyFromPublicFile(localKeyPath);
    }

    // Returns the text after the first '=' in the claims' string form, without the closing brace
    public static String getClaimsValue(String jwtToken, String pKeyPath) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, IOException {
        PublicKey pubKey = getPublicKey(pKeyPath);
         // parseClaimsJws checks the signature against pubKey and throws if the token does not
         // verify, so the string steps below run only on verified claims.
         Jws<Claims> jws = Jwts.parserBuilder().setSigningKey(pubKey).build().parseClaimsJws(jwtToken);
         Claims claims = jws.getBody();
         int equalsIndex = claims.toString().indexOf('=');

         // For claims printing as {event_id=678909}, '=' sits at index 9 and the substring from 10
         // to 16 yields 678909. With several claims the later pairs are kept. With no '=' the
         // index -1 makes the result start at the opening brace.
         return claims.toString().substring(equalsIndex + 1, claims.toString().length()-1);
    }
}
