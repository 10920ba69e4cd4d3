/*
 * Runs a small HTTP proxy on a free loopback port for the VPN to point at. The constructor opens
 * the port and starts the accept thread. Each accepted client gets a thread that reads the request
 * head, opens a target through ProxyConfig.connect, then copies bytes both ways with two relays.
 * Every open client and target socket is kept in sockets so close() can end them all, and relays
 * remove theirs when they finish.
 */
package com.tms.mastervpnzn.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local HTTP proxy that the VPN interface names: it listens on 127.0.0.1 (a free port) and
 * serves each client on its own thread. "CONNECT host:port" is answered and then relayed; any
 * other method with an absolute URL is forwarded with its head. ProxyConfig picks the route.
 */
public class HttpProxy implements Runnable {

    private final ProxyConfig config;
    private final ServerSocket serverSocket;
    /**
     * A concurrent set, because the accept, client and relay threads add and remove sockets while
     * close() may iterate over them.
     */
    private final Set<Socket> sockets = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());

    public HttpProxy(ProxyConfig config) throws IOException {
        this.config = config;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "HttpProxy");
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Frees the port and ends the connections being relayed.
     */
    public void close() {
        // Closing the server socket makes accept() in run() throw, which ends the accept loop.
        closeQuietly(serverSocket);
        for (Socket socket : sockets) {
            closeQuietly(socket);
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // The client is added before its thread starts, so a close() in between still
                // reaches it.
                final Socket client = serverSocket.accept();
                sockets.add(client);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "HttpProxy client").start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        Socket target = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String head = readHead(in);
            int lineEnd = head.indexOf("\r\n");
            String[] request = head.substring(0, lineEnd < 0 ? head.length() : lineEnd).split(" ");
            // A line with extra spaces or without the version splits into some other number of
            // parts and is refused.
            if (request.length != 3) {
                throw new IOException("bad request line: " + head);
            }
            if (request[0].equalsIgnoreCase("CONNECT")) {
                // lastIndexOf takes the port from after the last colon: "example.com:443" gives
                // host "example.com" and port 443. A target with no colon makes substring throw,
                // and the client is closed.
                int colon = request[1].lastIndexOf(':');
                target = config.connect(request[1].substring(0, colon), Integer.parseInt(request[1].substring(colon + 1)));
                // The 200 reply goes out only after the target is open, so a failed connect drops
                // the client with no answer.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                URL url = new URL(request[1]);
                target = config.connect(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
                // getFile keeps the query, so the example is sent on as "GET /a?b=1 HTTP/1.1" with
                // the original headers; an empty path becomes "/".
                String path = url.getFile().isEmpty() ? "/" : url.getFile();
                String forwarded = request[0] + " " + path + " " + request[2] + head.substring(lineEnd);
                target.getOutputStream().write(forwarded.getBytes(StandardCharsets.ISO_8859_1));
            }
            // The target-to-client copy runs on a new thread while this thread copies client to
            // target. in is the buffered stream, not the raw one, because bytes read past the
            // head, such as a request body or TLS data, may already sit in its buffer.
            new Thread(relay(target.getInputStream(), client.getOutputStream(), client, target), "HttpProxy relay").start();
            relay(in, target.getOutputStream(), client, target).run();
        } catch (Exception e) {
            closeQuietly(client);
            closeQuietly(target);
            sockets.remove(client);
        }
    }

    /**
     * The request line and headers, up to and including the empty line.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // matched counts how many bytes of "\r\n\r\n" end the bytes read so far.
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed before the end of the head");
            }
            head.write(b);
            // A byte that breaks the run restarts it at 1 if it is '\r', else at 0: "\r\r\n\r\n"
            // goes 1, 1, 2, 3, 4.
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        // ISO-8859-1 maps each byte to one char, so writing the head back out gives the same
        // bytes.
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Copies in to out; when either side ends, both sockets are closed.
     */
    private Runnable relay(final InputStream in, final OutputStream out, final Socket a, final Socket b) {
        // Both relays of one connection add the same target socket; the set keeps it once.
        sockets.add(b);
        return new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    // read returns -1 at end of stream, which ends the loop just as a failed read
                    // does.
                    for (int n; (n = in.read(buffer)) >= 0; ) {
                        out.write(buffer, 0, n);
                        // Flushing each chunk passes it on at once instead of waiting for more
                        // data.
                        out.flush();
                    }
                } catch (IOException e) {
                    // one side closed
                }
                // Closing both sockets makes the other direction's read fail, so its relay ends
                // too and both threads finish.
                closeQuietly(a);
                closeQuietly(b);
                sockets.remove(a);
                sockets.remove(b);
            }
        };
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
