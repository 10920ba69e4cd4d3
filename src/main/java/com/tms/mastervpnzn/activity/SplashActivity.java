/*
 * Launch screen that finds a reachable server address before moving on to the intro or main
 * screen. onCreate either offers to stop a running VPN, or requests permissions and stores the
 * messaging token. Once permissions are held and the device is online, checkIP tries three fixed
 * addresses. It then tries addresses read from two remote pages by getIPFromSina and getIPFromTXT,
 * and both feed back into checkIP. The failure counters and failSina are shared by these callbacks
 * and decide which fallback runs next, and the dialog field holds the single loading dialog.
 */
package com.tms.mastervpnzn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.core.ProxyConfig;
import com.tms.mastervpnzn.core.VpnConfig;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.Decryptor;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Internet;
import com.tms.mastervpnzn.network.helper.OkGoHttp;
import com.tms.mastervpnzn.network.helper.Request;
import com.tms.mastervpnzn.network.helper.ThirdPartyDomainBean;
import com.tms.mastervpnzn.service.ResultCallBack;

import io.fabric.sdk.android.Fabric;

import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "RJ";
    private Dialog dialog;
    /**
     * Set true on every failed check and false on success; getIPFromSina takes an address only
     * while it is true, which always holds when it is reached from onFailed.
     */
    private Boolean failSina = false;
    /**
     * Counts every failed checkIP call, not only those on the fixed addresses, and its value picks
     * the next fallback. Nothing here resets it, so after 11 failures the next one opens the error
     * page.
     */
    private int countFailStaticIP = 0;
    /**
     * Passed to getIPFromSina to choose an array index; it runs from 1 to 6 as countFailStaticIP
     * goes from 3 to 8.
     */
    private int countFailSina = 0;
    /**
     * Passed to getIPFromTXT; it runs from 1 to 3 as countFailStaticIP goes from 9 to 11.
     */
    private int countFailTXT = 0;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Fabric with debuggable crashlytics.
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());

        sessionManager = new SessionManager(this);
        // Saved before the branch below, so it is set on every launch whichever path follows.
        sessionManager.save("show_popup_expired", true);

        // With a VPN already running, the permission request, messaging token and address check
        // are all skipped; the dialog's Yes button goes straight to handleSession.
        if (VpnConfig.IsRunning) {
            dialogTurnOffVPN();
        } else {
            //request required permissions
            checkPermission();
            // GCM
            initCloudMessage();
        }
    }

    private void initCloudMessage() {
        // The token arrives asynchronously and nothing else in this screen waits for it; a failure
        // is only logged and no token is saved.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = Objects.requireNonNull(task.getResult()).getToken();
                        sessionManager.save("gcm_token", token);
                    }
                });
    }

    private void checkPermission() {
        // Seven results are checked, with WRITE_EXTERNAL_STORAGE checked twice, and all must be
        // granted before the address check starts without a prompt.
        int permissionReadExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAccessCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionAccessWifi = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
        int permissionWriteSd = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionPhoneStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED ||
                permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED ||
                permissionAccessCoarseLocation != PackageManager.PERMISSION_GRANTED ||
                permissionAccessFineLocation != PackageManager.PERMISSION_GRANTED ||
                permissionAccessWifi != PackageManager.PERMISSION_GRANTED ||
                permissionWriteSd != PackageManager.PERMISSION_GRANTED ||
                permissionPhoneStorage != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CHANGE_WIFI_STATE
            };
            // Five permissions are requested under code 101, which onRequestPermissionsResult
            // matches before reading the results.
            ActivityCompat.requestPermissions(this, permissions, 101);
        } else {
            if (Internet.isConnected(this)) {
                // Starts the fallback chain at the first fixed address while every counter is
                // still zero.
                checkIP(Constant.SERVER_IP_1);
            } else {
                startActivity(new Intent(this, ErrorPageActivity.class));
                finish();
            }
        }
    }

    private void dialogTurnOffVPN() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(R.string.info_turn_off_vpn);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clears smart mode and the running flag so this screen does not offer the dialog
                // again in the same process, then moves on without any address check.
                sessionManager.save("smart_mode", false);
                ProxyConfig.getSessionManager(SplashActivity.this);
                VpnConfig.IsRunning = false;
                handleSession();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // getButton returns the buttons only after show has built the dialog, so the colours are
        // set after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorRed));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            // Indexes follow the order of the requested array: read storage, write storage, phone
            // state and coarse location; the result for CHANGE_WIFI_STATE at index 4 is not
            // examined.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                checkIP(Constant.SERVER_IP_1);
            } else {
                showToast(getString(R.string.info_permissions_denied));
                finish();
            }
        }
    }

    /**
     * Shows the loading dialog and asks Request to check the given address; success stores it and
     * leaves this screen, while failure calls checkIP again or a fetcher that calls it back, so
     * only one check is ever in flight.
     */
    private void checkIP(final String IPAddress) {
        showCustomDialog();
        new Request(this).checkIPAddress(IPAddress, new Request.OnRequestCallback() {
            @Override
            public void loading() {
            }

            @Override
            public void onSuccess(@Nullable Object... data) {
                if (dialog != null) dialog.dismiss();
                // Only an address that passed the check is saved, under "ip", before the user is
                // activated.
                sessionManager.save("ip", IPAddress);
                Utils.activateUser(SplashActivity.this, sessionManager);
                failSina = false;
                handleSession();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                if (dialog != null) dialog.dismiss();

                countFailStaticIP++;
                failSina = true;

                // For example, a fourth failure makes the count 4, which bumps countFailSina to 2,
                // so getIPFromSina takes index 1. The twelfth failure falls through to the error
                // page.
                if (countFailStaticIP == 1) {
                    checkIP(Constant.SERVER_IP_2);
                } else if (countFailStaticIP == 2) {
                    checkIP(Constant.SERVER_IP_3);
                } else if (countFailStaticIP >= 3 && countFailStaticIP <= 8) {
                    countFailSina += 1;
                    getIPFromSina(countFailSina);
                } else if (countFailStaticIP >= 9 && countFailStaticIP <= 11) {
                    countFailTXT += 1;
                    getIPFromTXT(countFailTXT);
                } else {
                    startActivity(new Intent(SplashActivity.this, ErrorPageActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }

    private void showCustomDialog() {
        // A fallback page's dialog is still showing when checkIP shows its own.
        if (dialog != null) dialog.dismiss();
        // Kept in the field so that the success, failure and fetch callbacks can dismiss whichever
        // dialog is current.
        dialog = new Dialog(this);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.show();
    }

    private void handleSession() {
        // Users who have skipped the intro go to MainActivity; everyone else goes to
        // WelcomeActivity.
        if (sessionManager.isSkippedIntro()) {
            startIntent(MainActivity.class);
        } else {
            startIntent(WelcomeActivity.class);
        }
    }

    private void startIntent(Class c) {
        Intent intent = new Intent(this, c);
        // CLEAR_TOP together with finish keeps this splash off the back stack, so Back from the
        // next screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("ConstantConditions")
    public void getIPFromSina(int countFail) {
        showCustomDialog();

        if (!sessionManager.getString("txt_1").isEmpty()) {
            // A stored page address replaces the static default, and that replacement stays in
            // Constant for the rest of the process.
            Constant.DOMAIN_SINA = sessionManager.getString("txt_1");
        }
        new OkGoHttp<ThirdPartyDomainBean>().getThirdDomain(Constant.DOMAIN_SINA,
                new ResultCallBack<ThirdPartyDomainBean>() {
                    @Override
                    public void successFromString(String response) {
                        super.successFromString(response);
                        try {
                            String ips;
                            // Removes all whitespace first, then every HTML tag, so the markers
                            // can be found even when the page wraps them in markup.
                            response = Pattern.compile("\\s*|\t|\r|\n").matcher(response).replaceAll("");
                            response = Pattern.compile("<[^>]*>").matcher(response).replaceAll("");
                            // The list sits between a start marker and an end marker; if either is
                            // missing, indexOf returns -1, substring throws and the catch branch
                            // runs.
                            ips = response.substring(response.indexOf("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7#######"), response.indexOf("#######......."));
                            // 15 is the length of the start marker, so this drops the marker and
                            // leaves only the encrypted text, which Decryptor.fromDes turns into
                            // JSON array text.
                            ips = Decryptor.fromDes(ips.substring(15));

                            JSONArray array = new JSONArray(ips);
                            String IPAddress = null;
                            // countFail 1, 2 or 3 selects index 0, 1 or 2. For counts 4 to 6 no
                            // branch matches and IPAddress stays null. An array shorter than the
                            // index makes get throw, which is handled by the catch branch.
                            if (array.get(0) != null && failSina && countFail == 1) {
                                IPAddress = array.getString(0);
                            } else if (array.get(1) != null && failSina && countFail == 2) {
                                IPAddress = array.getString(1);
                            } else if (array.get(2) != null && failSina && countFail == 3) {
                                IPAddress = array.getString(2);
                            }
                            checkIP(IPAddress);

                        } catch (Exception e) {
                            if (dialog != null) dialog.dismiss();
                            Log.e(TAG, "error sina Exception = " + e.getMessage());
                            // No address from the page: the check fails and the next fallback runs.
                            checkIP(null);
                        }
                    }

                    @Override
                    public void error() {
                        super.error();
                        if (dialog != null) dialog.dismiss();
                        Log.e(TAG, "error sina HTTP = ");
                        checkIP(null);
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    public void getIPFromTXT(int countFail) {
        showCustomDialog();

        if (!sessionManager.getString("txt_2").isEmpty()) {
            // As with txt_1, a stored page address overrides the static default for the rest of
            // the process.
            Constant.DOMAIN_TXT = sessionManager.getString("txt_2");
        }

        new OkGoHttp<ThirdPartyDomainBean>().getThirdDomain(Constant.DOMAIN_TXT,
                new ResultCallBack<ThirdPartyDomainBean>() {
                    @Override
                    public void successFromString(String response) {
                        super.successFromString(response);
                        try {
                            String decodedText = Decryptor.fromDes(response);
                            JSONArray array = new JSONArray(decodedText);
                            String IPAddress = null;

                            if (array.get(0) != null && countFail == 1) {
                                IPAddress = array.getString(0);
                            }
                            // Check IP Address
                            checkIP(IPAddress);

                        } catch (Exception e) {
                            if (dialog != null) dialog.dismiss();

                            Log.e(TAG, "error getIPFromTXT Exception = " + e.getMessage());
                            // No address from the page: the check fails and the next fallback runs.
                            checkIP(null);
                        }
                    }

                    @Override
                    public void error() {
                        super.error();
                        if (dialog != null) dialog.dismiss();

                        Log.e(TAG, "error getIPFromTXT HTTP = ");
                        checkIP(null);
                    }
                });
    }

}
