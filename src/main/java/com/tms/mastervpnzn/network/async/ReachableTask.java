package com.tms.mastervpnzn.network.async;

import android.os.AsyncTask;
import android.util.Log;

import com.tms.mastervpnzn.network.helper.Internet;

import java.util.ArrayList;
import java.util.List;

public class ReachableTask extends AsyncTask<String, Void, List<Boolean>> {

    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Boolean> doInBackground(String... url) {
        List<Boolean> beans = new ArrayList<>();
        for (String link : url) {
            try {
                beans.add(Internet.isReachable(link));
            } catch (Exception ex) {
                if (callback != null) {
                    callback.onFailed(ex);
                }
            }
        }
        return beans;
    }

    // Downloads from the first cloud that answered the ping
    protected void onPostExecute(List<Boolean> result) {
        List<String> url = Internet.getClouds();
        int i = 0;
        for (Boolean b : result) {
            if (b) {
                DownloadFileFromUrl downloadFileFromUrl = new DownloadFileFromUrl();
                downloadFileFromUrl.execute(url.get(i));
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
                break;
            }
            ++i;
        }
    }

}
