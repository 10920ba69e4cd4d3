/*
 * Copies user fields from a JSON object into the session under the same key names. Any key the
 * object lacks is skipped, so a value stored earlier stays in place. Values are read with
 * getString, so numbers and booleans are stored as their text. The saves run one after another
 * inside one try, so an exception partway through is logged with its message, keeps the keys
 * already saved and skips the rest. The class holds no instance state.
 */
package com.tms.mastervpnzn.models;

import android.content.Context;
import android.util.Log;

import com.tms.mastervpnzn.helper.SessionManager;

import java.io.Serializable;

import org.json.JSONObject;

public class UserData implements Serializable {

    private static final long serialVersionUID = 3136346674960045316L;

    public static void saveUserData(Context context, JSONObject userData) {
        try {
            SessionManager session = new SessionManager(context);

            if (userData.has("uuid")) session.save("uuid", userData.getString("uuid"));

            if (userData.has("user_type")) session.save("user_type", userData.getString("user_type"));

            // This is the value Utils.expiredDatePopup later reads back, as either date text or
            // epoch seconds.
            if (userData.has("user_expiration_date"))
                session.save("user_expiration_date", userData.getString("user_expiration_date"));

            if (userData.has("password")) session.save("password", userData.getString("password"));

            if (userData.has("token")) session.save("token", userData.getString("token"));

            if (userData.has("phone")) session.save("phone", userData.getString("phone"));

            if (userData.has("version")) session.save("version", userData.getString("version"));

            if (userData.has("user_name")) session.save("user_name", userData.getString("user_name"));

            if (userData.has("is_open")) session.save("is_open", userData.getString("is_open"));

            if (userData.has("email")) session.save("email", userData.getString("email"));

            if (userData.has("refferal_code")) session.save("refferal_code", userData.getString("refferal_code"));

            if (userData.has("refferal_flag")) session.save("refferal_flag", userData.getString("refferal_flag"));

            if (userData.has("refferal_code")) session.save("refferal_code", userData.getString("refferal_code"));

            if (userData.has("qq")) session.save("qq", userData.getString("qq"));

            if (userData.has("notiv_flag")) session.save("notiv_flag", userData.getString("notiv_flag"));

            if (userData.has("country")) session.save("country", userData.getString("country"));

            if (userData.has("country_code")) session.save("country_code", userData.getString("country_code"));

            if (userData.has("user_ip")) session.save("user_ip", userData.getString("user_ip"));

            if (userData.has("is_show_reedem")) session.save("is_show_reedem", userData.getString("is_show_reedem"));

            if (userData.has("txt_1")) session.save("txt_1", userData.getString("txt_1"));

            if (userData.has("txt_2")) session.save("txt_2", userData.getString("txt_2"));
        } catch (Exception e) {
            Log.e("RJ", "Exception activate user = " + e.getMessage());
        }
    }
}
