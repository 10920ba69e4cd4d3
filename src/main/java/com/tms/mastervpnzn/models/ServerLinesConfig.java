/*
 * Copies server line settings from a JSON response into the session: vps_addr is stored as is, and
 * area_name takes vps_area_name when the device language is zh, else vps_area_code. vps_addr is
 * saved first, so a missing area key still leaves it stored. The exception is then printed.
 */
package com.tms.mastervpnzn.models;

import android.content.Context;

import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.SessionManager;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerLinesConfig implements Serializable {

    private static final long serialVersionUID = -5127307648981165238L;

    public static void saveServerLinesConfig(Context context, JSONObject jsonResponse) {
        try {
            SessionManager session = new SessionManager(context);

            session.save("vps_addr", jsonResponse.getString("vps_addr"));

            if (Constant.DEVICE_LANGUAGE.equals("zh")) {
                session.save("area_name", jsonResponse.getString("vps_area_name"));
            } else {
                session.save("area_name", jsonResponse.getString("vps_area_code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
