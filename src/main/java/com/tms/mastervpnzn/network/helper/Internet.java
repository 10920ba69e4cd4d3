/*
 * Static network helpers. They check reachability by resolving a URL's host and pinging it once,
 * validate URL strings, check the active connection and decode the built-in cloud URL list.
 */
package com.tms.mastervpnzn.network.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.Decryptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class Internet {

    /**
     * Throws, rather than returning false, when the URL is malformed or its host does not resolve;
     * only a failed ping yields false.
     */
    public static boolean isReachable(String url) throws Exception {
        URL link = new URL(url);
        String domain = link.getHost();
        InetAddress inet = InetAddress.getByName(domain);
        return isSucceed(inet.getHostAddress());
    }

    public static boolean isSucceed(String addr) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ping = runtime.exec("/system/bin/ping -c 1 " + addr);
            // waitFor blocks until ping exits. Exit code 0 means a reply came back; any other
            // code, or an exec error, gives false.
            int exitValue = ping.waitFor();
            return exitValue == 0;
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
            System.out.println("Exception: " + e);
        }
        return false;
    }

    public static boolean isValidUrl(String url) {
        try {
            if (url == null || url.isEmpty())
                return false;
            if (url.startsWith("ss://"))
                return true;
            Uri uri = Uri.parse(url);
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme()))
                return false;
            return uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static List<String> getClouds() {
        List<String> clouds = new ArrayList<>();
        // Entries are decoded in order, so list positions follow Constant.url_paths.
        for (String encoded : Constant.url_paths) {
            String decode = Decryptor.fromBase64(encoded);
            clouds.add(decode);
        }
        return clouds;
    }

}
