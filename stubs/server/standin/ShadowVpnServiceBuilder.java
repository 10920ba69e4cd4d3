/*
 * Stand-in for the VPN device: a Robolectric shadow of android.net.VpnService.Builder. Robolectric's
 * own Builder fails at addAddress(String, int) (NoSuchMethodError) and establish() returns null.
 * This one records what the service sets and establish() gives a ParcelFileDescriptor of a
 * temporary file in place of the tun interface. Registered in src/test/resources/robolectric.properties.
 */
package standin;

import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Records everything a VpnService.Builder is given in public fields, and makes establish() open a
 * read-write descriptor on a new temporary file and publish this builder in established. Unlike
 * Android, addresses and prefix lengths are never checked, and establish() never returns null or a
 * real tun interface.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    /** The builder whose establish() ran last, null before. */
    public static volatile ShadowVpnServiceBuilder established;

    @RealObject
    private VpnService.Builder realBuilder;

    public String session;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> disallowedApplications = new ArrayList<>();
    public ProxyInfo httpProxy;
    /** What establish() gave out. */
    public ParcelFileDescriptor descriptor;

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setHttpProxy(ProxyInfo proxyInfo) {
        httpProxy = proxyInfo;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            descriptor = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        established = this;
        return descriptor;
    }
}
