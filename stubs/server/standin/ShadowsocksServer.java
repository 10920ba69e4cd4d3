/*
 * Stand-in for the Shadowsocks server of a line: the far end of the tunnel that the app's VPN
 * (core.ShadowsocksSocket) opens. It listens on 127.0.0.1 (a free port) with a method
 * (aes-128-cfb, aes-192-cfb, aes-256-cfb) and a password; per connection it reads the client's IV,
 * decrypts the target address (type 3, length, host, port), connects to that target on this
 * machine and relays, sending the answer after its own IV. It keeps the targets it was asked for.
 */
package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ShadowsocksServer {

    private static final int BLOCK = 16;

    private final byte[] key;
    private final List<String> targets = new CopyOnWriteArrayList<>();
    private final Set<Closeable> open = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    public ShadowsocksServer(String method, String password) throws GeneralSecurityException {
        int length;
        if (method.equals("aes-128-cfb")) {
            length = 16;
        } else if (method.equals("aes-192-cfb")) {
            length = 24;
        } else if (method.equals("aes-256-cfb")) {
            length = 32;
        } else {
            // Only these three AES-CFB stream methods are accepted, and any other name fails at
            // construction, whereas Shadowsocks also offers AEAD ciphers such as aes-256-gcm.
            throw new IllegalArgumentException("unsupported method " + method);
        }
        // OpenSSL's EVP_BytesToKey(MD5, no salt, one round): MD5 blocks chained over the password.
        key = new byte[length];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] previous = {};
        int filled = 0;
        while (filled < length) {
            md5.reset();
            md5.update(previous);
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            previous = md5.digest();
            int n = Math.min(previous.length, length - filled);
            System.arraycopy(previous, 0, key, filled, n);
            filled += n;
        }
    }

    public ShadowsocksServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        open.add(serverSocket);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket client = serverSocket.accept();
                        open.add(client);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(client);
                            }
                        }, "ShadowsocksServer client").start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, "ShadowsocksServer");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "host:port" of every target asked for, in order. */
    public List<String> targets() {
        return new ArrayList<>(targets);
    }

    public void close() {
        for (Closeable closeable : open) {
            quietly(closeable);
        }
    }

    private void handle(final Socket client) {
        Socket target = null;
        try {
            DataInputStream raw = new DataInputStream(client.getInputStream());
            byte[] clientIv = new byte[BLOCK];
            raw.readFully(clientIv);
            final InputStream fromClient = new Decrypting(raw, new Cfb(key, clientIv, false));
            DataInputStream header = new DataInputStream(fromClient);
            // Only address type 3 (domain name) is handled, and anything else ends the connection,
            // whereas the Shadowsocks protocol also defines type 1 (IPv4) and type 4 (IPv6).
            if (header.readUnsignedByte() != 3) {
                throw new IOException("unsupported address type");
            }
            byte[] host = new byte[header.readUnsignedByte()];
            header.readFully(host);
            int port = header.readUnsignedShort();
            String name = new String(host, StandardCharsets.UTF_8);
            targets.add(name + ":" + port);
            target = new Socket(name, port);
            open.add(target);

            byte[] serverIv = new byte[BLOCK];
            new SecureRandom().nextBytes(serverIv);
            OutputStream toClient = client.getOutputStream();
            toClient.write(serverIv);
            final Cfb answer = new Cfb(key, serverIv, true);
            final Socket upstream = target;
            Thread back = new Thread(new Runnable() {
                @Override
                public void run() {
                    pump(upstream, client, answer);
                }
            }, "ShadowsocksServer answer");
            back.start();
            copy(fromClient, target.getOutputStream(), null);
        } catch (IOException | GeneralSecurityException e) {
            // the client went away or the target could not be reached
        }
        quietly(client);
        quietly(target);
        open.remove(client);
        if (target != null) {
            open.remove(target);
        }
    }

    private void pump(Socket from, Socket to, Cfb cfb) {
        try {
            copy(from.getInputStream(), to.getOutputStream(), cfb);
        } catch (IOException e) {
            // closed
        }
        quietly(from);
        quietly(to);
    }

    private static void copy(InputStream in, OutputStream out, Cfb encrypt) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (encrypt == null) {
                out.write(buffer, 0, n);
            } else {
                out.write(encrypt.apply(buffer, n));
            }
            out.flush();
        }
    }

    private static void quietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** AES in 128-bit cipher feedback, one byte at a time so nothing waits for a full block. */
    private static final class Cfb {
        private final Cipher block;
        private final boolean encrypt;
        private final byte[] feedback;
        private byte[] pad;
        private int used = BLOCK;

        Cfb(byte[] key, byte[] iv, boolean encrypt) throws GeneralSecurityException {
            block = Cipher.getInstance("AES/ECB/NoPadding");
            block.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            feedback = iv.clone();
            this.encrypt = encrypt;
        }

        byte[] apply(byte[] data, int length) {
            byte[] result = new byte[length];
            for (int i = 0; i < length; i++) {
                if (used == BLOCK) {
                    pad = block.update(feedback);
                    used = 0;
                }
                result[i] = (byte) (data[i] ^ pad[used]);
                feedback[used++] = encrypt ? result[i] : data[i];
            }
            return result;
        }
    }

    private static final class Decrypting extends FilterInputStream {
        private final Cfb cfb;

        Decrypting(InputStream in, Cfb cfb) {
            super(in);
            this.cfb = cfb;
        }

        @Override
        public int read() throws IOException {
            int b = in.read();
            return b < 0 ? b : cfb.apply(new byte[]{(byte) b}, 1)[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            byte[] chunk = new byte[len];
            int n = in.read(chunk, 0, len);
            if (n > 0) {
                System.arraycopy(cfb.apply(chunk, n), 0, b, off, n);
            }
            return n;
        }
    }
}
