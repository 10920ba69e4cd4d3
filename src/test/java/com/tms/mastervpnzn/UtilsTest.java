/*
 * Checks the Utils helpers directly against Robolectric's application context. formatted turns
 * epoch seconds into the yyyy-MM-dd HH:mm:ss text parseDate is expected to produce in the default
 * zone, and now gives the current time in seconds, so expiry cases are built relative to the
 * moment the test runs. field wraps a string in an EditText for the empty-field check.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tms.mastervpnzn.helper.Utils;

import java.text.ParseException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Utils rules the screens rest on: dates and expiry, email and field checks, error toasts. */
public class UtilsTest extends AppTestBase {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static String formatted(long seconds) {
        // parseDate's output is compared as local time, so the expected text must use the same
        // default zone.
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(FORMAT);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private EditText field(String text) {
        EditText field = new EditText(app);
        field.setText(text);
        return field;
    }

    @Test
    public void parseDateReadsUnixSecondsAndFormattedDates() throws Exception {
        // Digits are read as Unix seconds, so 1700000000 and even 90 come back as formatted local
        // times.
        assertEquals(formatted(1700000000L), Utils.parseDate("1700000000"));
        assertEquals(formatted(90), Utils.parseDate("90"));
        assertEquals("2024-02-29 23:59:59", Utils.parseDate("2024-02-29 23:59:59"));
        // Unpadded fields are accepted and padded on output: 2024-1-5 3:4:5 becomes 2024-01-05
        // 03:04:05.
        assertEquals("2024-01-05 03:04:05", Utils.parseDate("2024-1-5 3:4:5"));
        // A date without a time and a negative number both raise ParseException, while text that
        // is neither fails when read as a number.
        assertThrows(ParseException.class, () -> Utils.parseDate("2024-02-29"));
        assertThrows(ParseException.class, () -> Utils.parseDate("-5"));
        assertThrows(NumberFormatException.class, () -> Utils.parseDate("tomorrow"));
    }

    @Test
    public void isExpiredCountsTheExpirySecondAsExpired() {
        long now = now();
        // The boundary counts as expired: an expiry equal to now is expired, while now plus 5
        // seconds is not.
        assertTrue(Utils.isExpired(String.valueOf(now)));
        assertTrue(Utils.isExpired(String.valueOf(now - 60)));
        assertFalse(Utils.isExpired(String.valueOf(now + 5)));
        assertFalse(Utils.isExpired(formatted(now + 60)));
        assertTrue(Utils.isExpired(formatted(now - 60)));
    }

    @Test
    public void expiredDatePopupReportsTheStoredExpiryAndNotExpiredOnBadInput() {
        // expiredDatePopup reads user_expiration_date from the session, and one second in the past
        // already counts as expired.
        session.save("user_expiration_date", String.valueOf(now() - 1));
        assertTrue(Utils.expiredDatePopup(app));
        session.save("user_expiration_date", String.valueOf(now() + 3600));
        assertFalse(Utils.expiredDatePopup(app));

        // Unreadable text, an impossible month and day, and a missing key all answer false rather
        // than throwing, so these bad values bring no popup.
        session.save("user_expiration_date", "soon");
        assertFalse(Utils.expiredDatePopup(app));
        session.save("user_expiration_date", "2024-13-45");
        assertFalse(Utils.expiredDatePopup(app));
        session.clearByKey("user_expiration_date");
        assertFalse(Utils.expiredDatePopup(app));
    }

    @Test
    public void isEmailValidAcceptsAddressesOnly() {
        assertTrue(Utils.isEmailValid("jo.ann-lee_2@mail.example.com"));
        assertTrue(Utils.isEmailValid("A@B.IO"));
        assertFalse(Utils.isEmailValid("jo.example.com"));
        // The last part must be present and of limited length: c and museum fail while IO and com
        // pass.
        assertFalse(Utils.isEmailValid("jo@example"));
        assertFalse(Utils.isEmailValid("jo@example.c"));
        assertFalse(Utils.isEmailValid("jo@example.museum"));
        // A space anywhere fails, and so does the empty string.
        assertFalse(Utils.isEmailValid("jo ann@example.com"));
        assertFalse(Utils.isEmailValid(""));
    }

    @Test
    public void areFieldsEmptyIsTrueWhenAnyFieldIsEmpty() {
        // The empty field moves through each of the three positions, so every argument is shown to
        // be checked.
        assertTrue(Utils.areFieldsEmpty(field(""), field("b"), field("c")));
        assertTrue(Utils.areFieldsEmpty(field("a"), field(""), field("c")));
        assertTrue(Utils.areFieldsEmpty(field("a"), field("b"), field("")));
        assertFalse(Utils.areFieldsEmpty(field("a"), field("b"), field("c")));
    }

    @Test
    public void showErrorToastsKnownCodesOnly() {
        // An unknown code shows nothing, which is why the final count is exactly 3.
        Utils.showError(app, 99999);
        assertEquals(0, ShadowToast.shownToastCount());

        // Each known code maps to its own message: 10030 to token invalid, 10015 to incorrect
        // password, 10004 to format failed.
        Utils.showError(app, 10030);
        assertEquals(app.getString(R.string.info_token_invalid), ShadowToast.getTextOfLatestToast());
        Utils.showError(app, 10015);
        assertEquals(app.getString(R.string.info_incorrect_password), ShadowToast.getTextOfLatestToast());
        Utils.showError(app, 10004);
        assertEquals(app.getString(R.string.info_format_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
