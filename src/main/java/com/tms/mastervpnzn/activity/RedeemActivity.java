/*
 * Shows a screen where the user types a redeem code and submits it. The submit button calls
 * redeem, which marks an empty field with an inline error, or otherwise passes the text to
 * redeemCode. redeemCode sends the code through a new Request and shows the spinner while it runs.
 * On success the screen shows a toast and closes. On failure it only hides the spinner, so the
 * typed code stays for another try.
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
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

public class RedeemActivity extends BaseActivity {

    private SessionManager sessionManager;

    @BindView(R.id.edt_redeem_code)
    EditText edt_redeem_code;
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
        setContentView(R.layout.activity_redeem);
        // Binding follows setContentView, because the required views must already exist in the
        // window.
        unbinder = ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        initView();
    }


    /**
     * Sets up the shared title bar: the back arrow is shown, both icon groups are hidden, and the
     * redeem title is set.
     */
    private void initView() {
        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);
        tvTittle.setText(getString(R.string.text_redeem_code));
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_submit)
    void redeem() {
        // isEmpty rejects only a truly empty field, so a code of spaces is still sent.
        if (!edt_redeem_code.getText().toString().isEmpty()) {
            redeemCode(edt_redeem_code.getText().toString());
        } else {
            // The inline error reuses the hint text as its message.
            edt_redeem_code.setError(getResources().getString(R.string.hint_redeem_code));
            edt_redeem_code.setFocusable(true);
        }
    }

    private void redeemCode(String redeemCode) {
        // A new Request is built for each submit, rather than one kept for the life of the
        // activity.
        Request request = new Request(this);
        request.redeemCode(redeemCode, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                // The response may arrive after unbind has nulled the spinner, so it is checked
                // first.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                Utils.showToast(RedeemActivity.this, getString(R.string.redeem_success));
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable throwable) {
                if (throwable != null)
                    throwable.printStackTrace();

                if (loading != null)
                    loading.setVisibility(View.GONE);

            }
        });
    }

}
