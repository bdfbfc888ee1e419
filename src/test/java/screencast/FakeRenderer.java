package screencast;

import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A media renderer on 127.0.0.1 for the tests: answers M-SEARCH, serves its description, records SOAP actions. */
public class FakeRenderer implements AutoCloseable {
    public final List<String> actions = new CopyOnWriteArrayList<>();
    public volatile int faultCode;
    final HttpServer http;
    final DatagramSocket ssdp;

    public FakeRenderer(String name) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String location = "http://127.0.0.1:" + http.getAddress().getPort() + "/desc.xml";
        http.createContext("/desc.xml", ex -> reply(ex, 200, "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + name
                + "</friendlyName><UDN>uuid:" + name.hashCode() + "</UDN><serviceList><service><serviceType>"
                + "urn:schemas-upnp-org:service:AVTransport:1</serviceType><controlURL>/avt</controlURL></service>"
                + "</serviceList></device></root>"));
        http.createContext("/avt", ex -> {
            actions.add(ex.getRequestHeaders().getFirst("SOAPACTION") + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, faultCode == 0 ? 200 : 500, faultCode == 0 ? "<ok/>" : "<UPnPError><errorCode>" + faultCode
                    + "</errorCode><errorDescription>Illegal MIME-type</errorDescription></UPnPError>");
        });
        http.start();
        ssdp = new DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!ssdp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    ssdp.receive(p);
                    byte[] r = ("HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nLOCATION: " + location + "\r\n\r\n").getBytes();
                    ssdp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        System.setProperty("lib_screen.ssdp.address", "127.0.0.1:" + ssdp.getLocalPort());
    }

    static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    @Override
    public void close() {
        ssdp.close();
        http.stop(0);
    }
}
