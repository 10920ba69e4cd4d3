/*
 * Converts JSON text and org.json objects into the shapes callers need. These are a parsed object,
 * a nested object or null, a list of an array's objects, and the stored user data read back from
 * disk and decrypted.
 */
package com.tms.mastervpnzn.helper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {

    public static JSONObject toJsonObject(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        return new JSONObject(json);
    }

    /**
     * The object stored under key, or null when there is none.
     */
    public static JSONObject toJsonObjectWithKey(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static List<JSONObject> getObjectsFromJsonArrayWithKey(String key, JSONObject json) throws JSONException {
        // Throws when key is absent or not an array, and getJSONObject throws on an element that
        // is not an object. An empty array gives an empty list.
        JSONArray array = json.getJSONArray(key);
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    /**
     * The "data" object of the last user response that Request saved, encrypted, in
     * Constant.FILE_USER_PATH.
     */
    public static JSONObject getUserObject() throws Exception {
        // Throws when the file is missing, when decryption fails, or when the JSON has no "data"
        // object.
        byte[] saved = Files.readAllBytes(new File(Constant.FILE_USER_PATH).toPath());
        return toJsonObject(Decryptor.fromDes(new String(saved, StandardCharsets.UTF_8))).getJSONObject("data");
    }
}
