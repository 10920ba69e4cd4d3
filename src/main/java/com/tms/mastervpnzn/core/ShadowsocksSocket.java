/*
 * Opens a TCP connection to a Shadowsocks server and wraps its two streams so callers read and
 * write plain bytes to a target host. The constructor derives the key, sends a fresh IV
 * unencrypted, builds the encrypting output stream and sends the target header through it. The
 * input stream waits for the server's own IV on its first read. Both directions share the derived
 * key but keep separate Cfb state, each holding a 16-byte register of the last ciphertext block.
 */
package com.tms.mastervpnzn.core;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A connection to a target through the Shadowsocks server of a line. Each direction starts with
 * its own random IV; the first bytes sent are the target address (type 3, length, host name, port).
 * Everything after the IV is AES-CFB (128-bit segments) under the key derived from the password.
 */
public class ShadowsocksSocket extends Socket {

    /**
     * The IV and the AES block are both 16 bytes, so Cfb also uses this as its block size and
     * keystream length.
     */
    private static final int IV_LENGTH = 16;

    /**
     * Derived once in the constructor; the input stream uses it later, when the server's IV
     * arrives.
     */
    private final byte[] key;
    private final InputStream in;
    private final OutputStream out;

    /**
     * super(config.host, config.port) connects to the server, not to host and port, which only go
     * into the encrypted header.
     */
    public ShadowsocksSocket(ProxyConfig config, String host, int port) throws IOException {
        super(config.host, config.port);
        try {
            key = key(config.password, keyLength(config.method));
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            // super.getOutputStream() is needed here and below because the overridden
            // getOutputStream returns out, which is still unset at this point. The IV goes out
            // unencrypted ahead of all ciphertext.
            super.getOutputStream().write(iv);
            out = new CfbOutputStream(super.getOutputStream(), new Cfb(key, iv));
            in = new CfbInputStream(super.getInputStream());
        } catch (GeneralSecurityException e) {
            // Closes the already connected socket before rethrowing, so a failed key or cipher
            // setup does not leave the connection open.
            close();
            throw new IOException(e);
        }
        // Example: host "a.b" and port 443 give the 7-byte header 3, 3, 'a', '.', 'b', 1, 187,
        // since 443 is 0x01BB and the port goes high byte first.
        byte[] name = host.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[name.length + 4];
        // Address type 3 marks a length-prefixed host name rather than a raw IP address.
        header[0] = 3;
        header[1] = (byte) name.length;
        System.arraycopy(name, 0, header, 2, name.length);
        header[name.length + 2] = (byte) (port >> 8);
        header[name.length + 3] = (byte) port;
        // The header passes through out, so it is the first data encrypted under the client IV;
        // flush passes down to the socket stream.
        out.write(header);
        out.flush();
    }

    @Override
    public InputStream getInputStream() {
        return in;
    }

    @Override
    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Key length in bytes of a supported method, 0 for any other.
     */
    public static int keyLength(String method) {
        // A switch on a String throws NullPointerException when method is null.
        switch (method) {
            case "aes-128-cfb":
                return 16;
            case "aes-192-cfb":
                return 24;
            case "aes-256-cfb":
                return 32;
            default:
                return 0;
        }
    }

    /**
     * EVP_BytesToKey with MD5 and one round: D1 = MD5(password), Di = MD5(Di-1 + password).
     */
    static byte[] key(String password, int length) throws GeneralSecurityException {
        // getInstance returns a new MessageDigest, so each call works on its own hash state.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] secret = password.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[length];
        byte[] digest = new byte[0];
        // Example for 24 bytes: the first round copies all 16 bytes of D1 and the second copies
        // min(16, 8) = 8 bytes of D2, after which i = 32 ends the loop. digest(secret) also resets
        // md5, so update followed by digest hashes exactly the previous digest followed by the
        // password. The empty update in round one adds nothing.
        for (int i = 0; i < length; i += digest.length) {
            md5.update(digest);
            digest = md5.digest(secret);
            System.arraycopy(digest, 0, key, i, Math.min(digest.length, length - i));
        }
        return key;
    }

    /**
     * CFB-128 that gives out every byte at once (the JDK's AES/CFB keeps a partial block back).
     */
    static class Cfb {
        /**
         * ECB without padding on one 16-byte register is a single AES block encryption, which is
         * the step CFB needs. Decryption also runs the cipher in encrypt mode, as CFB always does.
         */
        private final Cipher aes;
        /**
         * Holds the last 16 ciphertext bytes, refilled one byte at a time. It starts as a clone of
         * the IV, so the caller's array is never changed.
         */
        private final byte[] register;
        private byte[] stream;
        /**
         * Starting at IV_LENGTH forces the first byte to build a keystream block from the IV.
         * After that it counts how much of stream has been used.
         */
        private int position = IV_LENGTH;

        Cfb(byte[] key, byte[] iv) throws GeneralSecurityException {
            aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            register = iv.clone();
        }

        /**
         * Works in place on b[off..off+len) and keeps position and register between calls, so data
         * may come in chunks of any size. Example: 20 bytes in one call use AES(IV) for the first
         * 16, then a new block made from those 16 ciphertext bytes for the last 4, leaving
         * position at 4 for the next call.
         */
        void update(byte[] b, int off, int len, boolean encrypt) {
            for (int i = off; i < off + len; i++) {
                if (position == IV_LENGTH) {
                    try {
                        stream = aes.doFinal(register);
                    } catch (GeneralSecurityException e) {
                        // update declares no checked exception, so a cipher failure is wrapped in
                        // an unchecked one.
                        throw new IllegalStateException(e);
                    }
                    position = 0;
                }
                // The register must always take the ciphertext byte. When encrypting, that is the
                // result of the XOR. When decrypting, it is the input byte, which is why c is
                // taken before the next line overwrites b[i].
                byte c = encrypt ? (byte) (b[i] ^ stream[position]) : b[i];
                b[i] = (byte) (b[i] ^ stream[position]);
                register[position++] = c;
            }
        }
    }

    /**
     * Encrypts every write with one Cfb that lasts as long as the socket's output stream.
     */
    private static class CfbOutputStream extends FilterOutputStream {
        private final Cfb cfb;

        CfbOutputStream(OutputStream out, Cfb cfb) {
            super(out);
            this.cfb = cfb;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Copies first because cfb.update encrypts in place, and the caller's buffer must keep
            // its plain bytes.
            byte[] copy = new byte[len];
            System.arraycopy(b, off, copy, 0, len);
            cfb.update(copy, 0, len, true);
            // This out is the socket stream held by FilterOutputStream, not the enclosing socket's
            // field.
            out.write(copy);
        }
    }

    /**
     * Not static, so it can reach the enclosing socket's key when it builds its Cfb.
     */
    private class CfbInputStream extends FilterInputStream {
        /**
         * Stays null until the server's IV has been read in full.
         */
        private Cfb cfb;

        CfbInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // Masks to 0..255 so a data byte of 0xFF is not mistaken for the end-of-stream value
            // -1.
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (cfb == null) {
                // The server's answer starts with its own IV.
                byte[] iv = new byte[IV_LENGTH];
                // Loops because a socket read may return fewer bytes than asked for. If the stream
                // ends first, -1 is returned and cfb stays null.
                for (int n = 0; n < IV_LENGTH; ) {
                    int r = in.read(iv, n, IV_LENGTH - n);
                    if (r < 0) {
                        return -1;
                    }
                    n += r;
                }
                try {
                    cfb = new Cfb(key, iv);
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
            // Only the bytes actually read are decrypted. A result of 0 or -1 leaves b untouched
            // and is passed back as is.
            int n = in.read(b, off, len);
            if (n > 0) {
                cfb.update(b, off, n, false);
            }
            return n;
        }
    }
}
