/*
 * Wraps each backend endpoint in one asynchronous method that reports to the caller only through
 * OnRequestCallback. Every method builds its Retrofit call through RetrofitInstance, usually
 * against the address SessionManager holds, and most call loading() before the request and then
 * onSuccess or onFailed from the Retrofit callback. Responses are either read raw and passed
 * through Decryptor.fromDes, or handed over already parsed by ResponseConverter. An error_code of
 * 0 marks success, and any other code is shown as a toast or through Utils.showError before
 * onFailed(null). getToken and googlePay chain into activateUser with the same callback, so their
 * caller sees the result of activation.
 */
package com.tms.mastervpnzn.network.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.Decryptor;
import com.tms.mastervpnzn.helper.FileManager;
import com.tms.mastervpnzn.helper.JsonConverter;
import com.tms.mastervpnzn.helper.Logging;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.models.ServerLinesConfig;
import com.tms.mastervpnzn.models.UserData;
import com.tms.mastervpnzn.network.retrofit.RetrofitInstance;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no state per request, so one instance can issue many calls at once. The Context is kept
 * for as long as this object lives and is used inside callbacks for toasts, string resources and
 * persistence.
 */
public class Request {
    /**
     * Used after the response arrives, in toasts, getString lookups, UserData and
     * ServerLinesConfig, not only when the call is built.
     */
    private Context context;
    /**
     * Supplies the server address to each call, plus the stored uuid and the keys that responses
     * write back, such as file_config, bannerUrl and user_expiration_date.
     */
    private SessionManager sessionManager;
    public Request(Context context){
        this.context = context;
        // getIPAddress() is read again on every request, never cached here, so a changed stored
        // address takes effect on the next call.
        sessionManager = new SessionManager(context);
    }

    /**
     * Sends uuid, token and the app's version name together with the fixed app identifier. On
     * error_code 0 with a data object, it stores the response in two forms and then calls
     * onSuccess with one null element. getToken and googlePay also reach this method with their
     * own callback, so its loading() can fire after theirs.
     */
    public void activateUser(@Nullable String uuid, @Nullable String token, final @NonNull OnRequestCallback onRequestCallback){
        String versionName = Utils.versionName(context);
        // loading() fires before the request is queued, so the caller is told even when the
        // network fails at once.
        onRequestCallback.loading();
        RetrofitInstance.service(sessionManager.getIPAddress()).activateUser("com.tms.mastervpn", uuid, token, versionName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An OkHttp body can be read only once, so the raw text is kept in desData and
                    // decoded again wherever it is needed. When the HTTP status is not 2xx,
                    // Retrofit's body() is null and the NullPointerException lands in the catch
                    // below.
                    String desData = response.body().string();
                    JSONObject result = JsonConverter.toJsonObject(Decryptor.fromDes(desData));
                    Log.i("RJ", "respond activate user = " + Decryptor.fromDes(desData));
                    // getInt throws JSONException when error_code is missing, which also ends in
                    // the catch and onFailed(e).
                    if (result.getInt("error_code") == 0) {
                        JSONObject dataBody = JsonConverter.toJsonObjectWithKey("data", result);
                        if (dataBody != null) {
                            FileManager fileManager = new FileManager();
                            // The raw, still-encoded body is written to Constant.FILE_USER_PATH,
                            // not the decoded JSON. This happens before UserData.saveUserData
                            // stores the parsed data object.
                            fileManager.save(desData, Constant.FILE_USER_PATH);
                            UserData.saveUserData(context, dataBody);
                            // Casting to Object makes the varargs hold a single null element, so
                            // the receiver gets obj.length == 1 with obj[0] == null, not a null
                            // array.
                            onRequestCallback.onSuccess((Object) null);
                        }
                    } else {
                        // The numeric code goes to Utils.showError, which turns it into the
                        // message shown to the user. onFailed then gets null because there is no
                        // exception.
                        Utils.showError(context, result.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }

                } catch (Exception e) {
                    // Catches everything from reading, decoding or parsing the body, including a
                    // null body and a missing error_code.
                    onRequestCallback.onFailed(e);
                    Log.e("RJ", "Exception activate user = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached only for transport-level failures such as no connection or a timeout.
                // HTTP error statuses come through onResponse instead.
                onRequestCallback.onFailed(t);
                Log.e("RJ", "onFailure activate user = " + t.getMessage());
            }
        });

    }

    /**
     * Registers the device token against the uuid and persists nothing. error_code 0 is the only
     * success, and a body that cannot be read or parsed shows the format-failed toast.
     */
    public void registerTokenGCM(@Nullable String uuid, @Nullable String deviceToken, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        RetrofitInstance.service(sessionManager.getIPAddress()).registerDeviceToken("com.tms.mastervpn", uuid, deviceToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    JSONObject jsonResult = JsonConverter.toJsonObject(Decryptor.fromDes(response.body().string()));
                    if(jsonResult.getInt("error_code") == 0){
                        onRequestCallback.onSuccess((Object) null);
                    } else {
                        Utils.showError(context, jsonResult.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }
                }catch(Exception e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Sends email, new password and code. Unlike most methods, a rejected request shows the
     * server's own error_desc text rather than calling Utils.showError.
     */
    public void forgotPassword(@Nullable String email, @Nullable String newPassword, String code, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        RetrofitInstance.service(sessionManager.getIPAddress()).forgotPassword("com.tms.mastervpn", email, newPassword, code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    JSONObject jsonResult = JsonConverter.toJsonObject(Decryptor.fromDes(response.body().string()));
                    // jsonResult is already the decoded object, so this logs readable JSON.
                    Log.i("RJ", "respond forgot pass = " + jsonResult);
                    if(jsonResult.getInt("error_code") == 0){
                        onRequestCallback.onSuccess((Object) null);
                    } else {

                        // If the error response has no error_desc, getString throws, and the catch
                        // shows the generic format-failed toast instead.
                        String desc = jsonResult.getString("error_desc");
                        Utils.showToast(context, desc);
                        onRequestCallback.onFailed(null);
                    }
                }catch(Exception e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Does not call loading() itself. activateUser calls it once a token arrives, so on the
     * success path the caller's loading() fires after this request, not before it.
     */
    public void getToken(@NonNull final String uuid, final @NonNull OnRequestCallback onRequestCallback){
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).getToken(uuid);

        // ResponseConverter runs the call and delivers a parsed JSONObject to onResponse, so no
        // body reading or decoding happens in this method.
        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonResponse) {
                try {
                    // Success depends only on whether the token key is present; error_code is not
                    // read here. For example, {"token":"x"} chains into activateUser, while
                    // {"error_code":0} alone gives the info_completing_payment toast.
                    if (jsonResponse.has("token")) {
                        // Passes the same callback on, so the caller's onSuccess or onFailed comes
                        // from activateUser's outcome, not from this request.
                        activateUser(uuid, jsonResponse.getString("token"), onRequestCallback);
                    } else {
                        Utils.showToast(context, context.getString(R.string.info_completing_payment));
                        onRequestCallback.onFailed(null);
                    }
                }catch(JSONException e){
                    onRequestCallback.onFailed(e);
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Sends host and port to the current server for checking and calls no loading(). On a non-zero
     * code, the toast joins the server's desc text with a localized suffix, for example desc
     * "timeout" becomes "timeout " followed by info_server_cannot_used.
     */
    public void checkHost(@NonNull final String host, @NonNull String port, final @NonNull OnRequestCallback onRequestCallback){
        Call<ResponseBody> call =  RetrofitInstance.service(sessionManager.getIPAddress()).checkHost(host, port);

        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonResponse) {
                try {
                    Log.i("RJ", "respond check host = " + jsonResponse);
                    if (jsonResponse.getInt("error_code") == 0) {
                        onRequestCallback.onSuccess((Object) null);
                    } else {
                        String data = jsonResponse.getString("desc");
                        Utils.showToast(context, data + " " + context.getString(R.string.info_server_cannot_used));
                        onRequestCallback.onFailed(null);

                    }
                }catch(JSONException e){
                    onRequestCallback.onFailed(e);
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Fetches the goods list and returns it in obj[0] as a List<JSONObject>.
     */
    public void getGoodsInfo(final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).getGoodsInfo("com.tms.mastervpn");

        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonResponse) {
                // Pulled from the envelope before error_code is checked. It is used only on the
                // success branch.
                JSONObject dataResponse = JsonConverter.toJsonObjectWithKey("data", jsonResponse);
                try {
                    if (jsonResponse.getInt("error_code") == 0) {
                        /*Expand from json array*/
                        List<JSONObject> goodsObject = JsonConverter.getObjectsFromJsonArrayWithKey("items_list", dataResponse);
                        onRequestCallback.onSuccess(goodsObject);
                    } else {
                        Utils.showError(context, jsonResponse.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }
                }catch(JSONException e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Fetches the four payment picture URLs and four domain names and returns them as two parallel
     * String arrays. Unlike the other ResponseConverter users, it reads no error_code, so any
     * missing key or failed decode falls into the catch.
     */
    public void paymentInterface( final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).getPaymentInterface("com.tms.mastervpn");
        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonResponse) {
                try {
                    // Index order is fixed: 0 = aliPay, 1 = Gpay, 2 = PayPal, 3 = weChat. Each
                    // field is passed through Decryptor.fromDes one by one, because the parsed
                    // envelope still holds encoded strings.
                    String[] url = new String[]{Decryptor.fromDes(jsonResponse.getString("aliPayPic")),
                                                Decryptor.fromDes(jsonResponse.getString("GpayPic")),
                                                Decryptor.fromDes(jsonResponse.getString("PayPalPic")),
                                                Decryptor.fromDes(jsonResponse.getString("weChatPic"))};
                    // Keeps the same index order as url, so url[i] and name[i] describe the same
                    // payment method.
                    String[] name = new String[]{Decryptor.fromDes(jsonResponse.getString("aliDomain")),
                                                Decryptor.fromDes(jsonResponse.getString("GpDomain")),
                            Decryptor.fromDes(jsonResponse.getString("PpDomain")),
                            Decryptor.fromDes(jsonResponse.getString("weDomain"))};
                    // The receiver gets obj[0] = url array and obj[1] = name array.
                    onRequestCallback.onSuccess(url, name);
                }catch(Exception e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * paymentMethodUrl goes into the service call along with uuid, goods name, price and goods id.
     * The result is the url string from the response, delivered as obj[0].
     */
    public void paymentGateway(@NonNull String paymentMethodUrl, @NonNull String uuid, @NonNull String goodsName, @NonNull String price, @NonNull String goodsId, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).paymentMethod(paymentMethodUrl, uuid, "com.tms.mastervpn", goodsName, price, goodsId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // This body is parsed as plain JSON with no Decryptor.fromDes step, unlike the
                    // session and account endpoints.
                    JSONObject jsonObject = JsonConverter.toJsonObject(response.body().string());
                    // Only the url key is read; no error_code is checked. A response without url
                    // throws JSONException and ends in the format-failed branch.
                    String url = jsonObject.getString("url");
                    onRequestCallback.onSuccess(url);
                }catch(IOException | JSONException e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Sends the purchase receipt with goods and product ids. When error_code is 0, it chains into
     * activateUser with the token returned in data, so the caller's loading() is called twice on
     * that path: once here and once in activateUser.
     */
    public void googlePay(@NonNull String receipt, @NonNull String goodsId, @NonNull String productId, @NonNull String packageName, @NonNull final String uuid, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).googlePay(receipt, goodsId, productId, packageName, uuid, "com.tms.mastervpn");

        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonResult) {
                Logging.debug(Request.class, jsonResult);
                try {
                    if (jsonResult.getInt("error_code") == 0) {
                        // The token sits inside the data object, not at the top level as in
                        // getToken.
                        JSONObject jsonObject = JsonConverter.toJsonObjectWithKey("data", jsonResult);
                        Logging.debug(Request.class, jsonObject);
                        String tokenServer = jsonObject.getString("token");

                        // Reuses uuid and the caller's callback, so success is reported only after
                        // activation also succeeds.
                        activateUser(uuid, tokenServer, onRequestCallback);
                    } else {
                        Utils.showError(context, jsonResult.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }
                } catch (JSONException e) {
                    onRequestCallback.onFailed(null);
                    e.printStackTrace();
                }
            }

            // No toast is shown on this path; only the callback is told.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Returns the data array as a List<JSONObject> in obj[0]. It also stores the number of entries
     * in SessionManager.
     */
    public void getPurchaseHistory(@NonNull final String uuid, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).getPurchaseHistory(uuid);
        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("error_code") == 0) {

                        List<JSONObject> listDatas = JsonConverter.getObjectsFromJsonArrayWithKey("data", jsonObject);
                        Log.i("RJ", "getPurchaseHistory = " + listDatas.size());
                        // String.valueOf(0) makes the key "0", so the count is stored under that
                        // key. For example, 3 history entries store 3 under "0".
                        sessionManager.save(String.valueOf(0), listDatas.size());
                        onRequestCallback.onSuccess(listDatas);
                    } else {
                        Utils.showError(context, jsonObject.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }
                } catch (Exception e) {
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /*Line*/
    public void getLines(final OnRequestCallback onRequestCallback){
        // getLines asks for the line list of type "ssr" and returns the data array in obj[0]. A
        // transport failure or a parse error reaches onFailed without any toast; only a non-zero
        // code shows an error, through Utils.showError.
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).getLineListInterface("ssr");
        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("error_code") == 0) {
                        Log.i("RJ", "get lines = " + jsonObject);
                        List<JSONObject> listLine = JsonConverter.getObjectsFromJsonArrayWithKey("data", jsonObject);
                        onRequestCallback.onSuccess(listLine);
                    } else {
                        Utils.showError(context, jsonObject.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }
                }catch (Exception e){
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onRequestCallback.onFailed(t);
            }
        });
    }

    /**
     * Fetches the config for one line, chosen by type, area code and area name, with the same
     * fixed "ssr" argument getLines uses. On success it stores the config in two forms and calls
     * onSuccess with one null element.
     */
    public void getLineConfig(@NonNull final String type, @NonNull final String areaCode, @NonNull final String areaName, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        RetrofitInstance.service(sessionManager.getIPAddress()).getLineInterface(type, areaCode, "ssr", areaName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String desData = response.body().string();
                    // dataBody is the whole decoded envelope, used for error_code. jsonData below
                    // is its data object, used for the config fields. Both come from the same raw
                    // desData.
                    JSONObject dataBody = JsonConverter.toJsonObject(Decryptor.fromDes(desData));
                    JSONObject jsonData = JsonConverter.toJsonObjectWithKey("data", JsonConverter.toJsonObject(Decryptor.fromDes(desData)));
                    Log.i("RJ", "getLineConfig = " + jsonData);
                    // A line with an empty ss_pass is treated as unavailable before error_code is
                    // looked at, so the hard-coded "Server is unavailable" toast takes priority
                    // over the server's error.
                    if (!jsonData.getString("ss_pass").equals("") && !jsonData.getString("ss_pass").isEmpty()) {
                        if (dataBody.getInt("error_code") == 0) {
                            // The raw, still-encoded body is kept in SessionManager under
                            // file_config. The parsed data object goes to ServerLinesConfig.
                            sessionManager.save("file_config", desData);
                            ServerLinesConfig.saveServerLinesConfig(context, jsonData);
                            onRequestCallback.onSuccess((Object) null);
                        } else {
                            Utils.showError(context, dataBody.getInt("error_code"));
                            onRequestCallback.onFailed(null);
                        }
                    } else {
                        Utils.showToast(context, "Server is unavailable");
                        onRequestCallback.onFailed(null);
                    }

                }catch(Exception e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
            }
        });
    }

    /*Users*/
    public void login(@NonNull String password, @NonNull String email, final @NonNull OnRequestCallback onRequestCallback){
        // login sends password and email with the stored uuid and the fixed app identifier. On
        // error_code 0 it saves the user file and data as activateUser does, and otherwise it
        // shows the server's error_desc.
        onRequestCallback.loading();
        // This outer try catches exceptions thrown while the service or call is being built,
        // before any request is made, and reports them through onFailed.
        try {
            RetrofitInstance.service(sessionManager.getIPAddress()).userLogin("com.tms.mastervpn", password, "API_KEY_PLACEHOLDER", sessionManager.getString("uuid"), email).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String desData = response.body().string();
                        JSONObject jsonLogin = JsonConverter.toJsonObject(Decryptor.fromDes(desData));
                        Log.i("RJ", "Respond login = " + jsonLogin);
                        if (jsonLogin.getInt("error_code") == 0) {
                            FileManager fileManager = new FileManager();
                            // The raw body is written to Constant.FILE_USER_PATH before the data
                            // object is checked, so the file is written even when the next branch
                            // reports failure.
                            fileManager.save(desData, Constant.FILE_USER_PATH);
                            JSONObject jsonObject = JsonConverter.toJsonObjectWithKey("data", jsonLogin);
                            // A success code without a data object counts as a failure and shows
                            // no toast.
                            if (jsonObject != null) {
                                UserData.saveUserData(context, jsonObject);
                                onRequestCallback.onSuccess((Object) null);
                            } else{
                                onRequestCallback.onFailed(null);
                            }
                        } else {
                            String data = jsonLogin.getString("error_desc");
                            Utils.showToast(context, data);
                            onRequestCallback.onFailed(null);
                        }
                    } catch (Exception e) {
                        Log.e("RJ", "error login = " + e.getMessage());
                        Utils.showToast(context, context.getString(R.string.info_format_failed));
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.showToast(context, context.getString(R.string.info_connection_bad));
                    onRequestCallback.onFailed(t);
                    Log.e("RJ", "error login = " + t.getMessage());
                }
            });
        }catch(Exception err){
            err.printStackTrace();
            onRequestCallback.onFailed(err);
        }
    }

    /**
     * Uses RetrofitInstance.serviceRedeemCode() rather than the stored address, and sends the
     * code, the stored uuid and the fixed "zn" argument.
     */
    public void redeemCode(@NonNull String code, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        try {
            RetrofitInstance.serviceRedeemCode().redeemCode(code, sessionManager.getString("uuid"), "zn").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject jsonCode = JsonConverter.toJsonObject(Decryptor.fromDes(response.body().string()));
                        Log.i("RJ", "respond redeem code = " + jsonCode);
                        if (jsonCode.getInt("error_code") == 0) {
                            // user_expiration_date is optional in a successful response. When it
                            // is absent, the stored value is left as it was.
                            if (jsonCode.has("user_expiration_date")) {
                                sessionManager.save("user_expiration_date", jsonCode.getString("user_expiration_date"));
                            }
                            onRequestCallback.onSuccess((Object) null);
                        } else {
                            // This endpoint puts its error text under message, not error_desc as
                            // login and forgotPassword do.
                            String desc = jsonCode.getString("message");
                            Utils.showToast(context, desc);
                            onRequestCallback.onFailed(null);
                        }
                    } catch (Exception e) {
                        Utils.showToast(context, context.getString(R.string.info_format_failed));
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.showToast(context, context.getString(R.string.info_connection_bad));
                    onRequestCallback.onFailed(t);
                }
            });
        }catch(Exception err){
            err.printStackTrace();
        }
    }

    /**
     * Reads the advertise array from a plain, undecoded JSON body and stores one banner link and
     * image URL in SessionManager. It calls no loading().
     */
    public void loadBanner(final @NonNull OnRequestCallback onRequestCallback){
        RetrofitInstance.service(sessionManager.getIPAddress()).getBanner("com.tms.mastervpn").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = JsonConverter.toJsonObject(response.body().string());
                    JSONArray jsonArray = jsonObject.getJSONArray("advertise");
                    // An empty array clears both stored keys, so no earlier banner stays stored.
                    if (jsonArray.length() == 0) {
                        sessionManager.clearByKey("bannerUrl");
                        sessionManager.clearByKey("imageUrl");
                    } else {
                        // Each pass overwrites the same two keys, so only the last entry in
                        // advertise stays stored. For example, with 3 entries, index 2 wins.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataSet = jsonArray.getJSONObject(i);
                            sessionManager.save("bannerUrl", dataSet.getString("url"));
                            sessionManager.save("imageUrl", dataSet.getString("image_url"));
                        }
                        onRequestCallback.onSuccess((Object) null);
                    }
                } catch (Exception e) {
                    // Any failure to read or parse also clears both keys, so a stale banner is
                    // never left after a bad response.
                    onRequestCallback.onFailed(e);
                    sessionManager.clearByKey("bannerUrl");
                    sessionManager.clearByKey("imageUrl");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onRequestCallback.onFailed(t);
                sessionManager.clearByKey("bannerUrl");
                sessionManager.clearByKey("imageUrl");
            }
        });
    }

    /**
     * Probes the given address instead of the stored one, so a candidate server can be tested
     * before it is saved. Any HTTP response with a non-empty body counts as success; its content
     * is not read.
     */
    public void checkIPAddress(String IPAddress, final @NonNull OnRequestCallback onRequestCallback){
        try{
            RetrofitInstance.service(IPAddress).checkIp().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        String body = response.body().string();
                        // A non-2xx response has a null body, which throws here and is reported
                        // through the catch as a failure.
                        if(!body.isEmpty()){
                            onRequestCallback.onSuccess((Object) null);
                        } else{
                            onRequestCallback.onFailed(null);
                        }
                    }catch(Exception e){
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onRequestCallback.onFailed(t);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            Log.e("RJ", "error check IP = " + e.getMessage());
            onRequestCallback.onFailed(e);
        }
    }

    /**
     * Logs out the given uuid and token. On error_code 0 it passes the whole decoded envelope to
     * UserData.saveUserData, not its data object as login does.
     */
    public void logout(String uuid, String token, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        try {
            // Logs the stored uuid, which may differ from the uuid parameter that is actually
            // sent.
            Logging.debug(Request.class, sessionManager.getString("uuid"));
            RetrofitInstance.service(sessionManager.getIPAddress()).userLogout("com.tms.mastervpn", uuid, token).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                JSONObject jsonLogin = JsonConverter.toJsonObject(Decryptor.fromDes(response.body().string()));
                                Log.i("RJ", "respond logout = " + jsonLogin);
                                if (jsonLogin.getInt("error_code") == 0) {
                                    UserData.saveUserData(context, jsonLogin);
                                    onRequestCallback.onSuccess((Object) null);
                                } else {
                                    Utils.showError(context, jsonLogin.getInt("error_code"));
                                    onRequestCallback.onFailed(null);
                                }
                            }catch(Exception e){
                                Utils.showToast(context, context.getString(R.string.info_format_failed));
                                onRequestCallback.onFailed(e);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Utils.showToast(context, context.getString(R.string.info_connection_bad));
                            onRequestCallback.onFailed(t);
                        }
                    }
            );
        }catch(Exception err){
            Utils.showToast(context, context.getString(R.string.info_format_failed));
            err.printStackTrace();
            onRequestCallback.onFailed(err);
        }
    }

    /**
     * Sends the email with the stored uuid and an empty third argument. On failure, the server's
     * error_desc is shown as the toast text.
     */
    public void recoveryAccount(final String email, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        try {
            RetrofitInstance.service(sessionManager.getIPAddress()).recoveryAccount("com.tms.mastervpn", sessionManager.getString("uuid"), "", email).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject jsonResult = JsonConverter.toJsonObject(Decryptor.fromDes(response.body().string()));
                        Log.i("RJ", "respond recovery account = " + jsonResult);
                        if (jsonResult.getInt("error_code") == 0) {
                            onRequestCallback.onSuccess((Object) null);
                        } else {
                            String data = jsonResult.getString("error_desc");
                            Utils.showToast(context, data);
                            onRequestCallback.onFailed(null);
                        }
                    } catch (Exception e) {
                        Utils.showToast(context, context.getString(R.string.info_format_failed));
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.showToast(context, context.getString(R.string.info_connection_bad));
                    onRequestCallback.onFailed(t);
                }
            });
        }catch(Exception err){
            Utils.showToast(context, context.getString(R.string.info_format_failed));
            err.printStackTrace();
            onRequestCallback.onFailed(err);
        }
    }


    /*Feedback*/
    public void sendFeedback(@NonNull String feedback, @NonNull String email, @NonNull String contactMethod, final @NonNull OnRequestCallback onRequestCallback){
        // sendFeedback submits the feedback text, contact method and email with the stored uuid.
        // Success shows its own info_feedback_succeed toast before onSuccess.
        onRequestCallback.loading();
        try {
            Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).submitFeedback(sessionManager.getString("uuid"), feedback, contactMethod, email);
            new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
                @Override
                public void onResponse(Call<ResponseBody> call, JSONObject jsonResult) {
                    try {
                        if (jsonResult.getInt("error_code") == 0) {
                            Utils.showToast(context, context.getString(R.string.info_feedback_succeed));
                            onRequestCallback.onSuccess((Object) null);
                        } else {
                            Utils.showError(context, jsonResult.getInt("error_code"));
                            onRequestCallback.onFailed(null);
                        }
                    }catch(Exception e){
                        Utils.showToast(context, context.getString(R.string.info_format_failed));
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.showToast(context, context.getString(R.string.info_connection_bad));
                    onRequestCallback.onFailed(t);
                }
            });
        }catch(Exception err){
            Utils.showToast(context, context.getString(R.string.info_format_failed));
            onRequestCallback.onFailed(err);
        }
    }

    /**
     * Sends the new, old and retyped passwords with a fixed 1 as the last argument. The server,
     * not this method, compares the passwords.
     */
    public void changePassword(@NonNull String uuid, @NonNull String newPassword, @NonNull String oldPassword, @NonNull String retypedPassword, final @NonNull OnRequestCallback onRequestCallback){
        onRequestCallback.loading();
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).changePassword(uuid, newPassword, oldPassword, retypedPassword, 1);
        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonResult) {
                try {
                    Log.i("RJ", "respond change pass = " + jsonResult);
                    if (jsonResult.getInt("error_code") == 0) {
                        onRequestCallback.onSuccess((Object) null);
                    } else {
                        // This code alone gets a localized info_current_pass_incorrect message.
                        // Every other non-zero code shows the server's error_desc.
                        if (jsonResult.getInt("error_code") == 10017) {
                            Utils.showToast(context, context.getString(R.string.info_current_pass_incorrect));
                            onRequestCallback.onFailed(null);
                        } else {
                            String data = jsonResult.getString("error_desc");
                            Utils.showToast(context, data);
                            onRequestCallback.onFailed(null);
                        }
                    }
                }catch(Exception e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                    Log.e("RJ", "error change pass = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
                Log.e("RJ", "error change pass = " + t.getMessage());
            }
        });
    }

    /*Bind email*/
    public void getVerificationCode(@NonNull String emailAddress, final @NonNull OnRequestCallback onRequestCallback){
        // getVerificationCode asks the server to email a code to emailAddress and calls no
        // loading(). On success it shows a long toast so the user knows to check the inbox.
        Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).sendVerificationCode(emailAddress);
        new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
            @Override
            public void onResponse(Call<ResponseBody> call, JSONObject jsonObject) {
                try {
                    Log.i("RJ", "respond get code = " + jsonObject);
                    if (jsonObject.getInt("error_code") == 0) {
                        Utils.showToastLong(context, context.getString(R.string.info_check_email));
                        onRequestCallback.onSuccess((Object) null);
                    } else {
                        Utils.showError(context, jsonObject.getInt("error_code"));
                        onRequestCallback.onFailed(null);
                    }
                }catch(Exception e){
                    Utils.showToast(context, context.getString(R.string.info_format_failed));
                    onRequestCallback.onFailed(e);
                    Log.e("RJ", "error get code = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.showToast(context, context.getString(R.string.info_connection_bad));
                onRequestCallback.onFailed(t);
                Log.e("RJ", "error get code = " + t.getMessage());
            }
        });
    }

    /**
     * Sends the stored uuid, the numeric code, email and password. On success it stores the
     * response's param object, not data, through UserData.saveUserData, and calls no loading().
     */
    public void bindEmail(int code,@NonNull String email, @NonNull String password, final OnRequestCallback onRequestCallback){
        try{
            Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).verifiedCode(sessionManager.getString("uuid"), code, email, password, "com.tms.mastervpn");
            new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
                @Override
                public void onResponse(Call<ResponseBody> call, JSONObject jsonObject) {
                    try {
                        Log.i("RJ", "respond bind email = " + jsonObject);
                        if (jsonObject.getInt("error_code") == 0) {
                            // A bare null is taken as the varargs array itself, so the receiver
                            // sees obj == null, unlike the (Object) null calls that pass one null
                            // element.
                            onRequestCallback.onSuccess(null);
                            Utils.showToast(context, context.getString(R.string.info_binding_succeed));
                            JSONObject param = JsonConverter.toJsonObjectWithKey("param", jsonObject);
                            UserData.saveUserData(context, param);
                        } else {

                            // This code gets its own info_binding_failed_error_code toast. Any
                            // other non-zero code shows the generic info_binding_failed.
                            if (jsonObject.getInt("error_code") == 10024) {
                                Utils.showToast(context, context.getString(R.string.info_binding_failed_error_code));
                                onRequestCallback.onFailed(null);
                            } else {
                                Utils.showToast(context, context.getString(R.string.info_binding_failed));
                                onRequestCallback.onFailed(null);
                            }
                        }
                    }catch(Exception e){
                        Utils.showToast(context, context.getString(R.string.info_format_failed));
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.showToast(context, context.getString(R.string.info_connection_bad));
                    onRequestCallback.onFailed(t);

                }
            });
        }catch(Exception e){
            Utils.showToast(context, context.getString(R.string.info_format_failed));
            onRequestCallback.onFailed(e);
        }
    }

    /**
     * Checks the code for the stored uuid and email without binding anything, and calls no
     * loading(). As in bindEmail, success passes a null varargs array, not one null element.
     */
    public void verifyCode(int code, @NonNull String email, final OnRequestCallback onRequestCallback){
        try {
            Call<ResponseBody> call = RetrofitInstance.service(sessionManager.getIPAddress()).verifyCode(sessionManager.getString("uuid"), code, email, "com.tms.mastervpn");
            new ResponseConverter(call).setCallbackConverter(new ResponseConverter.CallbackConverter() {
                @Override
                public void onResponse(Call<ResponseBody> call, JSONObject jsonObject) {
                    try {
                        Log.i("RJ", "Respond verify code = " + jsonObject);
                        if (jsonObject.getInt("error_code") == 0) {
                            onRequestCallback.onSuccess(null);
                        } else {
                            Utils.showError(context, jsonObject.getInt("error_code"));
                            onRequestCallback.onFailed(null);
                        }
                    }catch (Exception e){
                        Utils.showToast(context, context.getString(R.string.info_format_failed));
                        onRequestCallback.onFailed(e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.showToast(context, context.getString(R.string.info_connection_bad));
                    onRequestCallback.onFailed(t);
                }
            });
        }catch(Exception err){
            Utils.showToast(context, context.getString(R.string.info_format_failed));
            onRequestCallback.onFailed(err);
        }
    }

    /**
     * The only channel through which results leave this class. onFailed carries null when the
     * server rejected the request and a message has already been shown, or the Throwable when the
     * transport, reading or parsing failed.
     */
    public interface OnRequestCallback {
        void loading();
        /**
         * The shape depends on the method: one null element for plain success, a List<JSONObject>
         * in obj[0] for lists, a String in obj[0] for paymentGateway, two String arrays for
         * paymentInterface, and a null array for bindEmail and verifyCode.
         */
        void onSuccess(@Nullable Object... obj);
        void onFailed(@Nullable Throwable t);
    }
}
