/*
 * Pins the AES and MD5 helpers to fixed outputs. It checks a known ciphertext for one input and a
 * round trip for text with multibyte and URL-special characters. It also checks that decryption
 * gives null, not an exception, for a wrong key or a null argument.
 */
package com.garvaro.mc.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The AES scheme every server call and file key rests on. */
public class AESTest {

    private static final String KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void encryptsToKnownUrlSafeHexAndBack() {
        // AES/CBC/PKCS5Padding, key = the 32 UTF-8 bytes of the string, IV = VECTOR (value from openssl enc -aes-256-cbc)
        assertEquals("f032443b8973880a8c8a576cb68cd4d0", AES.encrypt(KEY, "{\"count\":1}"));
        String text = "{\"fileId\":\"报告 a&b=c?/+\"}";
        String hex = AES.encrypt(KEY, text);
        // Output is lowercase hex in whole 16-byte blocks, 32 characters each, so it needs no
        // escaping in a URL.
        assertTrue(hex, hex.matches("([0-9a-f]{32})+"));
        assertEquals(text, AES.decrypt(KEY, hex));
    }

    @Test
    public void md5IsLowercaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AES.MD5("abc"));
        assertEquals("55e3eed9400879dec30bb6de832547da", AES.MD5("13600000001:123456"));
    }

    @Test
    public void wrongKeyOrMissingTextGivesNull() {
        String hex = AES.encrypt(KEY, "{\"count\":1}");
        String otherKey = "fedcba9876543210fedcba9876543210";
        assertNotEquals(hex, AES.encrypt(otherKey, "{\"count\":1}"));
        // A wrong key yields null rather than garbage text or a thrown exception.
        assertNull(AES.decrypt(otherKey, hex));
        assertNull(AES.decrypt(KEY, null));
        assertNull(AES.decrypt(null, hex));
    }
}
