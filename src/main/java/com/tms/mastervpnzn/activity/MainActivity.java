/*
 * Hosts three bottom-navigation tabs (activate VPN, VIP plans, account), placing one fragment in
 * the container per tab and adjusting the header to match. The position field records the current
 * tab: changeAppearance sets it, and onCreateOptionsMenu reads it after invalidateOptionsMenu, so
 * only tab 1 gets the support menu. A session flag "status_swipe_refresh", set by the
 * pull-to-refresh handler, blocks tab changes with a toast while it is true. onCreate may show an
 * expiry card that leads to the VIP tab. Each onStart compares the installed version with the one
 * reported by Utils.VersionChecker and offers an update dialog when they differ.
 */
package com.tms.mastervpnzn.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.core.VpnConfig;
import com.tms.mastervpnzn.fragment.ActivateVPNFragment;
import com.tms.mastervpnzn.fragment.ProfileFragment;
import com.tms.mastervpnzn.fragment.VIPFragment;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.CardPopUp;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code matched in onActivityResult; a matching result whose "isValid" is false sends
     * the user to the VIP tab.
     */
    public static final int FIND_LOCATION_REQUEST = 20040;
    /**
     * 1 is activate VPN, 2 is VIP plans, 3 is account. It starts at 1, so the first menu build
     * includes the support menu.
     */
    private int position = 1;
    private SessionManager sessionManager;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.navigation)
    BottomNavigationView navigationView;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.img_ic_back)
    ImageView imgBack;
    @BindView(R.id.linear_app_icon)
    LinearLayout linearAppIcon;
    @BindView(R.id.linear_cs_icon)
    LinearLayout linearCsIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        navigationView.setOnNavigationItemSelectedListener(this);

        // The card appears only when Utils.expiredDatePopup returns true and the
        // "show_popup_expired" flag is set. The flag is cleared first, so later launches skip the
        // card until something sets the flag again.
        if (Utils.expiredDatePopup(this) && sessionManager.getBoolean("show_popup_expired")) {
            sessionManager.clearByKey("show_popup_expired");
            popUpExpire();
        }

        // The navigation listener is already registered, so setSelectedItemId inside goToHome also
        // runs onNavigationItemSelected. goToHome then sets its own title and loads the fragment
        // itself.
        goToHome();

        swipe_refresh.setColorSchemeResources(R.color.dimGray, R.color.colorPrimary);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sessionManager != null) {
                    // Sets the refreshing flag before activateUser runs, which blocks tab
                    // switches. The spinner stops at once rather than when activation finishes.
                    sessionManager.save("status_swipe_refresh", true);
                    swipe_refresh.setRefreshing(false);
                    Utils.activateUser(MainActivity.this, sessionManager);
                }
            }
        });
    }

    /**
     * Replaces whatever fragment is in the container. For null it returns false, and
     * onNavigationItemSelected passes that on so the navigation view keeps the previous tab
     * selected.
     */
    public boolean LoadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    public void popUpExpire() {
        // Marks the VPN as not running in the shared VpnConfig flag before the card is shown.
        VpnConfig.IsRunning = false;
        FragmentManager fm = getSupportFragmentManager();
        final CardPopUp cardPopUp = CardPopUp.instance(CardPopUp.POP_UP_BUY_VIP, null);
        cardPopUp.show(fm, CardPopUp.BUY_VIP_CARD_TAG);
        cardPopUp.setOnPromptClickListener(new CardPopUp.OnPromptClickListener() {
            @Override
            public void onButtonClick(int button) {
                // The buy-VIP button switches to the VIP tab. Any other button only closes the card.
                if (button == CardPopUp.POP_UP_BUY_VIP) {
                    // Follows the same sequence as goToVIPMenu; selecting the item also triggers
                    // onNavigationItemSelected.
                    navigationView.setSelectedItemId(R.id.navigation_vip);

                    changeAppearance(getString(R.string.title_vip_plans), 2);
                    invalidateOptionsMenu();

                    LoadFragment(new VIPFragment());

                    // The buy path dismisses the card by its tag, while the other path uses the
                    // no-argument dismiss.
                    cardPopUp.dismiss(CardPopUp.BUY_VIP_CARD_TAG);
                } else {
                    cardPopUp.dismiss();
                }
            }
        });
    }

    @OnClick(R.id.img_cs)
    void goToCustomerService() {
        goToCs();
    }

    /**
     * The position parameter is stored in the field for onCreateOptionsMenu. Tab 1 shows the icon
     * rows and hides the text title, every other tab does the reverse, and the back arrow is
     * hidden on all of them.
     */
    private void changeAppearance(String title, int position) {
        tvTittle.setText(title);
        this.position = position;
        imgBack.setVisibility(View.GONE);
        //Change appearance
        if (position == 1) {
            linearAppIcon.setVisibility(View.VISIBLE);
            linearCsIcon.setVisibility(View.VISIBLE);
            tvTittle.setVisibility(View.GONE);
        } else {
            linearAppIcon.setVisibility(View.GONE);
            linearCsIcon.setVisibility(View.GONE);
            tvTittle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false for tabs 2 and 3 means no menu is shown. The invalidateOptionsMenu call
        // after each changeAppearance makes this run again with the new position.
        if (position == 1) {
            getMenuInflater().inflate(R.menu.menu_activate_vpn, menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.contact_support) {
            Intent intent = new Intent(MainActivity.this, CustomerServiceActivity.class);
            intent.putExtra("type", "cs");
            intent.putExtra("link", "https://livechat.example/kchat/00000#/");
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;
        // Read before the switch. While it is true every case leaves fragment null, so
        // LoadFragment returns false and the selection is refused.
        boolean status = sessionManager.getBoolean("status_swipe_refresh");

        // Runs on every tab selection, including a refused one.
        autoCallActivateUser();

        switch (item.getItemId()) {
            case R.id.navigation_activate_vpn:
                if (!status) {
                    fragment = new ActivateVPNFragment();
                    changeAppearance(getString(R.string.app_name), 1);
                    invalidateOptionsMenu();
                } else {
                    showToast(getString(R.string.info_still_refresh));
                }
                break;
            case R.id.navigation_vip:
                if (!status) {
                    fragment = new VIPFragment();
                    changeAppearance(getString(R.string.title_vip_plans), 2);
                    invalidateOptionsMenu();
                } else {
                    showToast(getString(R.string.info_still_refresh));
                }
                break;
            case R.id.navigation_profile:
                if (!status) {
                    fragment = new ProfileFragment();
                    changeAppearance(getString(R.string.title_account), 3);
                    invalidateOptionsMenu();
                } else {
                    showToast(getString(R.string.info_still_refresh));
                }
                break;
        }

        // For example, with the flag false and navigation_vip chosen, fragment is a VIPFragment,
        // position becomes 2 and the method returns true.
        return LoadFragment(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to FIND_LOCATION_REQUEST with RESULT_OK and non-null data. A missing
        // "isValid" extra reads as false and also leads to the VIP tab.
        if (requestCode == FIND_LOCATION_REQUEST && data != null && resultCode == RESULT_OK) {
            boolean isFound = data.getBooleanExtra("isValid", false);
            if (!isFound) {
                goToVIPMenu();
            }
        }
    }

    private void goToCs() {
        Intent intent = new Intent(MainActivity.this, CustomerServiceActivity.class);
        intent.putExtra("type", "cs");
        intent.putExtra("link", "https://livechat.example/kchat/00000#/");
        startActivity(intent);
    }

    public void goToVIPMenu() {
        navigationView.setSelectedItemId(R.id.navigation_vip);

        changeAppearance(getString(R.string.title_vip_plans), 2);
        invalidateOptionsMenu();

        LoadFragment(new VIPFragment());
    }

    public void goToHome() {
        // Because the listener is registered, this selection also runs onNavigationItemSelected
        // before the home title and fragment are applied here.
        navigationView.setSelectedItemId(R.id.navigation_activate_vpn);
        changeAppearance(getString(R.string.title_home), 1);
        invalidateOptionsMenu();

        LoadFragment(new ActivateVPNFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the "status_connected" session key every time the activity is destroyed, which
        // includes a configuration change.
        new SessionManager(this).clearByKey("status_connected");
    }

    private void autoCallActivateUser() {
        // Extras come from the launching intent, so a "title" or "message" string in them triggers
        // activateUser again on every tab selection.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            String message = bundle.getString("message");
            if (title != null || message != null) {
                Utils.activateUser(MainActivity.this, sessionManager);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Utils.VersionChecker versionChecker = new Utils.VersionChecker() {
            // The result arrives on the UI thread once the store page answered; this happens on
            // every onStart.
            @Override
            protected void onPostExecute(String latestVersion) {
                // Skips the dialog if the activity is finishing or destroyed when the result
                // arrives. Any mismatch between the strings, not only an older installed version,
                // shows the dialog.
                if (!isFinishing() && !isDestroyed() && !Utils.versionName(MainActivity.this).equals(latestVersion)){
                    dialogUpdateApp();
                }
            }
        };
        try {
            versionChecker.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the check is logged, and the activity carries on
            // without the update prompt.
            Log.e("RJ", "error on start main act = " + e.getMessage());
        }
    }

    private void dialogUpdateApp() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(R.string.info_update_app);
        // Not cancelable, so pressing back or tapping outside does not close it; the user has to
        // choose a button.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market URI first and falls back to the web page when
                    // no activity can handle it. In both cases the activity then finishes.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finish();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // The colours are set after show(), once the dialog has created its buttons for getButton
        // to return.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorRed));
    }

}
