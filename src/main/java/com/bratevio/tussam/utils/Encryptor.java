/*
 * Encrypts a string with AES/CBC/PKCS5 under the static key and a zero-filled one-block IV, and
 * returns Base64 text. If any step fails, it prints the stack trace and returns null.
 */
package com.bratevio.tussam.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    public static String key = "AES_KEY_PLACEHOLDER_32_CHARS_XXX";

    public static String encrypt(String stringToEncrypt)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // The key's UTF-8 bytes are used raw, so they must number 16, 24 or 32, or init
            // throws.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            return Base64.encodeToString(cipher.doFinal(stringToEncrypt.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
