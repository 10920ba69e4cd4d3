/*
 * Runs a recovery screen where the user enters an email, asks for a verification code, and then
 * either recovers the account or changes the password. Clicks on the three buttons go to
 * onButtonClick, which checks the fields: sending a code starts a 30-second countdown and a code
 * request, while the other two buttons both go through verifiedCode. The isRecovery flag is set
 * just before verifiedCode, and the shared success callback reads it to pick the recovery
 * confirmation dialog or the password pop-up. Every success and failure callback hides the loading
 * spinner, and null checks guard views that unbind may already have cleared.
 */
package com.tms.mastervpnzn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.CardPopUp;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

public class RecoveryAccountActivity extends BaseActivity {

    /**
     * Created once in onCreate and reused by every request this screen sends.
     */
    private Request request;
    private SessionManager sessionManager;
    /**
     * Holds the latest password pop-up, so that both its own dismiss listener and changePassword's
     * success callback can close it by tag.
     */
    private CardPopUp cardPopUp;
    /**
     * True when the recovery button started verification and false when change password did. It is
     * read only later, inside verifiedCode's success callback.
     */
    boolean isRecovery = false;

    @BindView(R.id.user_email)
    EditText user_email;
    @BindView(R.id.verification_code_field)
    EditText verification_code_field;
    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.count_down_timer_code)
    TextView count_down_timer_code;
    @BindView(R.id.btn_change_password)
    Button btn_change_password;
    @BindView(R.id.btn_recovery_account)
    Button btn_recovery_account;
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
        setContentView(R.layout.activity_recovery_account);
        sessionManager = new SessionManager(this);
        // Binding must follow setContentView, because the binding looks up required views and
        // fails if they are not yet in the window. The returned unbinder is kept in the inherited
        // field.
        unbinder = ButterKnife.bind(this);
        request = new Request(this);
        // initView touches bound views, so it has to run after the bind call.
        initView();
    }


    /**
     * Reuses the shared title bar: the back arrow is shown, both icon groups are hidden, and the
     * recovery title is set.
     */
    private void initView() {
        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);
        tvTittle.setText(getString(R.string.title_recovery_account));
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }

    @OnClick({R.id.btn_recovery_account, R.id.btn_send_code, R.id.btn_change_password})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recovery_account:
                // Only an exactly empty field is refused, so a field holding only spaces passes.
                // The email is checked first, so with both fields empty the email toast appears.
                if (!user_email.getText().toString().equals("")) {
                    if (!verification_code_field.getText().toString().equals("")) {
                        // Set before the request is sent, so the callback shows the recovery
                        // dialog.
                        isRecovery = true;
                        Utils.hideSoftKeyboard(this);
                        verifiedCode(user_email.getText().toString(), verification_code_field.getText().toString());
                    } else {
                        Utils.showToast(this, getResources().getString(R.string.info_input_verification_code));
                    }
                } else {
                    Utils.showToast(this, getResources().getString(R.string.info_input_email));
                }
                break;
            case R.id.btn_send_code:
                if (!Utils.areFieldsEmpty(user_email)) {
                    // The spinner is shown here, before the request starts, so it is visible even
                    // before the request's loading callback fires.
                    loading.setVisibility(View.VISIBLE);
                    Utils.hideSoftKeyboard(this);
                    // The countdown starts before the request is sent, so the send button hides
                    // for 30 seconds whether or not the request succeeds.
                    countDownTimer();
                    sendVerificationCode(user_email.getText().toString());
                } else {
                    showToast(getString(R.string.info_empty_email));
                }
                break;
            case R.id.btn_change_password:
                if (!user_email.getText().toString().equals("")) {
                    if (!verification_code_field.getText().toString().equals("")) {
                        // False routes the verified code to the change-password pop-up instead of
                        // the recovery dialog.
                        isRecovery = false;
                        Utils.hideSoftKeyboard(this);
                        verifiedCode(user_email.getText().toString(), verification_code_field.getText().toString());
                    } else {
                        Utils.showToast(this, getResources().getString(R.string.info_input_verification_code));
                    }
                } else {
                    Utils.showToast(this, getResources().getString(R.string.info_input_email));
                }
                break;
        }
    }

    /**
     * Only toggles the spinner. A successful send changes no field, and the user must type the
     * emailed code into the verification field.
     */
    private void sendVerificationCode(String email) {
        request.getVerificationCode(email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                if (loading != null)
                    loading.setVisibility(View.GONE);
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

    /**
     * The code is sent as an int, so a field that holds anything but digits within int range is
     * refused with the invalid-code toast.
     */
    private void verifiedCode(final String email, String verificationCode) {
        int code;
        try {
            // Leading zeros are lost here: for example, "0042" parses to 42, and 42 is what gets
            // sent.
            code = Integer.parseInt(verificationCode);
        } catch (NumberFormatException e) {
            Utils.showToast(this, getString(R.string.info_invalid_code));
            return;
        }
        // The spinner is shown only after the code parses, so rejected input never shows it.
        loading.setVisibility(View.VISIBLE);
        request.verifyCode(code, email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                if (loading != null)
                    loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                // A screen the user already left shows no dialog.
                if (isFinishing() || isDestroyed()) return;
                // The flag is read when the response arrives, not when the click happened, so
                // clicking the other button before the reply changes which screen opens.
                if (isRecovery) {
                    dialogRecoveryAccount(email);
                } else {
                    changePasswordPopUp();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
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

    /**
     * The pop-up is shown and dismissed with the same WITH_INPUT_CARD_TAG tag.
     */
    private void changePasswordPopUp() {
        FragmentManager fm = getSupportFragmentManager();
        // Each verification builds a fresh pop-up and overwrites the field, so dismiss calls act
        // on the most recent one.
        cardPopUp = CardPopUp.instance(CardPopUp.POP_UP_WITH_INPUT, null);
        cardPopUp.show(fm, CardPopUp.WITH_INPUT_CARD_TAG);
        cardPopUp.setOnValidationListener(new CardPopUp.OnValidationListener() {
            @Override
            public void onResult(String currentPassword, String newPassword, String rePassword) {
                // All three fields must be non-empty. Only the new and retyped passwords are
                // compared here, and the current password is left for the server to judge.
                if (!currentPassword.isEmpty() && !newPassword.isEmpty() && !rePassword.isEmpty()) {
                    if (!newPassword.equals(rePassword)) {
                        showToast(getString(R.string.info_new_retype_does_not_match));
                    } else {
                        changePassword(currentPassword, newPassword, rePassword);
                    }
                } else {
                    showToast(getString(R.string.info_empty_field));
                }
            }

            @Override
            public void onDismiss() {
                cardPopUp.dismiss(CardPopUp.WITH_INPUT_CARD_TAG);
            }
        });
    }

    private void changePassword(String currentPassword, String newPassword, String rePassword) {
        try {
            // The account is identified by the "uuid" stored in the session, not by the email
            // typed on this screen.
            request.changePassword(sessionManager.getString("uuid"), newPassword, currentPassword, rePassword, new Request.OnRequestCallback() {
                @Override
                public void loading() {
                    if (loading != null)
                        loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(@Nullable Object... objects) {
                    // A screen recreated meanwhile has unbound its views and lost this pop-up.
                    if (isDestroyed()) return;
                    // Closes the pop-up before the screen finishes, so it does not outlive its
                    // activity.
                    cardPopUp.dismiss(CardPopUp.WITH_INPUT_CARD_TAG);
                    loading.setVisibility(View.GONE);
                    // The fields are cleared before finish, so nothing typed stays visible while
                    // the screen closes.
                    user_email.setText("");
                    verification_code_field.setText("");
                    Toast.makeText(RecoveryAccountActivity.this, getString(R.string.info_change_password_succeed), Toast.LENGTH_SHORT).show();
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
        } catch (Exception e) {
            // Any exception thrown while building or sending the request lands here and shows the
            // inherited formatting-failure message.
            showFailedFormatting();
            e.printStackTrace();

        }
    }

    /**
     * Counts down 30000 ms in 1000 ms ticks. Each tick shows the resource text followed by whole
     * seconds, and integer division drops the remainder: for example, 29500 ms shows 29.
     */
    private void countDownTimer() {
        new CountDownTimer(30000L, 1000) {

            public void onTick(long millisUntilFinished) {

                // The timer is not tied to the activity and can fire after unbind has nulled these
                // views, so each update is skipped once they are gone.
                if (btn_send_code != null && count_down_timer_code != null) {
                    btn_send_code.setVisibility(View.GONE);
                    count_down_timer_code.setVisibility(View.VISIBLE);
                    count_down_timer_code.setText(getResources().getString(R.string.seconds_remaining) + millisUntilFinished / 1000);
                }
            }

            public void onFinish() {
                if (btn_send_code != null && count_down_timer_code != null) {
                    // Brings the send button back so that another code can be requested.
                    btn_send_code.setVisibility(View.VISIBLE);
                    count_down_timer_code.setVisibility(View.GONE);
                }
            }
        }.start();
    }


    private void dialogRecoveryAccount(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        builder.setTitle(R.string.title_recovery_account);
        builder.setMessage(R.string.message_recovery_account);
        // The dialog is not cancelable, so the user must choose yes or cancel to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes sends the recovery request for the email that was verified, not for whatever
                // the field holds now.
                recoveryAccount(email);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog recoveryDialog = builder.create();
        recoveryDialog.show();
        // AlertDialog creates its buttons only when it is shown, so their colours can only be set
        // after show().
        recoveryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        recoveryDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * On success, shows a toast and closes the screen. On failure, it only hides the spinner and
     * leaves the screen as it is, so the user can try again.
     */
    private void recoveryAccount(final String email) {
        try {
            request.recoveryAccount(email, new Request.OnRequestCallback() {
                @Override
                public void loading() {
                    if (loading != null)
                        loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(@Nullable Object... objects) {
                    if (loading != null)
                        loading.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.info_success_recovery));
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
