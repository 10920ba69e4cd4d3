/*
 * Drives FeedbackActivity through its form. A valid submission must reach the backend with the
 * user's uuid and an email contact, and close the screen. An empty field or a malformed email only
 * shows a toast and sends nothing. Each test activates first so the request has a uuid to carry.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.tms.mastervpnzn.activity.FeedbackActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

    @Test
    public void feedbackReachesTheServerWithTheEmailToAnswer() throws Exception {
        String uuid = activate();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit(screen, "The Japan line drops every hour", "ann@example.com");
        // The screen finishes only after the answer, so finishing marks the request handled.
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.info_feedback_succeed), ShadowToast.getTextOfLatestToast());
        List<JSONObject> received = backend.feedback();
        // Exactly one record proves a single request was sent for one submit.
        assertEquals(1, received.size());
        assertEquals("The Japan line drops every hour", received.get(0).getString("feedback"));
        assertEquals("email", received.get(0).getString("contact_type"));
        assertEquals("ann@example.com", received.get(0).getString("contact"));
        assertEquals(uuid, received.get(0).getString("uuid"));
    }

    @Test
    public void emptyFieldOrInvalidEmailSendsNothing() throws Exception {
        activate();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Each row holds feedback, email and the expected toast. The third email has no domain
        // suffix, which gets its own message.
        String[][] cases = {{"", "ann@example.com", app.getString(R.string.info_empty_field)},
                {"Slow at night", "", app.getString(R.string.info_empty_field)},
                {"Slow at night", "ann@example", app.getString(R.string.info_correct_email)}};
        for (String[] input : cases) {
            submit(screen, input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        // Gives any request the rejected submits might have started time to arrive before checking
        // that nothing was sent or closed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(backend.feedback().isEmpty());
    }

    /**
     * Sets both fields on every call, so each case replaces what the previous one typed.
     */
    private static void submit(FeedbackActivity screen, String feedback, String email) {
        ((EditText) screen.findViewById(R.id.edt_feedback)).setText(feedback);
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        screen.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // also re-arms ButterKnife's click debouncing
    }
}
