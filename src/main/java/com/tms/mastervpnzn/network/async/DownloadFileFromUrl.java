/*
 * Downloads a file on a worker thread into Constant.FILE_MASTER_PATH through FileManager, taking
 * the URL from the first execute argument, and reports the outcome once through ResultCallback.
 */
package com.tms.mastervpnzn.network.async;

import android.os.AsyncTask;

import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.FileManager;

public class DownloadFileFromUrl extends AsyncTask<String, String, Void> {

    private ResultCallback callback;
    private boolean failed;

    @Override
    protected Void doInBackground(String... args) {
        FileManager fileManager = new FileManager();
        try {
            fileManager.saveFileFromUrl(args[0], Constant.FILE_MASTER_PATH);
        } catch (Exception ex) {
            // The flag stops onPostExecute from also reporting success; onFailed here runs on the
            // worker thread, while onSucceed later runs on the UI thread.
            failed = true;
            if (callback != null) {
                callback.onFailed(ex);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A failed download was already reported by doInBackground.
        if (callback != null && !failed) {
            callback.onSucceed();
        }
    }

    void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

}
