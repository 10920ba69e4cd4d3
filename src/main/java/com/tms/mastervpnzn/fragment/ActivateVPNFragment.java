package com.tms.mastervpnzn.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.activity.CustomerServiceActivity;
import com.tms.mastervpnzn.activity.LocationActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.RedeemActivity;
import com.tms.mastervpnzn.core.ProxyConfig;
import com.tms.mastervpnzn.core.VpnConfig;
import com.tms.mastervpnzn.helper.Decryptor;
import com.tms.mastervpnzn.helper.JsonConverter;
import com.tms.mastervpnzn.helper.Logging;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Internet;
import com.tms.mastervpnzn.network.helper.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Receives status strings and log lines from VpnConfig once onCreateView has added it as a
 * listener.
 */
public class ActivateVPNFragment extends Fragment implements VpnConfig.onStatusChangedListener {

    private static final String TAG = "RJ";
    /**
     * Request code for the VPN consent screen that vpnConnected launches when VpnConfig.prepare
     * returns an intent.
     */
    private static final int START_VPN_SERVICE_REQUEST_CODE = 1996;
    private SessionManager sessionManager;
    /**
     * Starts false and is changed only by netChangeReceiver; OnSwitcherClick rejects every tap
     * while it is false.
     */
    private boolean isConnect;
    /**
     * Port from the decoded config, kept as text; while it is empty, manageUserData skips the host
     * check.
     */
    private String portKey;
    /**
     * Result of the latest checkHost call. It is reset to false when a check starts or fails, so a
     * tap during a pending check is treated as an unusable server.
     */
    private boolean portIsExist = false;
    private String ProxyUrl;
    @BindView(R.id.icon_location)
    CircleImageView icon_location;
    @BindView(R.id.title_location)
    TextView title_location;
    @BindView(R.id.image_switcher)
    ImageView image_switcher;
    @BindView(R.id.banner_ads)
    ConstraintLayout banner_ads;
    @BindView(R.id.ads)
    ImageView imageAds;
    @BindView(R.id.expire_date_text)
    TextView expire_date_text;
    @BindView(R.id.layout_card_location)
    LinearLayout layout_card_location;
    @BindView(R.id.tv_status_connection)
    TextView tv_status_connection;
    @BindView(R.id.tv_smart_mode_status)
    TextView tv_smart_mode_status;
    @BindView(R.id.toggle_smart_mode)
    ToggleButton toggle_smart_mode;
    @BindView(R.id.linear_redeem_code)
    LinearLayout linearRedeemCode;
    /**
     * User type from the session, or "vip" when none is stored.
     */
    private String type;
    private Calendar mCalendar;
    /**
     * Empty means no banner link, and OnBannerClick then does nothing.
     */
    private String ads_link = "";


    /**
     * Recomputes connectivity with Internet.isConnected on each matching Wi-Fi broadcast.
     */
    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            isConnect = Internet.isConnected(context);
        }
    };


    /**
     * The filter covers only Wi-Fi enable/disable and Wi-Fi network state actions, so other
     * network changes do not refresh isConnect through this receiver.
     */
    private void networkChangeListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        Objects.requireNonNull(getActivity()).registerReceiver(netChangeReceiver, filter);
    }


    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_activate_vpn, container, false);
        ButterKnife.bind(this, view);

        // Every later step reads from the session, so the SessionManager has to exist before any
        // of them.
        sessionManager = new SessionManager(Objects.requireNonNull(getContext()));
        String token = sessionManager.getString("gcm_token");
        // Server registration of the token happens only when one is stored.
        if (token != null) {
            registerDeviceTokenGCM(token);
        }

        mCalendar = Calendar.getInstance();
        // Static registration on VpnConfig, undone in onDestroy.
        VpnConfig.addOnStatusChangedListener(this);

        //event internet connection is switched on/off
        networkChangeListener();

        // When the service is already running as the view is recreated, the power-on icon is
        // restored. Otherwise the default text is shown, and manageUserData may replace it in
        // onResume with the saved status.
        if (VpnConfig.IsRunning) {
            image_switcher.setImageResource(R.drawable.ic_power_on);
            updateView();
        } else {
            tv_status_connection.setText(getResources().getString(R.string.disconnect)); // set default vpn status
        }

        getUser();
        loadBanner();
        return view;
    }

    /**
     * Sends the stored uuid and the token once the session holds an IP address. Success is ignored
     * and a failure only prints its stack trace.
     */
    @SuppressLint("CheckResult")
    private void registerDeviceTokenGCM(final String gcm_token) {
        try {
            String ipAddress = sessionManager.getIPAddress();
            if (!ipAddress.isEmpty() || !ipAddress.equals("")) {

                // requireNonNull throws when no uuid is stored; the outer catch absorbs it, so
                // registration is skipped with only a printed trace.
                String uuid = Objects.requireNonNull(sessionManager.getString("uuid"));
                new Request(getActivity()).registerTokenGCM(uuid, gcm_token, new Request.OnRequestCallback() {
                    @Override
                    public void loading() {
                    }

                    @Override
                    public void onSuccess(@Nullable @org.jetbrains.annotations.Nullable Object... object) {
                    }

                    @Override
                    public void onFailed(@Nullable @org.jetbrains.annotations.Nullable Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                    }
                });

            } else {
                Toast.makeText(getContext(), getString(R.string.info_connection_bad), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The location change is refused while connected. The picker is started through the activity,
     * so its result (FIND_LOCATION_REQUEST) goes to the activity's onActivityResult, not this
     * fragment's.
     */
    @OnClick(R.id.layout_card_location)
    void OnCardItemClick() {

        if (VpnConfig.IsRunning) {
            // disconnect first with current VPN session
            Toast.makeText(getContext(), getString(R.string.info_turn_off_vpn), Toast.LENGTH_SHORT).show();
        } else {
            // Activity Location
            Objects.requireNonNull(getActivity()).startActivityForResult(new Intent(getContext(), LocationActivity.class), MainActivity.FIND_LOCATION_REQUEST);
        }
    }

    /**
     * Three guards in order: connectivity, then a stored config, then the running flag, which
     * chooses between stopping and starting.
     */
    @OnClick(R.id.image_switcher)
    void OnSwitcherClick() {
        if (!isConnect) {
            Toast.makeText(getContext(), getString(R.string.info_failed_connect), Toast.LENGTH_SHORT).show();
        } else {
            String cnf = sessionManager.getString("file_config");
            if (cnf.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.info_select_location), Toast.LENGTH_SHORT).show();
            } else {
                if (VpnConfig.IsRunning) {
                    vpnDisconnected();
                } else {
                    vpnConnected(); // start vpn
                }
            }
        }
    }


    /**
     * Opens the banner link in CustomerServiceActivity with type "ads"; it is ignored until
     * loadBanner has stored a non-empty link.
     */
    @OnClick(R.id.banner_ads)
    void OnBannerClick() {
        if (!ads_link.equals("")) {
            Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
            intent.putExtra("type", "ads");
            intent.putExtra("link", ads_link);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_buy_vip)
    void OnGoVIPClick() {
        ((MainActivity) Objects.requireNonNull(getActivity())).goToVIPMenu();
    }

    @OnClick(R.id.linear_redeem_code)
    void goToRedeemCode() {
        startActivity(new Intent(getActivity(), RedeemActivity.class));
    }


    /**
     * The ToggleButton has already flipped its checked state when this runs, so isChecked is the
     * wanted new state. With the VPN off, the toggle is forced back to unchecked and the saved
     * smart_mode flag is left untouched.
     */
    @OnClick(R.id.toggle_smart_mode)
    public void onToggleClicked(View view) {

        if (VpnConfig.IsRunning) {
            boolean on = ((ToggleButton) view).isChecked();

            if (on) {
                smartModeOn();
            } else {

                if (VpnConfig.IsRunning) {
                    smartModeOff();
                }
            }

        } else {
            toggle_smart_mode.setChecked(false);
            Utils.showToast(getActivity(), getString(R.string.info_turn_on_vpn));
        }
    }

    /**
     * Expired VIP time shows the expiry popup instead of connecting. VpnConfig.prepare returns
     * null when VPN permission is already granted; otherwise its intent is launched for consent.
     */
    private void vpnConnected() {
        // check is VIP time up ?
        boolean isExpiredPopup = Utils.expiredDatePopup(getActivity());

        Log.i(TAG, "is expired = " + isExpiredPopup);

        if (isExpiredPopup) {
            // show popup VIP expired

            showPopupExpired();

        } else {
            Intent intent = VpnConfig.prepare(getContext());
            if (intent == null) {

                // Both the URL and a successful host check are required. Otherwise the status is
                // saved as disconnected. A service that startVpn did not start leaves it as it was.
                if (!TextUtils.isEmpty(ProxyUrl) && portIsExist) {
                    if (startVpn()) {
                        tv_status_connection.setText(getResources().getString(R.string.vpn_is_connected));
                        sessionManager.save("status_connected", tv_status_connection.getText().toString());
                    }
                } else {
                    tv_status_connection.setText(getResources().getString(R.string.vpn_is_disconnected));
                    sessionManager.save("status_connected", tv_status_connection.getText().toString());
                    Utils.showToast(getActivity(), getString(R.string.info_server_cannot_used));
                }

            } else {
                startActivityForResult(intent, START_VPN_SERVICE_REQUEST_CODE);
            }
        }
    }


    private void showPopupExpired() {
        ((MainActivity) Objects.requireNonNull(getActivity())).popUpExpire();
    }

    /**
     * Smart mode is switched off and saved first. Clearing the static VpnConfig.IsRunning flag is
     * what OnSwitcherClick and onToggleClicked later read as the disconnected state. The icon,
     * text and saved status are then updated to match.
     */
    private void vpnDisconnected() {
        smartModeOff();
        VpnConfig.IsRunning = false;
        toggle_smart_mode.setChecked(false);
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        image_switcher.setImageResource(R.drawable.ic_power_off);
        image_switcher.setAnimation(anim);
        tv_status_connection.setText(getResources().getString(R.string.vpn_is_disconnected));
        sessionManager.save("status_connected", tv_status_connection.getText().toString());
    }


    /**
     * The flag is saved before ProxyConfig.getSessionManager is called, so anything that call
     * reads from the session already sees the new value.
     */
    @SuppressLint("SetTextI18n")
    private void smartModeOn() {
        sessionManager.save("smart_mode", true);
        ProxyConfig.getSessionManager(getActivity());
        tv_smart_mode_status.setText(getResources().getString(R.string.smart_mode_status) + " " + getResources().getString(R.string.smart_mode_on));
    }

    @SuppressLint("SetTextI18n")
    private void smartModeOff() {
        sessionManager.save("smart_mode", false);
        ProxyConfig.getSessionManager(getActivity());
        tv_smart_mode_status.setText(getResources().getString(R.string.smart_mode_status) + " " + getResources().getString(R.string.smart_mode_off));
    }


    private boolean startVpn() {
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // Three outcomes: an empty URL shows an error icon, a malformed URL shows a toast, and a
        // valid URL with a stored config starts the service. Returns whether it started it.
        if (!TextUtils.isEmpty(ProxyUrl)) {

            if (!Internet.isValidUrl(ProxyUrl)) {
                Toast.makeText(getContext(), getString(R.string.info_invalid_format), Toast.LENGTH_SHORT).show();
            } else {

                String config = sessionManager.getString("file_config");
                if (config.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.info_select_location), Toast.LENGTH_SHORT).show();
                } else {
                    // The service Intent carries no extras, so this static field is how the URL is
                    // handed over here, and it must be set before startService.
                    VpnConfig.ProxyUrl = ProxyUrl; // set proxyUrl
                    getActivity().startService(new Intent(getContext(), VpnConfig.class));
                    image_switcher.setImageResource(R.drawable.ic_power_on);
                    image_switcher.setAnimation(anim);
                    updateView();
                    return true;
                }
            }

        } else {
            Toast.makeText(getContext(), getString(R.string.info_error), Toast.LENGTH_SHORT).show();
            image_switcher.setImageResource(R.drawable.ic_power_vpn);
        }
        return false;
    }

    /**
     * Decrypts the stored config with Decryptor.fromDes and parses it under the "data" key.
     * Exceptions are caught and printed, so they never abort the caller.
     */
    private void updateView() {
        try {
            JsonConverter.toJsonObjectWithKey("data", JsonConverter.toJsonObject(Decryptor.fromDes(sessionManager.getString("file_config"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: it returns before the server answers, so portIsExist keeps its old value until
     * a callback runs. loading resets the flag, onSuccess sets it true whatever the payload, and
     * onFailed resets it.
     */
    private void checkHost(String ip, String port) {
        try {
            String ipAddress = sessionManager.getIPAddress();
            if (!ipAddress.isEmpty() || !ipAddress.equals("")) {
                new Request(getActivity()).checkHost(ip, port, new Request.OnRequestCallback() {
                    @Override
                    public void loading() {
                        portIsExist = false;
                    }

                    @Override
                    public void onSuccess(@Nullable @org.jetbrains.annotations.Nullable Object... object) {
                        Log.i(TAG, "respond success = " + object.length);
                        portIsExist = true;
                    }

                    @Override
                    public void onFailed(@Nullable @org.jetbrains.annotations.Nullable Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                        portIsExist = false;
                    }
                });
            } else {
                Toast.makeText(getContext(), getString(R.string.info_connection_bad), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on every return to this screen, so the config, location, status and host check are
     * refreshed after LocationActivity or another screen changes the session.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        manageUserData();
    }

    /**
     * The cleanup sits in a try, so a failure such as a null activity in requireNonNull is only
     * logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            VpnConfig.removeOnStatusChangedListener(this);
            if (netChangeReceiver != null) {
                Objects.requireNonNull(getActivity()).unregisterReceiver(netChangeReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Active VPN class onDestroy = " + e.getMessage());
        }

    }

    /**
     * Compares exact strings. The first two escaped strings map to the info_connected_vpn and
     * info_disconnect_vpn toasts, and "starting..." maps to a wait toast. Any other status, and
     * isRunning, are ignored.
     */
    @Override
    public void onStatusChanged(String status, Boolean isRunning) {
        if (status.equals("VPNMaster\u5df2\u8fde\u63a5")) {
            Toast.makeText(getContext(), getString(R.string.info_connected_vpn), Toast.LENGTH_SHORT).show();
        } else if (status.equals("VPNMaster\u5df2\u65ad\u5f00")) {
            Toast.makeText(getContext(), getString(R.string.info_disconnect_vpn), Toast.LENGTH_SHORT).show();
        } else if (status.equals("starting...")) {
            Toast.makeText(getContext(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefixes each log line with a zero-padded 24-hour time and ends it with a newline, reusing
     * mCalendar; for example 9:05:07 with "up" gives "[09:05:07] up".
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onLogReceived(String logString) {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        String mLogBuffer = String.format(
                "[%1$02d:%2$02d:%3$02d] %4$s\n",
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE),
                mCalendar.get(Calendar.SECOND),
                logString);

        Logging.debug(getClass(), mLogBuffer);
    }

    /**
     * A null user_type is taken as VIP and makes the banner invisible; a stored type leaves the
     * banner as it is. The expiry text is refreshed afterward either way.
     */
    private void getUser() {
        try {

            if (sessionManager.getString("user_type") != null) {
                type = sessionManager.getString("user_type");
            } else {
                type = "vip";
                banner_ads.setVisibility(View.INVISIBLE);
            }

            // get user expired
            getExpiredDate();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "error getUser = " + e.getMessage());
        }
    }

    /**
     * onSuccess takes the link and image from the session keys "bannerUrl" and "imageUrl", not
     * from the callback arguments. An empty image URL hides the image, and an empty link keeps the
     * previous ads_link.
     */
    private void loadBanner() {
        new Request(getActivity()).loadBanner(new Request.OnRequestCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(@Nullable @org.jetbrains.annotations.Nullable Object... object) {
                String ads_link_content = sessionManager.getString("bannerUrl");
                if (!ads_link_content.isEmpty()) {
                    ads_link = sessionManager.getString("bannerUrl");
                }

                String image = sessionManager.getString("imageUrl");
                if (!image.isEmpty()) {
                    Picasso.get().load(image).into(imageAds);
                } else {
                    imageAds.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(@Nullable @org.jetbrains.annotations.Nullable Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
            }

            @Override
            public void loading() {
            }
        });
    }


    /**
     * The null check skips the update when the views are not bound. An empty stored date leaves
     * the text unchanged, and parse errors are logged.
     */
    public void getExpiredDate() {
        try {
            if (expire_date_text != null) {
                String date_s = sessionManager.getString("user_expiration_date");
                if (!date_s.isEmpty()) {
                    expire_date_text.setText(Utils.parseDate(date_s));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error show expired date = " + e.getMessage());
        }
    }


    /**
     * The config is decoded before the host check below, so portKey is set when checkHost needs
     * it.
     */
    private void manageUserData() {
        getUser();

        if (sessionManager.getString("file_config") != null) {
            // A decode failure is printed and leaves ProxyUrl and portKey at their previous
            // values, which are null on the first run.
            try {
                String config_token = sessionManager.getString("file_config");
                JSONObject jsonObject = JsonConverter.toJsonObjectWithKey("data", JsonConverter.toJsonObject(Decryptor.fromDes(config_token)));

                String hashPass = jsonObject.get("encrypt") + ":" + jsonObject.get("ss_pass") + "@" + jsonObject.get("vps_addr") + ":" + jsonObject.get("port") + "";
                Log.i(TAG, "Port = " + jsonObject.get("port"));
                portKey = jsonObject.get("port") + "";
                ProxyUrl = "ss://" + Base64.encodeToString(hashPass.getBytes(), Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Location name and flag are shown only when both are stored.
        if (!sessionManager.getString("area_name").isEmpty() && !sessionManager.getString("flag").isEmpty()) {
            title_location.setText(sessionManager.getString("area_name"));
            Picasso.get().load(sessionManager.getString("flag")).into(icon_location);
        }

        if (!sessionManager.getString("status_connected").isEmpty()) {
            tv_status_connection.setText(sessionManager.getString("status_connected"));
        }

        if (!TextUtils.isEmpty(portKey)) {
            // The host comes from the separate session key "vps_addr", not from the decoded
            // config's field of that name.
            checkHost(sessionManager.getString("vps_addr"), portKey);
        }

        toggle_smart_mode.setChecked(sessionManager.getBoolean("smart_mode"));
        if (sessionManager.getBoolean("smart_mode")) {
            tv_smart_mode_status.setText(getResources().getString(R.string.smart_mode_status) + " " + getResources().getString(R.string.smart_mode_on));
        } else {
            tv_smart_mode_status.setText(getResources().getString(R.string.smart_mode_status) + " " + getResources().getString(R.string.smart_mode_off));
        }

        // Any value other than "0", including an empty one, shows the redeem row.
        if (sessionManager.getString("is_show_reedem").equals("0")) {
            linearRedeemCode.setVisibility(View.GONE);
        } else {
            linearRedeemCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the expiry text each time the fragment starts, before onResume runs
     * manageUserData.
     */
    @Override
    public void onStart() {
        super.onStart();
        getExpiredDate();
    }
}
