// Stand-in for lib_screen (com.yanbo.lib_screen): its local media server. A renderer cannot read this
// phone's files, so each local media to cast is given an http:// address on this device and served
// from there (GET and HEAD, whole file) for as long as the app runs.
package com.yanbo.lib_screen.service;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaServer {
    private static final Map<String, Entry> entries = new ConcurrentHashMap<>();
    private static ServerSocket serverSocket;

    private static final class Entry {
        final Context context;
        final Uri uri;
        final String mimeType;
        final long size;

        Entry(Context context, Uri uri, String mimeType, long size) {
            this.context = context;
            this.uri = uri;
            this.mimeType = mimeType;
            this.size = size;
        }
    }

    private MediaServer() {
    }

    /** The http:// address at which the media (a file:// or content:// uri) is served to renderers. */
    public static synchronized String serve(Context context, Uri uri, String mimeType, long size) throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0);
            Thread thread = new Thread(MediaServer::acceptLoop, "media-server");
            thread.setDaemon(true);
            thread.start();
        }
        String id = Integer.toHexString(uri.toString().hashCode());
        entries.put(id, new Entry(context.getApplicationContext(), uri, mimeType, size));
        String name = uri.getLastPathSegment() == null ? id : Uri.encode(uri.getLastPathSegment());
        return "http://" + localAddress() + ":" + serverSocket.getLocalPort() + "/" + id + "/" + name;
    }

    /** The first site-local IPv4 address of this device (what the renderers on the LAN can reach). */
    static String localAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> handle(socket), "media-server-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void handle(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            String request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            String[] parts = request == null ? new String[0] : request.split(" ");
            String[] path = parts.length > 1 ? parts[1].split("/") : new String[0];
            Entry entry = path.length > 1 ? entries.get(path[1]) : null;
            InputStream in = entry == null ? null : entry.context.getContentResolver().openInputStream(entry.uri);
            if (in == null) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (InputStream input = in) {
                String head = "HTTP/1.0 200 OK\r\nContent-Type: " + entry.mimeType + "\r\n"
                        + (entry.size > 0 ? "Content-Length: " + entry.size + "\r\n" : "") + "\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                if ("GET".equals(parts[0])) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = input.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
