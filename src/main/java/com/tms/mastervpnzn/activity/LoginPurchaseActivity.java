/*
 * Collects an email and password, checks them locally and sends them through Request.login; on
 * success it flags the session for a login refresh, calls Utils.activateUser and closes. An intent
 * extra "key" equal to 1 switches the title and button text to the change-account wording, and any
 * other value, including a missing extra, shows the login wording. The view fields are filled by
 * ButterKnife.bind in onCreate, so every handler here depends on that binding having run first.
 * Two eye icons toggle how the password is drawn, and each handler leaves exactly one of the two
 * icons visible.
 */
package com.tms.mastervpnzn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class LoginPurchaseActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.email_field)
    EditText email_field;
    @BindView(R.id.password_field)
    EditText password_field;
    @BindView(R.id.img_view_pass)
    ImageView img_view_pass;
    @BindView(R.id.img_hide_pass)
    ImageView img_hide_pass;
    @BindView(R.id.img_ic_back)
    ImageView imgBack;
    @BindView(R.id.linear_app_icon)
    LinearLayout linearAppIcon;
    @BindView(R.id.linear_cs_icon)
    LinearLayout linearCsIcon;

    /**
     * Created in onCreate and used only by loginUser for the network call.
     */
    private Request request;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_activity);
        sessionManager = new SessionManager(this);
        // Must follow setContentView, because the binding looks up views in the inflated layout;
        // the result goes into the unbinder field inherited from BaseActivity.
        unbinder = ButterKnife.bind(this);

        request = new Request(this);
        initView();
    }

    private void initView() {
        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);

        // getIntExtra falls back to 0, so an intent without "key" gets the login wording.
        if (getIntent().getIntExtra("key", 0) == 1) {
            btn_login.setText(getString(R.string.change_account));
            tvTittle.setText(getString(R.string.change_account));
        } else {
            btn_login.setText(getString(R.string.title_login));
            tvTittle.setText(getString(R.string.title_login));
        }
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }

    @OnClick(R.id.img_view_pass)
    void onViewPass() {
        // Changing the transformation method moves the cursor, so setSelection puts it back at the
        // end of the current text. The two icons then swap so the other one handles the next tap.
        password_field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password_field.setSelection(password_field.getText().length());
        img_hide_pass.setVisibility(View.VISIBLE);
        img_view_pass.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_hide_pass)
    void onHidePass() {
        // HideReturnsTransformationMethod draws the characters as typed; the icon swap mirrors
        // onViewPass.
        password_field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        password_field.setSelection(password_field.getText().length());
        img_view_pass.setVisibility(View.VISIBLE);
        img_hide_pass.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_forgot_pass)
    void forgotPassword() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @OnClick(R.id.btn_login)
    void onRestoreUserClick() {

        // The checks run in order and only the first failing one shows a toast. loginUser is
        // reached only when Utils.isEmailValid accepts the email and Utils.areFieldsEmpty reports
        // false for both fields.
        if (!Utils.isEmailValid(email_field.getText().toString())) {
            showToast(getString(R.string.info_correct_email));
        } else if (Utils.areFieldsEmpty(email_field, password_field)) {
            showToast(getString(R.string.info_empty_email));
        } else {
            loginUser(email_field.getText().toString(), password_field.getText().toString());
        }
    }

    private void loginUser(String email, String password) {
        // Request.login takes the password before the email, the reverse of this method's
        // parameter order.
        request.login(password, email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                // The progress bar stays visible while the request runs; onSuccess and onFailed
                // hide it again.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... data) {
                // The null check covers the case where unbind has already cleared the bound field
                // by the time the response arrives.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                // The "refreshIsLogin" flag is saved as true before Utils.activateUser runs with
                // the same session manager. finish() then returns to the screen underneath.
                sessionManager.save("refreshIsLogin", true);
                Utils.activateUser(LoginPurchaseActivity.this, sessionManager);
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable throwable) {
                // A failure only logs the throwable and hides the progress bar. No message is
                // shown, and the activity stays open so the user can try again.
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
}
