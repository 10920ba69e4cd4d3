/*
 * Screen for binding an email and password to the account using a verification code sent to that
 * email. ButterKnife fills the view fields and routes clicks. The Get code button starts a
 * 30-second countdown and asks Request for a code, and only a successful send enables the submit
 * button, which onCreate disables. Submit checks the password and code fields, parses the code as
 * an int and calls Request.bindEmail, closing the screen on success. Callbacks and timer ticks
 * null-check the views because unbinding clears those fields.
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
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

public class VIPSecurityActivity extends BaseActivity {

    @BindView(R.id.user_email)
    EditText user_email;
    @BindView(R.id.user_password_field)
    EditText user_password_field;
    @BindView(R.id.verification_code_field)
    EditText verification_code_field;
    @BindView(R.id.btn_get_code)
    Button btn_get_code;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.count_down_timer_code)
    TextView count_down_timer_code;
    @BindView(R.id.img_view_pass)
    ImageView img_view_pass;
    @BindView(R.id.img_hide_pass)
    ImageView img_hide_pass;
    @BindView(R.id.linear_app_icon)
    LinearLayout linearAppIcon;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.linear_cs_icon)
    LinearLayout linearCsIcon;
    @BindView(R.id.img_ic_back)
    ImageView imgBack;

    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_security);

        // The Unbinder is kept in the inherited field; until bind runs, every view field below is
        // null.
        unbinder = ButterKnife.bind(this);
        request = new Request(this);

        initView();
        // Submit stays disabled until sendVerificationCode succeeds, so a code has been requested
        // before binding can be attempted.
        disableSubmitButton();
    }

    private void initView() {
        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);
        tvTittle.setText(getString(R.string.title_bind_email));
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }

    @OnClick({R.id.btn_get_code, R.id.btn_submit})
    void onButtonClick(View view) {
        Utils.hideSoftKeyboard(this);
        if (!Utils.isEmailValid(user_email.getText().toString())) {
            user_email.setFocusable(true);
            user_email.setError(getString(R.string.info_correct_email));
        } else {
            switch (view.getId()) {
                case R.id.btn_get_code:
                    if (user_email.getText().toString().isEmpty()) {
                        user_email.setFocusable(true);
                        user_email.setError(getString(R.string.info_empty_email));
                    } else {
                        // The countdown starts before the request result is known and runs even if
                        // sending the code fails.
                        countDownTimer();
                        sendVerificationCode(user_email.getText().toString());
                    }
                    break;
                case R.id.btn_submit:
                    if (user_password_field.getText().toString().isEmpty()) {
                        user_password_field.setFocusable(true);
                        user_password_field.setError(getString(R.string.hint_new_password));
                    } else if (verification_code_field.getText().toString().isEmpty()) {
                        verification_code_field.setFocusable(true);
                        verification_code_field.setError(getString(R.string.info_input_verification_code));
                    } else {
                        bindEmail(user_email.getText().toString(), user_password_field.getText().toString(),
                                verification_code_field.getText().toString());
                    }
                    break;
            }
        }
    }

    private void enableSubmitButton() {
        btn_submit.setEnabled(true);
        btn_submit.setBackground(ContextCompat.getDrawable(this, R.drawable.button_bg));
    }

    private void disableSubmitButton() {
        btn_submit.setEnabled(false);
        btn_submit.setBackgroundColor(ContextCompat.getColor(this, R.color.mainBg));
    }

    @OnClick(R.id.img_view_pass)
    void onViewPass() {
        // Swapping the transformation moves the cursor, so the selection is put back at the end of
        // the text; this handler masks the password and shows img_hide_pass in place of
        // img_view_pass.
        user_password_field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        user_password_field.setSelection(user_password_field.getText().length());
        img_hide_pass.setVisibility(View.VISIBLE);
        img_view_pass.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_hide_pass)
    void onHidePass() {
        // Shows the password as plain text and swaps the two icons back.
        user_password_field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        user_password_field.setSelection(user_password_field.getText().length());
        img_view_pass.setVisibility(View.VISIBLE);
        img_hide_pass.setVisibility(View.GONE);
    }

    private void bindEmail(final String email, final String password, final String code) {
        int verificationCode;
        try {
            // For example, "0123" becomes 123, while "abc" or "99999999999", which is above the
            // int maximum, throws and only shows a toast.
            verificationCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            Utils.showToast(this, getString(R.string.info_invalid_code));
            return;
        }
        loading.setVisibility(View.VISIBLE);

        request.bindEmail(verificationCode, email, password, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                // The view fields may already be null from unbinding when a callback arrives, so
                // each UI update checks first.
                if (loading != null) loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... data) {
                if (loading != null) loading.setVisibility(View.GONE);
                // Success closes the screen; failure only hides the progress bar, leaving the form
                // filled in for another try.
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable throwable) {
                if (throwable != null) throwable.printStackTrace();
                if (loading != null) loading.setVisibility(View.GONE);
            }
        });
    }

    private void sendVerificationCode(String email) {
        request.getVerificationCode(email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                if (loading != null) loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... data) {
                // A sent code is the only thing that enables submit; a failed send leaves it
                // disabled.
                if (btn_submit != null) enableSubmitButton();
                if (loading != null) loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(@Nullable Throwable throwable) {
                if (throwable != null) throwable.printStackTrace();
                if (loading != null) loading.setVisibility(View.GONE);
            }
        });
    }

    private void countDownTimer() {
        // 30000 ms in steps of 1000 ms. Each tick hides the Get code button and shows the seconds
        // left, counting down from about 29, and onFinish restores the button so another code can
        // be requested.
        new CountDownTimer(30000, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (btn_get_code != null && count_down_timer_code != null) {
                    btn_get_code.setVisibility(View.GONE);
                    count_down_timer_code.setVisibility(View.VISIBLE);
                    count_down_timer_code.setText(getResources().getString(R.string.seconds_remaining) + millisUntilFinished / 1000);
                }
            }

            public void onFinish() {
                if (btn_get_code != null && count_down_timer_code != null) {
                    btn_get_code.setVisibility(View.VISIBLE);
                    count_down_timer_code.setVisibility(View.GONE);
                }
            }
        }.start();
    }
}
