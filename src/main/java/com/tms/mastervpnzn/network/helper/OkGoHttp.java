/*
 * Sends a GET through OkGo and hands the raw response body, as a string, to a ResultCallBack; it
 * calls error() when the request fails.
 */
package com.tms.mastervpnzn.network.helper;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tms.mastervpnzn.service.ResultCallBack;

public class OkGoHttp<T extends BaseBean> {

    public void getThirdDomain(String url, final ResultCallBack<T> jsonCallBack) {
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A null body produces no callback at all. An exception thrown by
                            // successFromString is only logged, so the caller hears nothing in
                            // either case.
                            if (response.body() != null) {
                                jsonCallBack.successFromString(response.body());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("RJ", " error getThirdDomain = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        jsonCallBack.error();
                    }
                });
    }

}
