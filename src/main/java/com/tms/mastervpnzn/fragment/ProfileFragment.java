/*
 * Shows the account screen: a list of profile rows plus either a login button or a change-account
 * button. Each onResume reads the stored email from SessionManager to choose which button shows,
 * builds a new list adapter, and, if the "refreshIsLogin" flag is set, sends the host MainActivity
 * home and clears the flag. Row taps go through openItemAt, which maps a row position to a title
 * in Constant.profileItemsTitle, offset by one. The email field is written by getUser and read by
 * the bind-email row, so a tap sees the value from the last resume. Both buttons open
 * LoginPurchaseActivity only while VpnConfig.IsRunning is false.
 */
package com.tms.mastervpnzn.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.activity.CustomerServiceActivity;
import com.tms.mastervpnzn.activity.FeedbackActivity;
import com.tms.mastervpnzn.activity.ForgotPasswordActivity;
import com.tms.mastervpnzn.activity.LoginPurchaseActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.PurchaseHistoryActivity;
import com.tms.mastervpnzn.activity.RecoveryAccountActivity;
import com.tms.mastervpnzn.activity.RedeemActivity;
import com.tms.mastervpnzn.activity.VIPSecurityActivity;
import com.tms.mastervpnzn.adapter.ProfileItemAdapter;
import com.tms.mastervpnzn.core.VpnConfig;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;

import java.util.Objects;

public class ProfileFragment extends Fragment {

    @BindView(R.id.clFragmentList) LinearLayout clFragmentList;
    @BindView(R.id.recyclerView) RecyclerView profile_items;
    @BindView(R.id.loading) ProgressBar loading;
    @BindView(R.id.btnLogin) Button btnLogin;
    @BindView(R.id.btnChangeAccount) Button btnChangeAccount;
    /**
     * Created in onCreateView; onResume and every click path read it, and the lifecycle runs them
     * only after the view exists.
     */
    private SessionManager sessionManager;
    /**
     * The code treats both the literal "null" and "" as no bound email; getUser replaces this on
     * every resume.
     */
    private String email = "null";

    @Nullable
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_profile, container, false);
        // Fills the @BindView fields and attaches the @OnClick handlers; nothing below may touch
        // those fields before this call.
        ButterKnife.bind(this, view);
        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity.
        sessionManager = new SessionManager(Objects.requireNonNull(getActivity()));
        return view;
    }

    /**
     * Any exception is printed and swallowed, so the buttons keep their previous visibility. If
     * getString returns null, email becomes null and the equals call throws into that catch.
     */
    private void getUser() {
        try {
            // Runs before the email check, so the expiry popup is shown on every resume whether or
            // not an email is stored.
            Utils.expiredDatePopup(getActivity());
            Log.i("RJ", "email = " + sessionManager.getString("email"));
            email = sessionManager.getString("email");
            if (!email.equals("null") && !email.equals("")) {
                btnChangeAccount.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);
            } else {
                btnChangeAccount.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        // initList runs on every resume, so the layout manager and divider are set only once;
        // without this check each resume would stack another divider decoration.
        if (profile_items.getLayoutManager() == null) {
            profile_items.setLayoutManager(new LinearLayoutManager(getActivity()));
            profile_items.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), LinearLayoutManager.VERTICAL));
        }
        // A fresh adapter and listener are attached on each call, so the rows are rebuilt every
        // time the fragment resumes.
        ProfileItemAdapter adapter = new ProfileItemAdapter();
        profile_items.setAdapter(adapter);
        adapter.setListener(new ProfileItemAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Row 2 copies the stored user_name to the clipboard. It then still goes
                    // through openItemAt below, like every other row.
                    if (position == 2) {
                        String username = sessionManager.getString("user_name");
                        if (username != null) {
                            ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("username", username);
                            clipboard.setPrimaryClip(clip);
                            Utils.showToast(getActivity(), getString(R.string.text_copy_username_success));
                        }else Utils.showToast(getActivity(), getString(R.string.text_copy_username_failed));
                    }
                    // A failure inside openItemAt, such as a position past the end of
                    // profileItemsTitle or a host that is not MainActivity, is caught below and
                    // only printed.
                    openItemAt(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.btnChangeAccount)
    void changeAccount() {
        // Account switching is blocked while the VPN runs; the user gets a toast asking them to
        // turn it off.
        if (!VpnConfig.IsRunning) {
            Intent intent = new Intent(getActivity(), LoginPurchaseActivity.class);
            // Value 1 marks the change-account path; loginFunction sends 2, so
            // LoginPurchaseActivity can tell the two entry points apart.
            intent.putExtra("key", 1);
            startActivity(intent);
        } else Toast.makeText(getContext(), getString(R.string.info_turn_off_vpn), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btnLogin)
    void loginFunction() {
        if (!VpnConfig.IsRunning) {
            Intent intent = new Intent(getActivity(), LoginPurchaseActivity.class);
            intent.putExtra("key", 2);
            startActivity(intent);
        } else Toast.makeText(getContext(), getString(R.string.info_turn_off_vpn), Toast.LENGTH_SHORT).show();
    }

    /**
     * Position 0 opens the VIP menu on MainActivity; a position n above 0 reads title n-1, so
     * position 3 reads profileItemsTitle[2]. Negative positions and titles with no matching case
     * do nothing.
     */
    private void openItemAt(int position) {
        if (position > 0) {
            // The switch compares string resource ids, so reordering Constant.profileItemsTitle
            // changes which row opens which screen.
            switch (Constant.profileItemsTitle[position - 1]) {
                // customer service
                case R.string.text_customer_service: {
                    Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                    intent.putExtra("type", "cs");
                    intent.putExtra("link", "https://helpdesk.example/kchat/00000#/");
                    startActivity(intent);
                    break;
                }
                // redeem
                case R.string.text_reedem_code:
                    moveTo(RedeemActivity.class);
                    break;
                // bind email
                case R.string.title_bind_email:
                    try {
                        // The bind screen opens only when no email is bound; otherwise the user is
                        // told the account is already bound.
                        if (email.equals("null") || email.equals("")) moveTo(VIPSecurityActivity.class);
                        else Utils.showToast(getContext(), getString(R.string.info_have_binded));
                    } catch (Exception e) {
                        Utils.showToast(getContext(), getString(R.string.info_format_failed));
                        e.printStackTrace();
                    }
                    break;
                // recovery account
                case R.string.title_recovery_account:
                    moveTo(RecoveryAccountActivity.class);
                    break;
                // purchase history
                case R.string.title_purchase_history:
                    moveTo(PurchaseHistoryActivity.class);
                    break;
                // forgot password
                case R.string.title_forgot_password:
                    moveTo(ForgotPasswordActivity.class);
                    break;
                // feedback
                case R.string.title_feedback:
                    moveTo(FeedbackActivity.class);
                    break;
            }
        }else if(position == 0) ((MainActivity) getActivity()).goToVIPMenu();
    }

    private void moveTo(Class c) {
        startActivity(new Intent(getActivity(), c));
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUser runs before initList so that email is current before any row tap can read it.
        getUser();
        initList();
        // Clearing the key after goToHome makes the redirect fire once for each time the flag is
        // set.
        if (sessionManager.getBoolean("refreshIsLogin")) {
            ((MainActivity) getActivity()).goToHome();
            sessionManager.clearByKey("refreshIsLogin");
        }
    }
}
