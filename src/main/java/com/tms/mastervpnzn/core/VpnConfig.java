/*
 * Runs the VPN as an Android service. The first start command launches a worker thread that parses
 * ProxyUrl, starts an HttpProxy, builds an interface that takes all IPv4 traffic and names that
 * proxy, then polls IsRunning. Clearing IsRunning, any setup failure or onDestroy all end in
 * disconnect, which closes the interface and proxy and reports the change once. The started flag,
 * proxy and vpnInterface are shared by the main thread and the worker and are touched only under
 * the service's lock. Status and log messages reach static listeners on the main thread.
 */
package com.tms.mastervpnzn.core;

import android.content.Intent;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VPN service. Started after ProxyUrl was set, it runs a local HTTP proxy (HttpProxy) that
 * relays through the line's Shadowsocks server, and sets up the VPN interface to name that proxy.
 * It stays up while IsRunning is true; the app sets it false to disconnect.
 */
public class VpnConfig extends VpnService implements Runnable {

    private static final String TAG = "RJ";
    private static final String STATUS_STARTING = "starting...";
    private static final String STATUS_CONNECTED = "VPNMaster\u5df2\u8fde\u63a5";
    private static final String STATUS_DISCONNECTED = "VPNMaster\u5df2\u65ad\u5f00";

    /**
     * Volatile so the worker's poll loop sees a write made on another thread.
     */
    public static volatile boolean IsRunning;
    public static String ProxyUrl;

    /**
     * Copy-on-write so the main-thread loops in onStatusChanged and writeLog can iterate while
     * listeners are added or removed.
     */
    private static final List<onStatusChangedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * True from the first start command until disconnect. It keeps a second command from launching
     * another worker and keeps the disconnected status from being sent twice.
     */
    private boolean started;
    private int startId;
    private HttpProxy proxy;
    private ParcelFileDescriptor vpnInterface;

    public interface onStatusChangedListener {
        void onStatusChanged(String status, Boolean isRunning);

        void onLogReceived(String logString);
    }

    public static void addOnStatusChangedListener(onStatusChangedListener listener) {
        // A listener that is already present, judged by equals, is not added again, so registering
        // twice does not double its callbacks.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // Later commands that arrive while a worker runs are ignored, including their startId.
        if (!started) {
            started = true;
            this.startId = startId;
            IsRunning = true;
            ProxyConfig.getSessionManager(this);
            onStatusChanged(STATUS_STARTING, true);
            new Thread(this, "VpnConfig").start();
        }
        // With START_NOT_STICKY, Android does not recreate the service by itself after killing it;
        // a new start command is needed.
        return START_NOT_STICKY;
    }

    /**
     * Connects, then watches IsRunning and disconnects once it turns false.
     */
    @Override
    public void run() {
        // Copied at the start so a later start command cannot change which id this worker passes
        // to stopSelf.
        int id = startId;
        try {
            ProxyConfig config = ProxyConfig.parse(ProxyUrl);
            // The throw is caught below, which logs it and disconnects, as for any other setup
            // failure.
            if (config == null) {
                throw new IllegalArgumentException("invalid proxy url: " + String.valueOf(ProxyUrl).trim());
            }
            HttpProxy httpProxy = new HttpProxy(config);
            // Stored under the lock so disconnect, on whatever thread, finds and closes it.
            synchronized (this) {
                proxy = httpProxy;
            }
            writeLog("local proxy on 127.0.0.1:" + httpProxy.getPort() + ", server " + config.host + ":" + config.port);
            Builder builder = new Builder()
                    .setSession("VPNMaster")
                    .addAddress("10.8.0.2", 32)
                    .addRoute("0.0.0.0", 0)
                    .addDnsServer("8.8.8.8")
                    .setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", httpProxy.getPort()));
            // Keeps this app's own traffic outside the VPN, so the local proxy's connections to
            // the server do not loop back into the interface.
            builder.addDisallowedApplication(getPackageName());
            ParcelFileDescriptor established = builder.establish();
            // establish returns null when the app is not prepared for VPN use or its permission
            // was revoked.
            if (established == null) {
                throw new IllegalStateException("the VPN interface was not established");
            }
            synchronized (this) {
                vpnInterface = established;
                // If disconnect already ran, started is false and connected is not reported.
                if (started) {
                    onStatusChanged(STATUS_CONNECTED, true);
                }
            }
            while (IsRunning) {
                // Polling every 200 ms means a disconnect can take up to that long to begin.
                Thread.sleep(200);
            }
        } catch (Exception e) {
            // This also catches the InterruptedException from the sleep.
            writeLog("VPN stopped: " + e.getMessage());
        }
        disconnect();
        // Under Android's stopSelf(int), this stops the service only while id is still the latest
        // start id.
        stopSelf(id);
    }

    /**
     * Closes the interface and the proxy (freeing its port) and reports disconnected, once.
     */
    private synchronized void disconnect() {
        // Set first so that, when onDestroy calls this, the worker's poll loop ends too.
        IsRunning = false;
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException e) {
                Log.e(TAG, "close VPN interface: " + e.getMessage());
            }
            vpnInterface = null;
        }
        if (proxy != null) {
            proxy.close();
            proxy = null;
        }
        // Clearing started lets a later start command begin again and keeps a second call from
        // repeating the disconnected report.
        if (started) {
            started = false;
            onStatusChanged(STATUS_DISCONNECTED, false);
        }
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void onStatusChanged(final String status, final boolean isRunning) {
        Log.i(TAG, "VPN status: " + status);
        // Posting to the main looper runs listeners on the UI thread, whichever thread made the
        // report.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (onStatusChangedListener listener : listeners) {
                    listener.onStatusChanged(status, isRunning);
                }
            }
        });
    }

    private void writeLog(final String log) {
        Log.i(TAG, log);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (onStatusChangedListener listener : listeners) {
                    listener.onLogReceived(log);
                }
            }
        });
    }
}
