/*
 * Adapts a Retrofit call whose body is DES-encrypted text: it decrypts the body with
 * Decryptor.fromDes, parses the result into a JSONObject and passes that to a CallbackConverter.
 */
package com.tms.mastervpnzn.network.helper;

import com.tms.mastervpnzn.helper.Decryptor;
import com.tms.mastervpnzn.helper.JsonConverter;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseConverter implements Callback<ResponseBody> {

    private CallbackConverter callback;

    /**
     * The call is enqueued here, so the callback must be set right after construction; a result
     * that arrives while callback is null is dropped.
     */
    public ResponseConverter(Call<ResponseBody> call) {
        call.enqueue(this);
    }

    public void setCallbackConverter(CallbackConverter callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A non-2xx response has a null body, so it ends up in onFailure through the caught
            // exception, as do decrypt and parse errors.
            String decrypted = Decryptor.fromDes(response.body().string());
            JSONObject json = JsonConverter.toJsonObject(decrypted);
            if (callback != null) {
                callback.onResponse(call, json);
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onFailure(call, ex);
            }
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            callback.onFailure(call, t);
        }
    }

    public interface CallbackConverter {
        void onResponse(Call<ResponseBody> call, JSONObject response);
        void onFailure(Call<ResponseBody> call, Throwable t);
    }

}
