/*
 * Encrypts and decrypts strings with AES in CBC mode under a fixed key and IV built once per
 * instance, and converts ciphertext to and from hex. The cipher adds no padding, so encrypt pads
 * the UTF-8 bytes with spaces itself. decrypt takes hex, so the round trip is
 * bytesToHex(encrypt(s)) one way and decrypt on that hex the other.
 */
package com.alterio;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC without padding, the encoding the server uses for service passwords. The text is padded
 * with spaces to a multiple of 16 bytes before encrypting, so a decrypted value ends in spaces.
 */
public class MCrypt {

    private static final String KEY = "alteriosecretkey";
    private static final String IV = "alterioinitvectr";
    /**
     * The AES block size; with NoPadding, every input to doFinal must be a multiple of it.
     */
    private static final int BLOCK_SIZE = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final IvParameterSpec mIvSpec;
    private final SecretKeySpec mKeySpec;

    public MCrypt() {
        mIvSpec = new IvParameterSpec(IV.getBytes(UTF_8));
        mKeySpec = new SecretKeySpec(KEY.getBytes(UTF_8), "AES");
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, mKeySpec, mIvSpec);
        return cipher.doFinal(padWithSpaces(text.getBytes(UTF_8)));
    }

    /** code is the hex form of encrypt's output. */
    public byte[] decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, mKeySpec, mIvSpec);
        return cipher.doFinal(hexToBytes(code));
    }

    /** Lower-case hex, two digits per byte. */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking makes negative bytes print as 00 to ff; for example, -1 gives "ff", not a
            // sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // Input shorter than two characters returns null. An odd length drops the last digit,
        // since length/2 rounds down: "abc" gives the single byte 0xab.
        if (hex == null || hex.length() < 2) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    private static byte[] padWithSpaces(byte[] source) {
        // The outer modulo gives aligned input no padding. For example, 20 bytes get 12 spaces to
        // reach 32, 16 bytes get none, and an empty string stays empty.
        int padding = (BLOCK_SIZE - source.length % BLOCK_SIZE) % BLOCK_SIZE;
        byte[] padded = new byte[source.length + padding];
        System.arraycopy(source, 0, padded, 0, source.length);
        for (int i = source.length; i < padded.length; i++) {
            padded[i] = ' ';
        }
        return padded;
    }
}
