/*
 * Drives the account screens under Robolectric against the test backend from AppTestBase. Each
 * test activates a user, usually binds EMAIL with a password, types and clicks through a screen,
 * then waits for toasts, finishing screens or stored values. Codes the backend mails are read back
 * with backend.lastMailedCode. Results are checked in the session store, on the backend user, and
 * by logging in again through Request.login. Moving to another device means deleting the stored
 * user file, so the next activation creates a fresh user. The last tests cover input refused
 * before any request and answers that arrive after their screen was destroyed.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tms.mastervpnzn.activity.ForgotPasswordActivity;
import com.tms.mastervpnzn.activity.LoginPurchaseActivity;
import com.tms.mastervpnzn.activity.RecoveryAccountActivity;
import com.tms.mastervpnzn.activity.VIPSecurityActivity;
import com.tms.mastervpnzn.helper.CardPopUp;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.network.helper.Request;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, forgot password, bind email, recovery and change password. */
public class AccountTest extends AppTestBase {

    private static final String EMAIL = "ann@example.com";

    @Test
    public void loginTakesOverTheAccountOnlyWithItsPassword() throws Exception {
        String account = activate();
        bindEmail(EMAIL, "secret1");
        String device = newDevice();
        // Every login test here opens the screen with the "key" extra set to 2.
        LoginPurchaseActivity login = Robolectric.buildActivity(LoginPurchaseActivity.class,
                new Intent(app, LoginPurchaseActivity.class).putExtra("key", 2)).setup().get();

        // "ann@example" has no dot after the @, and the toast is checked without waiting, so this
        // refusal happens on the screen itself.
        type(login, R.id.email_field, "ann@example");
        type(login, R.id.password_field, "secret1");
        click(login.findViewById(R.id.btn_login));
        assertEquals(app.getString(R.string.info_correct_email), ShadowToast.getTextOfLatestToast());

        type(login, R.id.email_field, EMAIL);
        type(login, R.id.password_field, "wrong");
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        // No such toast means the malformed address never reached the backend.
        assertFalse("the invalid email was sent", ShadowToast.showedToast("Email is not registered"));
        assertFalse(login.isFinishing());
        // A refused password leaves the new device's uuid in place.
        assertEquals(device, session.getString("uuid"));

        type(login, R.id.password_field, "secret1");
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        // A successful login replaces the session's uuid with the account's and stores its email.
        assertEquals(account, session.getString("uuid"));
        assertEquals(EMAIL, session.getString("email"));
        assertTrue(session.getBoolean("refreshIsLogin"));
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheMailedCode() throws Exception {
        activate();
        bindEmail(EMAIL, "old-pass");
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        View submit = screen.findViewById(R.id.btn_new_pass);
        // The submit button stays disabled until a code has been sent.
        assertFalse(submit.isEnabled());
        // No field has focus yet: the empty email gets its error.
        click(screen.findViewById(R.id.btn_send_code));
        assertEquals(app.getString(R.string.info_correct_email),
                String.valueOf(((EditText) screen.findViewById(R.id.edt_user_email)).getError()));

        type(screen, R.id.edt_user_email, EMAIL);
        click(screen.findViewById(R.id.btn_send_code));
        // The button turning enabled is the sign that the code request finished.
        waitFor(submit::isEnabled);
        type(screen, R.id.edt_verification_code, backend.lastMailedCode(EMAIL));
        type(screen, R.id.edt_new_pass, "new-pass");
        click(screen.findViewById(R.id.btn_new_pass));
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.info_success_forgot_pass), ShadowToast.getTextOfLatestToast());
        // The old password must now be refused and the new one accepted.
        assertFalse(login(EMAIL, "old-pass"));
        assertTrue(login(EMAIL, "new-pass"));
    }

    @Test
    public void bindEmailSavesItOnlyWithTheMailedCode() throws Exception {
        String uuid = activate();
        VIPSecurityActivity screen = Robolectric.buildActivity(VIPSecurityActivity.class).setup().get();
        View submit = screen.findViewById(R.id.btn_submit);
        click(screen.findViewById(R.id.btn_get_code));
        assertEquals(app.getString(R.string.info_correct_email),
                String.valueOf(((EditText) screen.findViewById(R.id.user_email)).getError()));
        type(screen, R.id.user_email, EMAIL);
        click(screen.findViewById(R.id.btn_get_code));
        waitFor(submit::isEnabled);
        String code = backend.lastMailedCode(EMAIL);

        type(screen, R.id.user_password_field, "secret1");
        // Picks six digits that differ from the mailed code, so this first submit is sure to fail.
        type(screen, R.id.verification_code_field, code.equals("123456") ? "654321" : "123456");
        click(screen.findViewById(R.id.btn_submit));
        waitFor(() -> app.getString(R.string.info_binding_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The failed bind leaves the backend user with no email.
        assertTrue(backend.user(uuid).isNull("email"));

        type(screen, R.id.verification_code_field, code);
        click(screen.findViewById(R.id.btn_submit));
        waitFor(screen::isFinishing);
        assertEquals(EMAIL, backend.user(uuid).getString("email"));
        assertEquals(EMAIL, session.getString("email"));
        assertTrue(login(EMAIL, "secret1"));
    }

    @Test
    public void recoveryAttachesThisDeviceToTheAccount() throws Exception {
        String account = activate();
        bindEmail(EMAIL, "secret1");
        String device = newDevice();
        RecoveryAccountActivity screen = verifiedRecoveryScreen(R.id.btn_recovery_account);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The recovery button brings up a confirmation dialog, and its positive button completes
        // the recovery.
        waitFor(dialog::isShowing);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.info_success_recovery), ShadowToast.getTextOfLatestToast());
        // Right after recovery, the session still holds the device's uuid.
        assertEquals(device, session.getString("uuid"));
        // The device's next activation (its stored uuid) now brings the recovered account.
        assertEquals(account, activate());
    }

    @Test
    public void changePasswordChecksTheRetypedAndTheCurrentPassword() throws Exception {
        activate();
        bindEmail(EMAIL, "pass-one");
        RecoveryAccountActivity screen = verifiedRecoveryScreen(R.id.btn_change_password);
        // The change-password card appears as a fragment tagged "with_input_card" once the code is
        // accepted.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("with_input_card") != null);
        CardPopUp card = (CardPopUp) screen.getSupportFragmentManager().findFragmentByTag("with_input_card");

        // "pass-tw0" ends in a zero, so the retyped password differs. The toast is checked at
        // once, with no request awaited.
        fillCard(card, "pass-one", "pass-two", "pass-tw0");
        assertEquals(app.getString(R.string.info_new_retype_does_not_match), ShadowToast.getTextOfLatestToast());

        // A wrong current password passes the local checks and is refused later, so this toast is
        // awaited.
        fillCard(card, "pass-nil", "pass-two", "pass-two");
        waitFor(() -> app.getString(R.string.info_current_pass_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        fillCard(card, "pass-one", "pass-two", "pass-two");
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.info_change_password_succeed), ShadowToast.getTextOfLatestToast());
        // The card is removed once the change succeeds.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("with_input_card"));
        assertTrue(login(EMAIL, "pass-two"));
    }

    @Test
    public void aCodeThatIsNotANumberIsRefusedWithoutARequest() throws Exception {
        activate();
        RecoveryAccountActivity recovery = Robolectric.buildActivity(RecoveryAccountActivity.class).setup().get();
        type(recovery, R.id.user_email, EMAIL);
        // The space makes the code not a number.
        type(recovery, R.id.verification_code_field, "12 34");
        click(recovery.findViewById(R.id.btn_recovery_account));
        assertEquals(app.getString(R.string.info_invalid_code), ShadowToast.getTextOfLatestToast());
        // The loading view is still GONE, showing that no request was started.
        assertEquals(View.GONE, recovery.findViewById(R.id.loading).getVisibility());

        VIPSecurityActivity bind = Robolectric.buildActivity(VIPSecurityActivity.class).setup().get();
        type(bind, R.id.user_email, EMAIL);
        click(bind.findViewById(R.id.btn_get_code));
        waitFor(bind.findViewById(R.id.btn_submit)::isEnabled);
        type(bind, R.id.user_password_field, "secret1");
        // Eleven digits are more than an int can hold (2147483647), and this code is refused as
        // well.
        type(bind, R.id.verification_code_field, "99999999999");
        click(bind.findViewById(R.id.btn_submit));
        // Checked right after the click, so the refusal needs no server round trip.
        assertEquals(app.getString(R.string.info_invalid_code), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void screensLeftWhileTheirRequestRunsTakeTheAnswerQuietly() throws Exception {
        activate();
        bindEmail(EMAIL, "secret1");
        ActivityController<LoginPurchaseActivity> login = Robolectric.buildActivity(LoginPurchaseActivity.class,
                new Intent(app, LoginPurchaseActivity.class).putExtra("key", 2)).setup();
        type(login.get(), R.id.email_field, EMAIL);
        type(login.get(), R.id.password_field, "secret1");
        // Reset so that waiting for true below proves the login answer was applied after the
        // screen was destroyed.
        session.save("refreshIsLogin", false);
        login.get().findViewById(R.id.btn_login).performClick();
        // Destroys the screen while its request is still running.
        login.pause().stop().destroy();
        waitFor(() -> session.getBoolean("refreshIsLogin"));

        for (Class<? extends Activity> type : Arrays.asList(RecoveryAccountActivity.class,
                ForgotPasswordActivity.class, VIPSecurityActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            boolean forgot = type == ForgotPasswordActivity.class;
            type(screen.get(), forgot ? R.id.edt_user_email : R.id.user_email, EMAIL);
            // Records the code mailed before this click, so the wait below can tell when a new one
            // was sent.
            String earlier = backend.lastMailedCode(EMAIL);
            screen.get().findViewById(type == VIPSecurityActivity.class ? R.id.btn_get_code : R.id.btn_send_code).performClick();
            screen.pause().stop().destroy();
            waitFor(() -> !backend.lastMailedCode(EMAIL).equals(earlier));
            // The answer follows the mail at once.
            idleFor(300);
        }
        // The code is proved after the screen was left.
        ActivityController<RecoveryAccountActivity> recovery = Robolectric.buildActivity(RecoveryAccountActivity.class).setup();
        type(recovery.get(), R.id.user_email, EMAIL);
        type(recovery.get(), R.id.verification_code_field, backend.lastMailedCode(EMAIL));
        recovery.get().findViewById(R.id.btn_change_password).performClick();
        recovery.pause().stop().destroy();
        idleFor(300);
        // None of the late answers may surface as the format-failed toast.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.info_format_failed)));
    }

    /** Opens the recovery screen, mails a code to EMAIL, enters it and presses the given button. */
    private RecoveryAccountActivity verifiedRecoveryScreen(int button) throws Exception {
        RecoveryAccountActivity screen = Robolectric.buildActivity(RecoveryAccountActivity.class).setup().get();
        View loading = screen.findViewById(R.id.loading);
        type(screen, R.id.user_email, EMAIL);
        click(screen.findViewById(R.id.btn_send_code));
        // Waits after each click for the loading view to hide, which marks the end of the request.
        waitFor(() -> loading.getVisibility() == View.GONE);
        type(screen, R.id.verification_code_field, backend.lastMailedCode(EMAIL));
        click(screen.findViewById(button));
        waitFor(() -> loading.getVisibility() == View.GONE);
        return screen;
    }

    private static void fillCard(CardPopUp card, String current, String fresh, String retyped) {
        View view = card.getView();
        ((EditText) view.findViewById(R.id.old_password_input)).setText(current);
        ((EditText) view.findViewById(R.id.new_password_input)).setText(fresh);
        ((EditText) view.findViewById(R.id.retype_password_input)).setText(retyped);
        view.findViewById(R.id.btn_submit).performClick();
        // Runs the work the click posted to the main looper, so callers can check the toast right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field, which takes the focus as it does under the user's finger. */
    private static void type(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        // The assertion fails the test if the field cannot take focus.
        assertTrue(edit.requestFocus());
        shadowOf(screen).setCurrentFocus(edit); // Robolectric's getCurrentFocus reads only this
        edit.setText(text);
    }

    /** Another device: no stored user file, so activation makes a new user; its uuid. */
    private String newDevice() throws Exception {
        String old = session.getString("uuid");
        // delete returns false when there is no file, which fails the assertion.
        assertTrue(new File(Constant.FILE_USER_PATH).delete());
        String uuid = activate();
        // A fresh activation must produce a uuid different from the device's old one.
        assertNotEquals(old, uuid);
        return uuid;
    }

    /** Whether Request.login accepts the password (it stores the account's user when it does). */
    private boolean login(String email, String password) throws Exception {
        // A one-element array lets the anonymous callback store its answer through a final
        // reference. null means no answer has come yet.
        Boolean[] result = new Boolean[1];
        new Request(app).login(password, email, new Request.OnRequestCallback() {
            public void loading() { }
            public void onSuccess(Object... data) { result[0] = true; }
            public void onFailed(Throwable t) { result[0] = false; }
        });
        waitFor(() -> result[0] != null);
        // Unboxes the answer once either callback has set it.
        return result[0];
    }
}
