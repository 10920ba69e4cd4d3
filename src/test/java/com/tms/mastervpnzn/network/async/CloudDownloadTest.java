/*
 * Tests the cloud download helpers. Internet.getClouds must give one http URL per entry of
 * Constant.url_paths. DownloadFileFromUrl must write the served bytes to Constant.FILE_MASTER_PATH
 * and call onSucceed, and must call onFailed for an address where nothing answers. ReachableTask
 * must call onFailed even for a URL the backend serves. Callbacks record into atomics that the
 * test polls.
 */
package com.tms.mastervpnzn.network.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tms.mastervpnzn.AppTestBase;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.network.helper.Internet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The cloud download's pieces that run on this machine (the ping of ReachableTask does not). */
public class CloudDownloadTest extends AppTestBase {

    @Test
    public void cloudAddressesDecodeToWebUrls() {
        List<String> clouds = Internet.getClouds();
        // The clouds list is one URL per entry of Constant.url_paths, in count.
        assertEquals(Constant.url_paths.length, clouds.size());
        for (String url : clouds) assertTrue(url, Internet.isValidUrl(url) && url.startsWith("http"));
    }

    @Test
    public void downloadSavesTheFileAndReportsSuccess() throws Exception {
        String url = backend.url("/img/cloud.png");
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // The expected bytes are read directly, one at a time, to compare byte for byte with
            // the saved file.
            for (int b; (b = in.read()) >= 0; ) expected.write(b);
        }
        AtomicBoolean succeeded = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        DownloadFileFromUrl task = new DownloadFileFromUrl();
        task.setCallback(new ResultCallback() {
            public void onSucceed() {
                succeeded.set(true);
            }

            public void onFailed(Throwable t) {
                failure.set(t);
            }
        });
        task.execute(url);
        // Polls until onSucceed, and then requires that onFailed was never called.
        waitFor(succeeded::get);
        assertNull(failure.get());
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(Constant.FILE_MASTER_PATH).toPath()));
    }

    @Test
    public void failuresAreReportedAndNotAsSuccess() throws Exception {
        AtomicBoolean succeeded = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        ResultCallback callback = new ResultCallback() {
            public void onSucceed() {
                succeeded.set(true);
            }

            public void onFailed(Throwable t) {
                failure.set(t);
            }
        };
        DownloadFileFromUrl download = new DownloadFileFromUrl();
        download.setCallback(callback);
        // No server answers at DEAD_ADDRESS, so the download must end in onFailed.
        download.execute("http://" + DEAD_ADDRESS + "/master/config.dat");
        waitForAsyncTasks();
        assertNotNull(failure.get());
        assertFalse(succeeded.get());

        // No cloud answers the ping.
        failure.set(null);
        // failure is cleared so the next check reflects only ReachableTask; succeeded is still
        // false, so a success from either task fails the last assertion.
        ReachableTask reachable = new ReachableTask();
        reachable.setCallback(callback);
        reachable.execute(backend.url("/master/config.dat"));
        waitForAsyncTasks();
        assertNotNull(failure.get());
        assertFalse(succeeded.get());
    }
}
