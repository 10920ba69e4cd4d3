/*
 * Gathers static helpers used across the app: expiry checks on the stored user expiration value,
 * toast and keyboard helpers, field and email validation, an account activation request, a
 * background store-page lookup, server error-code messages and the installed version name. Expiry
 * flows through expiredDatePopup, which reads the session value, normalizes it with parseDate and
 * passes it to isExpired; the shared dateFormat field fixes the text form these methods agree on.
 * activateUser reads uuid and token from JsonConverter's user object and writes two session flags
 * back from its request callbacks.
 */
package com.tms.mastervpnzn.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.network.helper.Request;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

/**
 * The lint suppression covers the SimpleDateFormat that isExpired builds without a locale.
 */
@SuppressLint("SimpleDateFormat")
public final class Utils {

    /**
     * Shared pattern with a fixed US locale, so the text does not depend on the device locale;
     * parseDate both reads and writes with it, and isExpired uses it to format the current time.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // Confirms the purchase to the user and closes the VIP card popup
    private static void updateUser(CardPopUp popupCard, FragmentActivity activity) {
        Toast.makeText(activity, "You're good to go", Toast.LENGTH_SHORT).show();
        popupCard.dismiss(CardPopUp.BUY_VIP_CARD_TAG);
    }

    /**
     * Returns true only when the stored expiration has passed. Any exception along the way, such
     * as a stored value that is neither date text nor a number, is printed and leaves the result
     * false, so a bad value reads as not expired.
     */
    public static Boolean expiredDatePopup(Context context) {

        boolean isExpired = false;

        try {
            SessionManager session = new SessionManager(context);
            String date = session.getString("user_expiration_date");
            // parseDate runs here and again inside isExpired; the second pass gives the same text
            // because the normalized value contains '-' and reparses to the same moment.
            String parsedDate = parseDate(date);

            isExpired = isExpired(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExpired;
    }

    /**
     * Decides whether an expiration, given as date text or as epoch seconds, is at or before the
     * current time, at one-second precision.
     */
    public static Boolean isExpired(String expDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting the current time and parsing it back drops the milliseconds, so an expiry in
        // the current second compares as equal rather than earlier.
        String currentDate = Utils.dateFormat.format(Calendar.getInstance().getTime());
        Date currentDateForm = dateFormat.parse(currentDate, new ParsePosition(0));
        Date userExpirationDate;

        // Only ParseException is caught here; a value without '-' that is not a number makes
        // Long.valueOf throw NumberFormatException, which goes to the caller.
        try {
            String parsedDate = parseDate(expDate);
            userExpirationDate = dateFormat.parse(parsedDate, new ParsePosition(0));

        } catch (ParseException e) {
            // Falls back to reading the raw text with the local pattern when parseDate rejects it.
            userExpirationDate = dateFormat.parse(expDate, new ParsePosition(0));
            e.printStackTrace();
        }

        int expirationComparator = userExpirationDate.compareTo(currentDateForm);

        // compareTo gives zero or less when the expiry is at or before now, so reaching the exact
        // second already counts as expired.
        return expirationComparator <= 0;
    }

    /**
     * Normalizes an expiration to the dateFormat text: input containing '-' is treated as date
     * text and reformatted, and anything else as whole epoch seconds.
     */
    public static String parseDate(String expDate) throws ParseException {

        String parsedDate;

        // The '-' test also sends a negative number such as "-5" down the date branch, where
        // parsing throws ParseException.
        if (expDate.contains("-")) {
            Date date = dateFormat.parse(expDate);
            // Reformatting pads each field to the pattern's width, so input with a single-digit
            // month or hour comes back with two digits.
            parsedDate = dateFormat.format(date);

        } else {
            // Unix timestamp in seconds
            Long ts = Long.valueOf(expDate);
            // Seconds become milliseconds: 1500000000 turns into 1500000000000 ms. The result is
            // formatted in the device's default time zone.
            Date date = new Date(ts * 1000);
            parsedDate = dateFormat.format(date);
        }

        return parsedDate;
    }

    /**
     * Returns true when at least one field has empty text, and false when no fields are passed.
     * Once isEmpty is true the || short-circuits, so later fields are not read. Whitespace-only
     * text counts as filled.
     */
    public static Boolean areFieldsEmpty(EditText... fields) {
        boolean isEmpty = false;

        for (EditText inputField : fields) {
            isEmpty = isEmpty || inputField.getText().toString().isEmpty() || inputField.getText().toString().equals("");
        }

        return isEmpty;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the keyboard of the view that has focus. With no view focused there is no keyboard to
     * hide, and it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Sends the activation request with the current uuid and token, unless the stored IP address
     * is empty, in which case it only shows the bad-connection toast.
     */
    public static void activateUser(Context context, SessionManager session) {
        String ip_address = session.getIPAddress();

        // Check if Internet connection is acquired
        if (ip_address.isEmpty() && ip_address.equals("")) {
            Toast.makeText(context, context.getString(R.string.info_connection_bad), Toast.LENGTH_SHORT).show();
        } else {
            Request apiRequest = new Request(context);

            // uuid and token default to empty. A value that reads back as the text "null" counts
            // as absent, and an exception while reading keeps whatever was read before it.
            String uuid = "";
            String token = "";
            try {
                if (JsonConverter.getUserObject().has("uuid") &&
                        !JsonConverter.getUserObject().getString("uuid").equals("null")) {

                    uuid = JsonConverter.getUserObject().getString("uuid");
                }

                if (JsonConverter.getUserObject().has("token") &&
                        !JsonConverter.getUserObject().getString("token").equals("null")) {

                    token = JsonConverter.getUserObject().getString("token");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // While an auto-logout is pending the token is blanked, so only the uuid is sent.
            if (session.getBoolean("status_auto_logout")) {
                token = "";
            }

            apiRequest.activateUser(uuid, token, new Request.OnRequestCallback() {
                @Override
                public void onSuccess(@Nullable Object... responses) {
                    // Success and failure reset the same two flags, so the auto-logout state lasts
                    // for one activation attempt whatever its outcome.
                    session.save("status_swipe_refresh", false);
                    session.clearByKey("status_auto_logout");
                }

                @Override
                public void onFailed(@Nullable Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                    session.save("status_swipe_refresh", false);
                    session.clearByKey("status_auto_logout");
                }

                @Override
                public void loading() {

                }
            });
        }
    }

    /**
     * Fetches the store page off the main thread and returns the text of the first element that
     * matches a fixed CSS selector. It returns null when the fetch, the parse or the lookup fails;
     * callers get the value as the AsyncTask result.
     */
    public static class VersionChecker extends AsyncTask<String, String, String> {
        private String newVersion;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The timeout is 30000 ms. When no element matches, first() gives null and ownText
                // throws, which lands in the catch with newVersion still null.
                newVersion = Jsoup
                        .connect(Constant.STORE_URL)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) " +
                                "Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > " +
                                "span:nth-child(1)").first()
                        .ownText();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RJ", "error VersionChecker = " + e.getMessage());
            }

            return newVersion;
        }
    }

    /**
     * Maps server error codes 10001 to 10036 to a toast. Several codes show the generic
     * format-failed text and also log a more specific message, and some codes share the same
     * message. Any other code shows no toast.
     */
    public static void showError(Context context, int code) {

        switch (code) {
            case 10001:
                showToast(context, context.getString(R.string.info_format_failed));
                break;
            case 10002:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_country_code_not_found));
                break;
            case 10003:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_connection_type_not_found));
                break;
            case 10004:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_no_country_server));
                break;
            case 10005:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_server_not_found));
                break;
            case 10006:
                showToast(context, context.getString(R.string.info_user_not_found));
                break;
            case 10007:
                showToast(context, context.getString(R.string.info_user_id_not_found));
                break;
            case 10008:
                showToast(context, context.getString(R.string.info_ticket_not_found));
                break;
            case 10009:
                showToast(context, context.getString(R.string.info_user_id_not_found));
                break;
            case 10010:
                showToast(context, context.getString(R.string.info_good_have_been_removed));
                break;
            case 10011:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_app_id_not_found));
                break;
            case 10012:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_app_id_not_registered));
                break;
            case 10013:
                showToast(context, context.getString(R.string.info_reorder_goods));
                break;
            case 10014:
                showToast(context, context.getString(R.string.info_password_is_not_submitted));
                break;
            case 10015:
                showToast(context, context.getString(R.string.info_incorrect_password));
                break;
            case 10016:
                showToast(context, context.getString(R.string.info_modified_password_failed));
                break;
            case 10017:
                showToast(context, context.getString(R.string.info_incorrect_password));
                break;
            case 10018:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_token_empty));
                break;
            case 10019:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_email_is_not_submitted));
                break;
            case 10020:
                showToast(context, context.getString(R.string.info_incorrect_email));
                break;
            case 10021:
                showToast(context, context.getString(R.string.info_bind_email_fail));
                break;
            case 10022:
                showToast(context, context.getString(R.string.info_failed_to_save_data));
                break;
            case 10023:
                showToast(context, context.getString(R.string.info_failed_to_send_data));
                break;
            case 10024:
                showToast(context, context.getString(R.string.info_code_expired_or_not_existed));
                break;
            case 10025:
                showToast(context, context.getString(R.string.info_invalid_code));
                break;
            case 10026:
                showToast(context, context.getString(R.string.info_email_is_not_registered));
                break;
            case 10027:
                showToast(context, context.getString(R.string.info_password_is_not_submitted));
                break;
            case 10028:
                showToast(context, context.getString(R.string.info_invalid_password_twice));
                break;
            case 10029:
                showToast(context, context.getString(R.string.info_new_password_failed));
                break;
            case 10030:
                showToast(context, context.getString(R.string.info_token_invalid));
                break;
            case 10031:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_username_not_found));
                break;
            case 10032:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_reuse_phone_number));
                break;
            case 10033:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_item_id_not_found));
                break;
            case 10034:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_failed_saving_line));
                break;
            case 10035:
                showToast(context, context.getString(R.string.info_user_is_not_exist));
                break;
            case 10036:
                showToast(context, context.getString(R.string.info_format_failed));
                Logging.error(Utils.class, context.getString(R.string.info_lack_of_env));
                break;
        }

        // Logged after the switch for every code, known or not.
        Logging.error(Utils.class, "Error code : " + code);
    }

    /**
     * Returns the installed package's versionName, or null when the package lookup throws.
     */
    public static String versionName(Context context) {
        String version = null;

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
