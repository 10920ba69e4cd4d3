/*
 * Calls Request directly, outside any screen, and records the result through the Outcome callback;
 * call starts a request and polls until onSuccess or onFailed has fired. The first test binds an
 * email to one activated account, activates a second account as if on a new device, logs in with
 * the email and then logs out, checking which uuid the session holds at each step. The second
 * points the session's ip at three kinds of server in turn (the real backend rejecting a code, a
 * plain HTTP server whose body cannot be decrypted, and a dead address) and checks which toast and
 * which error each failure reports.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;

import com.sun.net.httpserver.HttpServer;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.network.helper.Request;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Request.logout (a call no screen makes) and the error paths every Request call rests on. */
public class RequestTest extends AppTestBase {

    @Test
    public void logoutReturnsToTheDevicesOwnFreeUser() throws Exception {
        String account = activate();
        Request request = new Request(app);
        String email = "owner@example.com";
        bindEmail(email, "secret1");

        new File(Constant.FILE_USER_PATH).delete(); // another device: no saved user yet
        // A second activation with no saved user gives a new account, so device differs from
        // account.
        String device = activate();
        assertNotEquals(account, device);
        assertTrue(call(cb -> request.login("secret1", email, cb)).succeeded);
        // After login the session holds the account the email was bound to, not the one this
        // device activated.
        assertEquals(account, session.getString("uuid"));

        assertTrue(call(cb -> request.logout(session.getString("uuid"), session.getString("token"), cb)).succeeded);
        // Logout brings back the uuid this device was activated with, as a free user.
        assertEquals(device, session.getString("uuid"));
        assertEquals("free", session.getString("user_type"));
    }

    @Test
    public void errorAnswerUndecryptableBodyAndRefusedConnectionReachOnFailed() throws Exception {
        activate();
        Request request = new Request(app);
        String email = "someone@example.com";
        call(cb -> request.getVerificationCode(email, cb));
        // Picks a code that always differs from the mailed one, so the rejection never depends on
        // chance.
        int wrong = backend.lastMailedCode(email).equals("123456") ? 654321 : 123456;
        Outcome rejected = call(cb -> request.verifyCode(wrong, email, cb));
        assertTrue(rejected.failed);
        // The server's refusal reaches onFailed with a null error, whereas the undecryptable and
        // refused cases below carry a Throwable.
        assertNull(rejected.error);
        assertEquals(app.getString(R.string.info_invalid_code), ShadowToast.getTextOfLatestToast());

        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "plain text, not DES".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        plain.start();
        try {
            // Request takes the server address from the session's ip key, so from here every call
            // goes to this plain server.
            session.save("ip", "127.0.0.1:" + plain.getAddress().getPort());
            Outcome garbled = call(cb -> request.logout(session.getString("uuid"), "", cb));
            assertTrue(garbled.failed);
            assertNotNull(garbled.error);
            assertEquals(app.getString(R.string.info_format_failed), ShadowToast.getTextOfLatestToast());
            // A second kind of call through the same server shows the decoding failure is not tied
            // to logout.
            assertNotNull(call(request::getGoodsInfo).error);
        } finally {
            plain.stop(0);
        }

        session.save("ip", DEAD_ADDRESS);
        Outcome refused = call(request::getGoodsInfo);
        assertTrue(refused.failed);
        assertNotNull(refused.error);
        assertEquals(app.getString(R.string.info_connection_bad), ShadowToast.getTextOfLatestToast());
    }

    private interface Call {
        void run(Request.OnRequestCallback callback);
    }

    private static class Outcome implements Request.OnRequestCallback {
        /**
         * volatile because the callbacks may run on another thread while call polls these fields.
         */
        volatile boolean succeeded, failed;
        volatile Throwable error;

        public void loading() {}

        public void onSuccess(@Nullable Object... obj) {
            succeeded = true;
        }

        public void onFailed(@Nullable Throwable t) {
            failed = true;
            error = t;
        }
    }

    /** Makes the call and waits for its answer. */
    private static Outcome call(Call call) throws Exception {
        Outcome outcome = new Outcome();
        call.run(outcome);
        waitFor(() -> outcome.succeeded || outcome.failed);
        return outcome;
    }
}
