package com.evnt.security;

import com.dortevia.util.PropertyConst;
import com.evnt.util.ServerProperties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Encrypts stored secrets with AES/GCM. The AES-256 key is the SHA-256 digest of the setting
 * PropertyConst.ENCRYPTOR_KEY. The text form is Base64 of a random 12-byte IV followed by the
 * ciphertext and its tag, so encrypting the same text twice gives different results while
 * decrypt(encrypt(s)) is always s.
 */
public final class Encryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static final Encryptor INSTANCE = new Encryptor();

    private final SecureRandom random = new SecureRandom();

    private Encryptor() {
    }

    public static Encryptor getInstance() {
        return INSTANCE;
    }

    /**
     * The encrypted text of plainText; null gives null.
     */
    public String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call: GCM must never reuse an IV under the same key.
            random.nextBytes(iv);
            // A new Cipher each call because Cipher instances are not thread-safe, while this one
            // instance is shared.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            ByteBuffer buffer = ByteBuffer.allocate(iv.length + cipherText.length);
            buffer.put(iv).put(cipherText);
            return Base64.getEncoder().encodeToString(buffer.array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not encrypt", e);
        }
    }

    /**
     * The plain text of a value made by encrypt; null gives null. Text that was not encrypted with
     * the current key fails with an IllegalArgumentException.
     */
    public String decrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(encryptedText);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Not an encrypted value", e);
        }
        // Anything under 28 bytes (12 of IV plus the 16-byte tag) cannot come from encrypt. It is
        // rejected here, before the IV is read out of the array.
        if (data.length < IV_LENGTH + TAG_BITS / 8) {
            throw new IllegalArgumentException("Not an encrypted value");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // The bytes after the IV are ciphertext plus tag. doFinal checks the tag before it
            // returns any plain text.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (javax.crypto.AEADBadTagException e) {
            throw new IllegalArgumentException("Encrypted value does not match the key", e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not decrypt", e);
        }
    }

    /**
     * The AES key from the setting, read on each use so that a changed setting takes effect.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        String setting = ServerProperties.getProperty(PropertyConst.ENCRYPTOR_KEY);
        if (setting == null || setting.isEmpty()) {
            throw new IllegalStateException("Setting " + PropertyConst.ENCRYPTOR_KEY + " is missing");
        }
        // SHA-256 always gives 32 bytes, so a setting of any length yields an AES-256 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(setting.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
