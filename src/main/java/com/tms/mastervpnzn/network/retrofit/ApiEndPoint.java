/*
 * Retrofit service interface for the backend. Each method builds a Call<ResponseBody> whose raw
 * body can be handed to ResponseConverter for decryption and JSON parsing. Nearly all endpoints
 * are form-encoded POSTs. Paths with a leading slash resolve from the root of the base URL's host,
 * while redeemCode's path has no slash and resolves relative to the base URL's path. Fields marked
 * @Nullable may be passed as null, and Retrofit then leaves that field out of the form body.
 */
package com.tms.mastervpnzn.network.retrofit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiEndPoint {

    /**
     * getDataFromSina and getDataFromTxt build identical requests to the host root; any difference
     * between them comes only from the base URL of the Retrofit instance that creates them.
     */
    @GET("/.")
    Call<ResponseBody> getDataFromSina();

    @GET("/.")
    Call<ResponseBody> getDataFromTxt();

    /**
     * Sends a POST with an empty body, since no fields are declared.
     */
    @POST("/CheckMe/check.php")
    Call<ResponseBody> checkIp();

    /**
     * port has no nullness annotation, so it may be null, and it is then left out of the form.
     */
    @FormUrlEncoded
    @POST("/check_host/check.php")
    Call<ResponseBody> checkHost(
            @Field("ip") @NonNull String ip,
            @Field("port") String port
    );

    @FormUrlEncoded
    @POST("/advertising/ReqAppAdAndro.php")
    Call<ResponseBody> getBanner(
            @Field("bundle_id") @NonNull String bundle_id
    );

    @FormUrlEncoded
    @POST("/dev/area_list/GetAreaList.php")
    Call<ResponseBody> getLineListInterface(
            @Field("show_where") @NonNull String show_where
    );

    /**
     * Only type is required; area_code, connect_type and area_diff are dropped from the form when
     * null.
     */
    @FormUrlEncoded
    @POST("/dev/get_server/ReturnServer.php")
    Call<ResponseBody> getLineInterface(
            @Field("type") @NonNull String type,
            @Field("area_code") @Nullable String area_code,
            @Field("connect_type") @Nullable String connect_type,
            @Field("area_diff") @Nullable String area_diff
    );

    @FormUrlEncoded
    @POST("/dev/push_info/ReceiveInfo.php")
    Call<ResponseBody> registerDeviceToken(
            @Field("bundle_id") @NonNull String bundle_id,
            @Field("uuid") @Nullable String uuid,
            @Field("token") @Nullable String token
    );

    /**
     * activateUser adds only the version field to the bundle_id, uuid and token fields that
     * registerDeviceToken sends.
     */
    @FormUrlEncoded
    @POST("/user_activate/UserActivateAndroid.php")
    Call<ResponseBody> activateUser(
            @Field("bundle_id") @NonNull String bundle_id,
            @Field("uuid") @Nullable String uuid,
            @Field("token") @Nullable String token,
            @Field("version") @Nullable String version
    );

    @FormUrlEncoded
    @POST("/dev/goods_info/GoodsInfo.php")
    Call<ResponseBody> getGoodsInfo(
            @Field("bundle_id") @NonNull String bundle_id
    );

    @FormUrlEncoded
    @POST("/dev/user_activate/ReturnUserToken.php")
    Call<ResponseBody> getToken(
            @Field("uuid") @NonNull String uuid
    );

    @FormUrlEncoded
    @POST("/dev/user_order/PurchaseHistory.php")
    Call<ResponseBody> getPurchaseHistory(
            @Field("uuid") @NonNull String uuid
    );

    @FormUrlEncoded
    @POST("/dev/user_login/LoginNew.php")
    Call<ResponseBody> userLogin(
            @Field("bundle_id") @NonNull String bundle_id,
            @Field("password") @NonNull String password,
            @Field("free_token") @NonNull String free_token,
            @Field("uuid") @NonNull String uuid,
            @Field("email") @NonNull String email
    );

    /**
     * vip_uuid is sent together with uuid and both are required, as in recoveryAccount.
     */
    @FormUrlEncoded
    @POST("/dev/user_login/Logout.php")
    Call<ResponseBody> userLogout(
            @Field("bundle_id") @NonNull String bundle_id,
            @Field("uuid") @NonNull String uuid,
            @Field("vip_uuid") @NonNull String vip_uuid
    );

    /**
     * tag is an int and is sent as its decimal text, like emailcode in verifyCode and
     * verifiedCode.
     */
    @FormUrlEncoded
    @POST("/dev/user_login/ResetPass.php")
    Call<ResponseBody> changePassword(
            @Field("uuid") @NonNull String uuid,
            @Field("new_pass") @NonNull String new_pass,
            @Field("old_pass") @NonNull String old_pass,
            @Field("re_pass") @NonNull String re_pass,
            @Field("tag") int tag
    );

    @FormUrlEncoded
    @POST("/dev/feedback/SubmitFeedBack.php")
    Call<ResponseBody> submitFeedback(
            @Field("uuid") @NonNull String uuid,
            @Field("feedback") @NonNull String feedback,
            @Field("contact_type") @NonNull String contact_type,
            @Field("contact") @NonNull String contact
    );

    /**
     * verifyCode and verifiedCode post to the same script; their requests differ only by the extra
     * password field in verifiedCode.
     */
    @FormUrlEncoded
    @POST("/dev/PHPMailer/ValidateCode.php")
    Call<ResponseBody> verifyCode(
            @Field("uuid") @NonNull String uuid,
            @Field("emailcode") int emailCode,
            @Field("email") @NonNull String email,
            @Field("bundle_id") @NonNull String bundle_id
    );

    @FormUrlEncoded
    @POST("/dev/PHPMailer/ValidateCode.php")
    Call<ResponseBody> verifiedCode(
            @Field("uuid") @NonNull String uuid,
            @Field("emailcode") int emailCode,
            @Field("email") @NonNull String email,
            @Field("password") @NonNull String password,
            @Field("bundle_id") @NonNull String bundle_id
    );

    @FormUrlEncoded
    @POST("/dev/third_payment/InitPayment.php")
    Call<ResponseBody> getPaymentInterface(
            @Field("appkey") @NonNull String appkey
    );

    @FormUrlEncoded
    @POST
    Call<ResponseBody> paymentMethod(
            @Url @NonNull String url,
            @Field("uuid") @NonNull String uuid,
            @Field("appkey") @NonNull String appkey,
            @Field("goods_name") @NonNull String goods_name,
            @Field("goods_price") @NonNull String goods_price,
            @Field("goods_id") @NonNull String goods_id
    );

    @FormUrlEncoded
    @POST("/dev/PHPMailer/send.php")
    Call<ResponseBody> sendVerificationCode(
            @Field("email") @NonNull String email
    );

    @FormUrlEncoded
    @POST("/dev/user_login/Recovery.php")
    Call<ResponseBody> recoveryAccount(
            @Field("bundle_id") @NonNull String bundle_id,
            @Field("uuid") @NonNull String uuid,
            @Field("vip_uuid") @NonNull String vip_uuid,
            @Field("email") @NonNull String email
    );

    @FormUrlEncoded
    @POST("/dev/third_payment/Gpay/GpayUserOrder.php")
    Call<ResponseBody> googlePay(
            @Field("receipt") @NonNull String receipt,
            @Field("goods_id") @NonNull String goods_id,
            @Field("product_id") @NonNull String product_id,
            @Field("package_name") @NonNull String package_name,
            @Field("uuid") @NonNull String uuid,
            @Field("bundle_id") @NonNull String bundle_id
    );

    /**
     * emailcode is a String here but an int in verifyCode and verifiedCode; either way it reaches
     * the form as text.
     */
    @FormUrlEncoded
    @POST("/dev/user_login/ForgetPass.php")
    Call<ResponseBody> forgotPassword(
            @Field("bundle_id") @NonNull String bundle_id,
            @Field("email") @NonNull String email,
            @Field("new_pass") @NonNull String new_pass,
            @Field("emailcode") @NonNull String emailcode
    );

    /**
     * There is no leading slash here. If the base URL ends in a path such as /a/, this posts to
     * /a/url_transmit/get_api, whereas the slash-prefixed paths above discard /a/.
     */
    @FormUrlEncoded
    @POST("url_transmit/get_api")
    Call<ResponseBody> redeemCode(
            @Field("username") @NonNull String username,
            @Field("uuid") @NonNull String uuid,
            @Field("lang") @NonNull String lang
    );

}
