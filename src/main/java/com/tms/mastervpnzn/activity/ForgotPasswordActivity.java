/*
 * Drives a password reset by email: the user first asks for a verification code, then submits
 * email, code and new password. getVerificationCode validates the email, starts a 30-second
 * countdown that hides the send button, and calls Request.getVerificationCode. Only a successful
 * code reply enables the submit button, which onCreate disables at the start. btnNewPassClicked
 * checks the three fields and passes them to forgotPassword, which sends them only when
 * SessionManager holds a non-empty IP address, and closes the screen on success. The loading
 * spinner is shown before each request and hidden again in that request's success and failure
 * callbacks.
 */
package com.tms.mastervpnzn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

public class ForgotPasswordActivity extends BaseActivity {
    @BindView(R.id.img_ic_back)
    ImageView imgBack;
    @BindView(R.id.linear_app_icon)
    LinearLayout linearAppIcon;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.linear_cs_icon)
    LinearLayout linearCsIcon;
    @BindView(R.id.edt_user_email)
    EditText edt_user_email;
    @BindView(R.id.edt_new_pass)
    EditText edt_new_pass;
    @BindView(R.id.edt_verification_code)
    EditText edt_verification_code;
    @BindView(R.id.btn_new_pass)
    Button btn_new_pass;
    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.img_view_pass)
    ImageView img_view_pass;
    @BindView(R.id.img_hide_pass)
    ImageView img_hide_pass;
    @BindView(R.id.count_down_timer_code)
    TextView count_down_timer_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Binding must come before disableSubmitButton and initView, because both use view fields
        // that stay null until bound.
        unbinder = ButterKnife.bind(this);
        // The submit button stays disabled until a code request succeeds, so the reset cannot be
        // submitted before a code has been asked for.
        disableSubmitButton();
        initView();
    }

    /**
     * Turns the shared header into a back-button screen: shows the back arrow, hides the two
     * header icon groups and sets the title text.
     */
    private void initView() {
        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);
        tvTittle.setText(getString(R.string.title_forgot_password));
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_send_code)
    void getVerificationCode() {
        Utils.hideSoftKeyboard(this);
        // On an invalid email only the field error is set; no countdown starts and nothing is
        // sent.
        if (!Utils.isEmailValid(edt_user_email.getText().toString())) {
            edt_user_email.setError(getResources().getString(R.string.info_correct_email));
            edt_user_email.setFocusable(true);
        } else {
            // The countdown starts before the request is sent and runs whatever the reply is, so
            // the send button stays hidden for the full 30 seconds even when the request fails.
            countDownTimer();
            sendVerificationCode(edt_user_email.getText().toString());
        }
    }

    @OnClick(R.id.btn_new_pass)
    void btnNewPassClicked() {
        // Checks run in the order email, code, new password; the first failing field gets an error
        // and the rest are not checked, so at most one error appears per click.
        if (!Utils.isEmailValid(edt_user_email.getText().toString())) {
            edt_user_email.setError(getResources().getString(R.string.info_correct_email));
            edt_user_email.setFocusable(true);
        } else if (edt_verification_code.getText().toString().isEmpty()) {
            edt_verification_code.setError(getResources().getString(R.string.info_input_verification_code));
            edt_verification_code.setFocusable(true);
        } else if (edt_new_pass.getText().toString().isEmpty()) {
            edt_new_pass.setError(getResources().getString(R.string.hint_new_password));
            edt_new_pass.setFocusable(true);
        } else {
            forgotPassword(edt_user_email.getText().toString(), edt_new_pass.getText().toString(),
                    edt_verification_code.getText().toString());
        }
    }

    /**
     * Any exception thrown while building or sending the request is caught and printed, and the
     * screen is left as it is.
     */
    private void forgotPassword(String email, String password, String verification_code) {
        try {
            loading.setVisibility(View.VISIBLE);
            Utils.hideSoftKeyboard(this);
            SessionManager sessionManager = new SessionManager(this);
            String ip = sessionManager.getIPAddress();
            // The reset is sent only when a stored IP address is non-empty; otherwise the spinner
            // is hidden and a bad-connection toast is shown instead.
            if (!ip.isEmpty() && !ip.equals("")) {
                Request request = new Request(this);
                request.forgotPassword(email, password, verification_code, new Request.OnRequestCallback() {
                    @Override
                    public void onSuccess(@Nullable Object... object) {
                        // The null check covers a reply that arrives after unbind has cleared the
                        // view fields.
                        if ((loading != null))
                            loading.setVisibility(View.GONE);
                        showToast(getString(R.string.info_success_forgot_pass));
                        // On success the screen closes right after the toast.
                        finish();
                    }

                    @Override
                    public void onFailed(@Nullable Throwable e) {
                        // A failed reset only hides the spinner; no message is shown and the
                        // fields keep their contents, so the user can submit again.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void loading() {

                    }
                });
            } else {
                loading.setVisibility(View.GONE);
                showToast(getString(R.string.info_connection_bad));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the code request; its reply decides whether the submit button becomes usable.
     */
    private void sendVerificationCode(String email) {
        loading.setVisibility(View.VISIBLE);
        Utils.hideSoftKeyboard(this);
        Request request = new Request(this);
        request.getVerificationCode(email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                if ((loading != null)) {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(@Nullable Object... object) {
                if ((loading != null)) {
                    loading.setVisibility(View.GONE);
                }
                // Enabling the submit button here is what makes btnNewPassClicked reachable; the
                // null check covers a reply arriving after unbind.
                if (btn_new_pass != null) enableSubmitButton();
                showToast(getString(R.string.info_check_email));
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.img_view_pass)
    void onViewPass() {
        edt_new_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end of the text after the transformation changes, so further
        // typing appends.
        edt_new_pass.setSelection(edt_new_pass.getText().length());
        img_hide_pass.setVisibility(View.VISIBLE);
        img_view_pass.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_hide_pass)
    void onHidePass() {
        edt_new_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        edt_new_pass.setSelection(edt_new_pass.getText().length());
        img_view_pass.setVisibility(View.VISIBLE);
        img_hide_pass.setVisibility(View.GONE);
    }

    private void countDownTimer() {
        // Runs for 30000 ms with a tick every 1000 ms. Example: at millisUntilFinished = 2500 the
        // label shows the seconds_remaining string followed by 2, since integer division drops the
        // remainder.
        new CountDownTimer(30000, 1000) { // adjust the milli seconds here
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // The timer is not tied to the views and may tick after unbind; the null checks
                // then skip the UI updates.
                if ((btn_send_code != null) && (count_down_timer_code != null)) {
                    btn_send_code.setVisibility(View.GONE);
                    count_down_timer_code.setVisibility(View.VISIBLE);
                    count_down_timer_code.setText(getResources().getString(R.string.seconds_remaining) + millisUntilFinished / 1000);
                }
            }

            // Brings the send button back so a new code can be requested.
            public void onFinish() {
                if ((btn_send_code != null) && count_down_timer_code != null) {
                    btn_send_code.setVisibility(View.VISIBLE);
                    count_down_timer_code.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    private void enableSubmitButton() {
        // Restores the drawable background; disableSubmitButton replaces it with the flat mainBg
        // color to mark the inactive state.
        btn_new_pass.setEnabled(true);
        btn_new_pass.setBackground(ContextCompat.getDrawable(this, R.drawable.button_bg));
    }

    private void disableSubmitButton() {
        btn_new_pass.setEnabled(false);
        btn_new_pass.setBackgroundColor(ContextCompat.getColor(this, R.color.mainBg));
    }
}
