/*
 * Holds app-wide values: storage paths, server addresses, Play product ids and resource id arrays
 * for the profile list and intro slides. Most are final. The server and URL fields are plain
 * statics that can be reassigned at run time.
 */
package com.tms.mastervpnzn.helper;

import android.os.Environment;

import com.tms.mastervpnzn.R;

import java.io.File;
import java.util.Locale;

public final class Constant {

    /**
     * Read once, when the class loads, so a later change of the device locale is not reflected
     * here.
     */
    public static final String DEVICE_LANGUAGE = Locale.getDefault().getLanguage();

    /**
     * The cloud addresses, Base64-encoded; Internet.getClouds decodes them.
     */
    public static final String[] url_paths = {
            "aHR0cDovL2Nsb3VkLW9uZS5leGFtcGxlL21hc3Rlci9jb25maWcuZGF0",
            "aHR0cDovL2Nsb3VkLXR3by5leGFtcGxlL21hc3Rlci9jb25maWcuZGF0"
    };

    /**
     * Built from the external storage root when the class loads. Both data files sit directly in
     * this folder.
     */
    private static final String APP_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "MasterVPN";
    public static final String FILE_USER_PATH = APP_FOLDER + File.separator + "user.dat";
    public static final String FILE_MASTER_PATH = APP_FOLDER + File.separator + "master.dat";

    // Settings for the addresses the app reaches; tests and the start command point them at this machine.
    public static String SERVER_IP_1 = "203.0.113.1";
    public static String SERVER_IP_2 = "203.0.113.2";
    public static String SERVER_IP_3 = "203.0.113.3";
    public static String DOMAIN_SINA = "http://sina.example/vpnmaster";
    public static String DOMAIN_TXT = "http://txt.example/vpnmaster.txt";
    public static String REDEEM_URL = "http://redeem.example/";
    public static String STORE_URL = "https://play.google.com/store/apps/details?id=com.tms.mastervpnzn&hl=en";

    /**
     * Google Play product ids, one per goods position of the VIP plans.
     */
    public static final String[] packages = {"vip_1_month", "vip_3_months", "vip_12_months"};

    /**
     * Profile rows after the banner; 0 is a spacer row.
     */
    public static final int[] profileItemsTitle = {0, R.string.text_username, R.string.title_bind_email,
            R.string.title_recovery_account, R.string.title_forgot_password, 0, R.string.title_purchase_history, 0,
            R.string.text_version, 0, R.string.title_feedback, R.string.text_customer_service, R.string.text_reedem_code};

    /**
     * The three slide arrays run in parallel: one index gives a slide's image, title and
     * description.
     */
    public static final int[] slide_images = {R.drawable.ic_slide_secure, R.drawable.ic_slide_fast, R.drawable.ic_slide_global};
    public static final int[] slide_title = {R.string.title_slide_secure, R.string.title_slide_fast, R.string.title_slide_global};
    public static final int[] slide_descriptions = {R.string.desc_slide_secure, R.string.desc_slide_fast, R.string.desc_slide_global};
}
