// Stand-in for lib_screen (com.yanbo.lib_screen) and the Cling control point under it: finds UPnP
// devices with an SSDP M-SEARCH, reads their description documents and posts SOAP actions to their
// services, over plain sockets and HttpURLConnection.
package com.yanbo.lib_screen.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class UpnpControlPoint {
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    private UpnpControlPoint() {
    }

    public interface LocationListener {
        void onLocation(URL location);
    }

    /** A UPnP error answered by a device (errorCode of its UPnPError, or the HTTP status). */
    public static class ActionFailedException extends IOException {
        public final int code;

        public ActionFailedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Sends an M-SEARCH for the search target st to address ("host:port") and reports each distinct
     * LOCATION answered within windowMs.
     */
    public static void search(String address, String st, int windowMs, LocationListener listener) throws IOException {
        int colon = address.lastIndexOf(':');
        InetAddress host = InetAddress.getByName(address.substring(0, colon));
        int port = Integer.parseInt(address.substring(colon + 1));
        byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: "
                + st + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        Set<String> seen = new HashSet<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(request, request.length, host, port));
            long end = System.currentTimeMillis() + windowMs;
            byte[] buffer = new byte[4096];
            for (long left = windowMs; left > 0; left = end - System.currentTimeMillis()) {
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String location = header(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), "LOCATION");
                if (location != null && seen.add(location)) {
                    listener.onLocation(new URL(location));
                }
            }
        }
    }

    static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** Reads the description document at location into a device with its services. */
    public static RemoteDevice describe(URL location) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) location.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Document doc;
        try (InputStream in = connection.getInputStream()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
        Element root = doc.getDocumentElement();
        Element device = (Element) root.getElementsByTagName("device").item(0);
        String urlBase = text(root, "URLBase");
        URL base = urlBase.isEmpty() ? location : new URL(urlBase);
        List<RemoteService> services = new ArrayList<>();
        NodeList list = device.getElementsByTagName("service");
        for (int i = 0; i < list.getLength(); i++) {
            Element service = (Element) list.item(i);
            services.add(new RemoteService(text(service, "serviceType"), new URL(base, text(service, "controlURL"))));
        }
        return new RemoteDevice(new RemoteDeviceIdentity(text(device, "UDN"), location), text(device, "deviceType"),
                new DeviceDetails(text(device, "friendlyName"), text(device, "manufacturer"), text(device, "modelName")),
                services);
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    /**
     * Posts the action with its arguments (name, value, name, value ...) to the service and returns the
     * response envelope; a fault throws ActionFailedException with the UPnP error code.
     */
    public static String invoke(RemoteService service, String action, String... args) throws IOException {
        String type = service.getServiceType();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(action).append(" xmlns:u=\"").append(type).append("\">");
        for (int i = 0; i + 1 < args.length; i += 2) {
            body.append('<').append(args[i]).append('>').append(escape(args[i + 1])).append("</").append(args[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) service.getControlURL().openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        connection.setRequestProperty("SOAPACTION", "\"" + type + "#" + action + "\"");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : read(in);
            if (status != HttpURLConnection.HTTP_OK) {
                Matcher code = Pattern.compile("<errorCode>(\\d+)</errorCode>").matcher(response);
                Matcher description = Pattern.compile("<errorDescription>(.*?)</errorDescription>").matcher(response);
                throw new ActionFailedException(code.find() ? Integer.parseInt(code.group(1)) : status,
                        description.find() ? description.group(1) : action + " failed: HTTP " + status);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
