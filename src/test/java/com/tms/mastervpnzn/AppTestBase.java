/*
 * Gives every Robolectric test a fresh local Shadowsocks server and a local backend tied to it. It
 * rewrites the app's static server addresses in Constant so every request reaches them, and tears
 * both down after each test. The helpers drive the app's asynchronous work from the test thread:
 * waitFor idles the main looper and polls a condition, and idleFor, waitForAsyncTasks, bindEmail
 * and activate are all built on it. Constant and VpnConfig.IsRunning are static and outlive a
 * test, so setup resets them each time. Tests that need a uuid must call activate first, since it
 * fills in the session's user.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.PicassoProvider;
import com.tms.mastervpnzn.core.VpnConfig;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.ShadowsocksServer;

/**
 * Starts the backend and Shadowsocks stand-ins on this machine and points the app's address
 * settings at them, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The Shadowsocks server is started with this password, and the backend gets the same value
     * with that server's port, so the lines the backend describes lead to the local server.
     */
    protected static final String SS_PASSWORD = "line-secret";
    /** A port on this machine where nothing listens. */
    protected static final String DEAD_ADDRESS = "127.0.0.1:1";

    protected Application app;
    protected SessionManager session;
    protected BackendServer backend;
    protected ShadowsocksServer shadowsocks;

    @Before
    public void startStandIns() throws Exception {
        // Started first because the backend needs its port.
        shadowsocks = new ShadowsocksServer("aes-256-cfb", SS_PASSWORD).start();
        backend = new BackendServer("127.0.0.1", shadowsocks.port(), SS_PASSWORD);
        // Only the first address reaches the backend; the other two name a port where nothing
        // listens, so any request sent there gets no answer from it.
        Constant.SERVER_IP_1 = backend.address();
        Constant.SERVER_IP_2 = DEAD_ADDRESS;
        Constant.SERVER_IP_3 = DEAD_ADDRESS;
        Constant.DOMAIN_SINA = backend.sinaUrl();
        Constant.DOMAIN_TXT = backend.txtUrl();
        Constant.REDEEM_URL = backend.redeemBaseUrl();
        Constant.STORE_URL = backend.storeUrl();
        // The flag is static and would carry over from an earlier test in the same JVM, so it is
        // reset here and again in teardown.
        VpnConfig.IsRunning = false;
        app = RuntimeEnvironment.getApplication();
        // A device installs the manifest's providers at start; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tms.mastervpnzn.com.squareup.picasso");
        // Granted up front, so checks for these permissions report them as held without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE);
        session = new SessionManager(app);
    }

    @After
    public void stopStandIns() throws Exception {
        // Lets the AsyncTasks still running (the main screen's store-page check) answer, and
        // ButterKnife's click debouncer re-enable itself, before the next test.
        waitForAsyncTasks();
        VpnConfig.IsRunning = false;
        backend.stop();
        shadowsocks.close();
    }

    /** Runs the main looper until condition holds, as the app's callbacks arrive from the stand-ins. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fixed 15 second deadline. The condition is always checked once more before the assertion
        // can fail the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first delivers the callbacks that background threads posted, so the condition
            // sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Brief pause so background threads make progress between rounds.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for the given time, for answers that leave nothing to wait on. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Reuses waitFor's loop, so the looper keeps running for the whole span. A span over 15000
        // ms would trip waitFor's timeout before the condition turns true.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the AsyncTasks started so far, which run one after another, have answered. */
    protected static void waitForAsyncTasks() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // execute queues on AsyncTask's serial executor, so this empty task runs only after every
        // task queued before it. Its onPostExecute runs on the main looper and marks that point.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            protected void onPostExecute(Void nothing) {
                done.set(true);
            }
        }.execute();
        waitFor(done::get);
    }

    /** Binds the email to the session's user through the app's own requests and the mailed code. */
    protected void bindEmail(String email, String password) throws Exception {
        Request request = new Request(app);
        // Results are read from the backend and the session instead, so the callback does nothing.
        Request.OnRequestCallback ignore = new Request.OnRequestCallback() {
            public void loading() { }
            public void onSuccess(Object... data) { }
            public void onFailed(Throwable t) { }
        };
        request.getVerificationCode(email, ignore);
        // The code exists only once the backend has handled the first request, so this wait also
        // keeps the two requests in order.
        waitFor(() -> backend.lastMailedCode(email) != null);
        // parseInt throws if the mailed code is not all digits.
        request.bindEmail(Integer.parseInt(backend.lastMailedCode(email)), email, password, ignore);
        waitFor(() -> email.equals(session.getString("email")));
    }

    /** All that arrives on in until it ends or the far end resets it. */
    protected static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // The loop ends on -1 at end of stream. read with a non-empty buffer blocks until at
            // least one byte arrives, so a 0 never cuts it short.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // reset by the far end: keep what arrived
        }
        // ISO-8859-1 maps each byte to exactly one char, so any bytes survive the conversion one
        // for one.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** A click as the user gives it; ButterKnife takes the next click only after the main looper ran. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What SplashActivity does once the server answered: saves its push token, its address and
     * activates the user.
     */
    protected String activate() throws Exception {
        // getResult reads the Firebase task without waiting, so this relies on that task being
        // complete already.
        session.save("gcm_token", FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
        session.save("ip", backend.address());
        // Cleared so the wait below ends only on the uuid this activation writes, not on one left
        // by an earlier call.
        session.clearByKey("uuid");
        Utils.activateUser(app, session);
        waitFor(() -> !session.getString("uuid").isEmpty());
        return session.getString("uuid");
    }
}
