package com.tms.mastervpnzn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.tms.mastervpnzn.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyConfigTest {

    /** The URL exactly as ActivateVPNFragment builds it (Base64.DEFAULT ends it with a newline). */
    private static String url(String plain) {
        return "ss://" + Base64.encodeToString(plain.getBytes(), Base64.DEFAULT);
    }

    @Test
    public void parsesTheUrlTheHomeTabBuilds() {
        // The trailing newline must not stop parse.
        assertTrue(url("aes-256-cfb:pw@h:1").endsWith("\n"));
        ProxyConfig config = ProxyConfig.parse(url("aes-256-cfb:p:a@s@s:w@127.0.0.1:8388"));
        assertEquals("aes-256-cfb", config.method);
        assertEquals("p:a@s@s:w", config.password);
        assertEquals("127.0.0.1", config.host);
        assertEquals(8388, config.port);
        // A long config is wrapped by Base64.DEFAULT at 76 characters.
        String longPassword = "0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz";
        // 107 plain bytes encode to 144 characters, so Base64.DEFAULT breaks a line inside the
        // text. 65535 is the top port accepted; 70000 is refused below.
        config = ProxyConfig.parse(url("aes-128-cfb:" + longPassword + "@line.example.org:65535"));
        assertEquals(longPassword, config.password);
        assertEquals("line.example.org", config.host);
        assertEquals(65535, config.port);
    }

    @Test
    public void refusesWhatIsNotAShadowsocksUrl() {
        assertNull(ProxyConfig.parse(null));
        assertNull(ProxyConfig.parse("http://" + Base64.encodeToString("aes-256-cfb:pw@h:1".getBytes(), Base64.DEFAULT)));
        assertNull(ProxyConfig.parse("ss://%%% not base64 %%%"));
        // Well formed, but with a method parse does not accept.
        assertNull(ProxyConfig.parse(url("rc4-md5:pw@127.0.0.1:8388")));
        assertNull(ProxyConfig.parse(url("aes-256-cfb:pw@127.0.0.1")));
        assertNull(ProxyConfig.parse(url("aes-256-cfb:pw@127.0.0.1:port")));
        assertNull(ProxyConfig.parse(url("aes-256-cfb:pw@127.0.0.1:70000")));
        // Neither an "@" nor a colon follows the method.
        assertNull(ProxyConfig.parse(url("aes-256-cfb-127.0.0.1:8388")));
    }

    @Test
    public void smartModeSendsOnlyCnHostsDirectly() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.save("smart_mode", false);
        // Called again after each save so that isDirect goes by the value just stored.
        ProxyConfig.getSessionManager(app);
        assertFalse(ProxyConfig.isDirect("www.example.cn"));

        session.save("smart_mode", true);
        ProxyConfig.getSessionManager(app);
        assertTrue(ProxyConfig.isDirect("www.example.cn"));
        assertTrue(ProxyConfig.isDirect("WWW.EXAMPLE.CN"));
        // Only a final ".cn" label counts: ".cn" at the start, in the middle, or without the dot
        // is proxied.
        assertFalse(ProxyConfig.isDirect("cn.example.com"));
        assertFalse(ProxyConfig.isDirect("www.example.cn.com"));
        assertFalse(ProxyConfig.isDirect("examplecn"));
        assertFalse(ProxyConfig.isDirect("www.google.com"));
    }
}
