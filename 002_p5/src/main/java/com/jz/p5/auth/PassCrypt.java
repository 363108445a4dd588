package com.jz.p5.auth;

import com.jz.p5.Base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Password hashing with PBKDF2. The same password and salt always give the same hash,
 * so a stored hash can be compared with the hash of a typed password.
 */
public class PassCrypt extends Base {

    private static final int ITERATIONS = 65536;
    private static final int KEY_LENGTH = 256;

    /**
     * Derives a salt from the given seed text.
     */
    public static byte[] getSalt(String seed) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the hex encoded PBKDF2 hash of the password with the salt.
     */
    public static String createHash(String pass, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt, ITERATIONS, KEY_LENGTH);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
