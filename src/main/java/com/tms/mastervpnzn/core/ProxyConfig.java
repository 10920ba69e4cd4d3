/*
 * Holds one Shadowsocks server parsed from a proxy URL and opens connections for HttpProxy. parse
 * builds the instance, getSessionManager loads the shared smart mode flag, and connect asks
 * isDirect whether a host skips the server.
 */
package com.tms.mastervpnzn.core;

import android.content.Context;
import android.util.Base64;

import com.tms.mastervpnzn.helper.SessionManager;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The Shadowsocks server of the chosen line, read from VpnConfig.ProxyUrl
 * ("ss://" + Base64 of "method:password@host:port"), and the route of each host: with smart mode
 * off everything goes through the server; with it on, hosts under ".cn" connect directly.
 */
public class ProxyConfig {

    /**
     * Static and shared by every instance; volatile so proxy threads see a change made by
     * getSessionManager on another thread. It stays false until getSessionManager is first called.
     */
    private static volatile boolean smartMode;

    public final String method;
    public final String password;
    public final String host;
    public final int port;

    private ProxyConfig(String method, String password, String host, int port) {
        this.method = method;
        this.password = password;
        this.host = host;
        this.port = port;
    }

    /**
     * (Re)reads the saved "smart_mode", which the running VPN follows from then on.
     */
    public static void getSessionManager(Context context) {
        smartMode = new SessionManager(context).getBoolean("smart_mode");
    }

    /**
     * The server of a proxy URL, or null when the URL does not parse or names another method.
     */
    public static ProxyConfig parse(String proxyUrl) {
        if (proxyUrl == null || !proxyUrl.startsWith("ss://")) {
            return null;
        }
        try {
            String plain = new String(Base64.decode(proxyUrl.substring(5), Base64.DEFAULT), StandardCharsets.UTF_8);
            int at = plain.lastIndexOf('@');
            int colon = plain.indexOf(':');
            int portColon = plain.lastIndexOf(':');
            // This rejects text with no colon, no '@' after the method, or no colon after the '@'.
            if (colon < 0 || colon > at || portColon < at) {
                return null;
            }
            String method = plain.substring(0, colon).toLowerCase(Locale.ROOT);
            String host = plain.substring(at + 1, portColon);
            int port = Integer.parseInt(plain.substring(portColon + 1).trim());
            // A method for which ShadowsocksSocket.keyLength returns 0 is refused, as are an empty
            // host and ports outside 1 to 65535.
            if (ShadowsocksSocket.keyLength(method) == 0 || host.isEmpty() || port < 1 || port > 65535) {
                return null;
            }
            return new ProxyConfig(method, plain.substring(colon + 1, at), host, port);
        } catch (IllegalArgumentException e) {
            // Reached on bad Base64 from Base64.decode and, since NumberFormatException extends
            // IllegalArgumentException, on a non-numeric port.
            return null;
        }
    }

    public static boolean isDirect(String host) {
        // Example with smart mode on: "News.Example.CN" is lowercased and goes direct, while
        // "example.cn.com" and "example.com" go through the server.
        return smartMode && host.toLowerCase(Locale.ROOT).endsWith(".cn");
    }

    /**
     * A connection to host:port, direct or through the Shadowsocks server as isDirect decides.
     */
    public Socket connect(String host, int port) throws IOException {
        // The ShadowsocksSocket is given this server's settings and the requested host and port.
        return isDirect(host) ? new Socket(host, port) : new ShadowsocksSocket(this, host, port);
    }
}
