/*
 * Collects feedback text and a reply address, checks them and sends them with Request. submit()
 * runs on the button, tests for empty fields before the address format, and only then calls
 * sendFeedback. The request's callbacks show a spinner while it runs, close the screen on success
 * and only hide the spinner on failure, so the user can try again.
 */
package com.tms.mastervpnzn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

/**
 * Sends the user's feedback with the email address to answer to, and closes once it is received.
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.edt_feedback)
    EditText edt_feedback;
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.linear_app_icon)
    LinearLayout linearAppIcon;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.linear_cs_icon)
    LinearLayout linearCsIcon;
    @BindView(R.id.img_ic_back)
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        unbinder = ButterKnife.bind(this);

        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);
        tvTittle.setText(getString(R.string.title_feedback));
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        // Example: feedback filled but address empty stops here with the empty field notice,
        // before the format check is reached.
        if (Utils.areFieldsEmpty(edt_feedback, edt_email)) {
            showToast(getString(R.string.info_empty_field));
        } else if (!Utils.isEmailValid(edt_email.getText().toString())) {
            showToast(getString(R.string.info_correct_email));
        } else {
            sendFeedback(edt_feedback.getText().toString(), edt_email.getText().toString());
        }
    }

    private void sendFeedback(String feedback, String email) {
        // The callbacks may arrive after the screen is gone, when unbind has set the bound fields
        // to null; hence each null check on loading.
        new Request(this).sendFeedback(feedback, email, "email", new Request.OnRequestCallback() {
            @Override
            public void loading() {
                if (loading != null) loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                if (loading != null) loading.setVisibility(View.GONE);
                // Closing the screen is the only sign of success; no message is shown.
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable throwable) {
                // Failure leaves both fields as typed and shows no message.
                if (throwable != null) throwable.printStackTrace();
                if (loading != null) loading.setVisibility(View.GONE);
            }
        });
    }
}
