/*
 * Pings the host of each given URL on a worker thread. Then, on the UI thread, it starts a
 * DownloadFileFromUrl for the first reachable one and forwards that download's result to the
 * caller's ResultCallback. A URL's position in the result list is used as an index into
 * Internet.getClouds(), so the URLs passed to execute must follow that list's order.
 */
package com.tms.mastervpnzn.network.async;

import android.os.AsyncTask;
import android.util.Log;

import com.tms.mastervpnzn.network.helper.Internet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReachableTask extends AsyncTask<String, Void, List<Boolean>> {

    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Boolean> doInBackground(String... urls) {
        List<Boolean> results = new ArrayList<>();
        for (String link : urls) {
            try {
                results.add(Internet.isReachable(link));
            } catch (Exception ex) {
                // An entry for every cloud, so that result indices match the cloud list.
                results.add(false);
                if (callback != null) {
                    callback.onFailed(ex);
                }
            }
        }
        return results;
    }

    // Downloads from the first cloud that answered the ping; reports a failure when none did.
    protected void onPostExecute(List<Boolean> result) {
        List<String> clouds = Internet.getClouds();
        int i = 0;
        // Example: results [false, true, true] start one download, from clouds.get(1); the return
        // ends the loop, so later reachable clouds are never tried.
        for (Boolean b : result) {
            if (b) {
                DownloadFileFromUrl downloadFileFromUrl = new DownloadFileFromUrl();
                downloadFileFromUrl.setCallback(new ResultCallback() {
                    @Override
                    public void onSucceed() {
                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        callback.onFailed(ex);
                        Log.e("RJ", "error onPostExecute = " +ex.getMessage());
                    }
                });
                downloadFileFromUrl.execute(clouds.get(i));
                return;
            }
            ++i;
        }
        if (callback != null) {
            // Also reached when result is empty, which happens when execute was given no URLs.
            callback.onFailed(new IOException("No cloud answered the ping"));
        }
    }

}
