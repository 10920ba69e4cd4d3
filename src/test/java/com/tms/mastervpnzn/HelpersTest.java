/*
 * Each test calls a helper directly and compares its output with values built here or read back
 * from the backend. Only the user-object test needs activate; the others send no request at all.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tms.mastervpnzn.helper.Decryptor;
import com.tms.mastervpnzn.helper.JsonConverter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

/** Decryptor with the server's cipher, JsonConverter's null and list cases, SessionManager defaults. */
public class HelpersTest extends AppTestBase {

    /** Encrypts as the server (and its stand-in) does. */
    private static String serverEncrypt(String text) throws Exception {
        // ECB with PKCS5 padding gives the same ciphertext for the same text, always a multiple of
        // 8 bytes long.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Rj8vK2q5".getBytes(StandardCharsets.US_ASCII), "DES"));
        // Text is UTF-8 encoded before encryption and the result Base64 encoded, so fromDes must
        // undo both steps to return the original string.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void fromDesReadsTheServersCipherAndRejectsGarbage() throws Exception {
        // The area name is written as Unicode escapes, so the round trip also checks that
        // non-ASCII text survives the UTF-8 step.
        String answer = "{\"error_code\":0,\"area_name\":\"\u65e5\u672c\"}";
        assertEquals(answer, Decryptor.fromDes(serverEncrypt(answer)));
        // Empty text still encrypts to one full 8-byte padding block, so it decrypts back to an
        // empty string rather than failing.
        assertEquals("", Decryptor.fromDes(serverEncrypt("")));

        // Plain JSON fails Base64 decoding or decryption; only that some exception is thrown is
        // checked.
        assertThrows(Exception.class, () -> Decryptor.fromDes(answer));
        // Five bytes is not a whole 8-byte DES block, so decryption fails.
        assertThrows(Exception.class, () -> Decryptor.fromDes(Base64.getEncoder().encodeToString("12345".getBytes())));
        // Dropping 4 Base64 characters removes 3 bytes, leaving a length that is 3 short of a
        // multiple of 8, which decryption rejects.
        String truncated = serverEncrypt(answer).substring(4);
        assertThrows(Exception.class, () -> Decryptor.fromDes(truncated));
    }

    @Test
    public void jsonConverterGivesNullForAMissingKeyAndEachObjectOfAList() throws Exception {
        // A missing key, a string value and a null object all give null rather than throwing.
        assertNull(JsonConverter.toJsonObjectWithKey("data", new JSONObject("{\"error_code\":0}")));
        assertNull(JsonConverter.toJsonObjectWithKey("data", new JSONObject("{\"data\":\"text\"}")));
        assertNull(JsonConverter.toJsonObjectWithKey("data", null));
        assertEquals(7, JsonConverter.toJsonObjectWithKey("data", new JSONObject("{\"data\":{\"n\":7}}")).getInt("n"));

        // Objects come back in array order, and an empty array gives an empty list, not null.
        List<JSONObject> list = JsonConverter.getObjectsFromJsonArrayWithKey("data",
                new JSONObject("{\"data\":[{\"order_num\":\"A\"},{\"order_num\":\"B\"}]}"));
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).getString("order_num"));
        assertEquals("B", list.get(1).getString("order_num"));
        assertTrue(JsonConverter.getObjectsFromJsonArrayWithKey("data", new JSONObject("{\"data\":[]}")).isEmpty());
    }

    @Test
    public void getUserObjectReadsBackTheSavedActivation() throws Exception {
        String uuid = activate();
        // Takes no argument, so it can only be reading what activate stored.
        JSONObject user = JsonConverter.getUserObject();
        assertEquals(uuid, user.getString("uuid"));
        // A freshly activated user is of type free in the backend's data.
        assertEquals("free", user.getString("user_type"));
        assertEquals(backend.user(uuid).getString("user_expiration_date"), user.getString("user_expiration_date"));
    }

    @Test
    public void sessionManagerDefaultsSavedValuesAndClearByKey() {
        // Keys never saved read back as empty string, false and 0.
        assertEquals("", session.getString("absent"));
        assertFalse(session.getBoolean("absent"));
        assertEquals(0, session.getInt("absent"));
        assertEquals("", session.getIPAddress());
        assertFalse(session.isSkippedIntro());

        session.save("area_name", "jp");
        session.save("smart_mode", true);
        session.save("count", 3);
        assertEquals("jp", session.getString("area_name"));
        assertTrue(session.getBoolean("smart_mode"));
        assertEquals(3, session.getInt("count"));

        // clearByKey removes only the named key; count stays 3 below.
        session.clearByKey("area_name");
        session.clearByKey("smart_mode");
        assertEquals("", session.getString("area_name"));
        assertFalse(session.getBoolean("smart_mode"));
        assertEquals(3, session.getInt("count"));
    }
}
