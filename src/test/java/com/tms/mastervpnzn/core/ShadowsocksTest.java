/*
 * Checks ShadowsocksSocket against a local ShadowsocksServer. For a method and a server password,
 * fetch starts the server, builds a ProxyConfig pointing at it with the client password, and opens
 * the socket to the backend's port through it. It then sends a raw GET and reads what comes back.
 * Each AES CFB method must relay the whole page, with the backend address as the server's only
 * target. A wrong password must get no successful answer.
 */
package com.tms.mastervpnzn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.tms.mastervpnzn.AppTestBase;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

import standin.ShadowsocksServer;

public class ShadowsocksTest extends AppTestBase {

    private static final String PAGE = "/img/banner.png";

    /** GET of the page through a Shadowsocks server of the method that knows serverPassword, as clientPassword. */
    private String fetch(String method, String serverPassword, String clientPassword) throws Exception {
        ShadowsocksServer server = new ShadowsocksServer(method, serverPassword).start();
        try {
            ProxyConfig config = ProxyConfig.parse("ss://" + Base64.encodeToString(
                    (method + ":" + clientPassword + "@127.0.0.1:" + server.port()).getBytes(), Base64.DEFAULT));
            String port = backend.address().split(":")[1];
            String answer = "";
            try (Socket socket = new ShadowsocksSocket(config, "127.0.0.1", Integer.parseInt(port))) {
                socket.setSoTimeout(15000);
                socket.getOutputStream().write(("GET " + PAGE + " HTTP/1.1\r\nHost: " + backend.address()
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // The answer stays empty when the server drops the connection before anything
                // arrives.
                answer = read(socket.getInputStream());
            } catch (IOException e) {
                // the server dropped the connection
            }
            // The targets are checked only with matching passwords, since a wrong key leaves the
            // server without the right target.
            if (serverPassword.equals(clientPassword)) {
                assertEquals(Collections.singletonList(backend.address()), server.targets());
            }
            return answer;
        } finally {
            // Closed in finally so the server's port is released even when an assertion fails.
            server.close();
        }
    }

    @Test
    public void eachAesCfbMethodRelaysTheRequestAndTheWholeAnswer() throws Exception {
        // The page is read directly as the reference body for each method.
        String page = read(new URL(backend.url(PAGE)).openStream());
        for (String method : new String[]{"aes-128-cfb", "aes-192-cfb", "aes-256-cfb"}) {
            String answer = fetch(method, "line-secret", "line-secret");
            assertTrue(method, answer.startsWith("HTTP/1.1 200"));
            assertTrue(method, answer.endsWith("\r\n\r\n" + page));
        }
    }

    @Test
    public void aWrongPasswordGetsNoAnswer() throws Exception {
        assertFalse(fetch("aes-256-cfb", "line-secret", "not-the-secret").contains("HTTP/1.1 200"));
    }
}
