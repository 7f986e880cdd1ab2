/*
 * Part of the stand-in device (XDeviceStub): answers SLP multicast SrvRqst and AttrRqst while on.
 */
package device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.livetribe.slp.Attributes;
import org.livetribe.slp.SLPError;
import org.livetribe.slp.ServiceType;
import org.livetribe.slp.spi.msg.AttrRply;
import org.livetribe.slp.spi.msg.AttrRqst;
import org.livetribe.slp.spi.msg.Message;
import org.livetribe.slp.spi.msg.Rply;
import org.livetribe.slp.spi.msg.Rqst;
import org.livetribe.slp.spi.msg.SrvRply;
import org.livetribe.slp.spi.msg.SrvRqst;
import org.livetribe.slp.spi.msg.URLEntry;

class XDeviceSlp {
    static final ServiceType SERVICE_TYPE = new ServiceType("service:xfinder-storage");
    static final String QLINK_HOST = "relay.example.net";
    static final int QLINK_PORT = 8090;

    static void start(XDeviceStub device) throws IOException {
        MulticastSocket socket = new MulticastSocket(427);
        socket.joinGroup(new InetSocketAddress(InetAddress.getByName("239.255.255.253"), 427),
                NetworkInterface.getByInetAddress(InetAddress.getByName(device.ip)));
        Thread thread = new Thread(() -> serve(device, socket), "device-slp");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(XDeviceStub device, MulticastSocket socket) {
        String url = SERVICE_TYPE.asString() + "://" + device.ip;
        byte[] buffer = new byte[1500];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                Message request = Message.deserialize(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (!device.on || !(request instanceof Rqst) || ((Rqst) request).containsResponder(device.ip)) {
                    continue;
                }
                Rply reply = null;
                // Only the service type is matched here; the scopes and the predicate of the
                // request are not checked, unlike an SLP service agent, which answers only
                // requests whose scopes it serves and whose predicate its attributes satisfy.
                if (request instanceof SrvRqst && SERVICE_TYPE.matches(((SrvRqst) request).getServiceType())) {
                    SrvRply srvRply = new SrvRply();
                    srvRply.setSLPError(SLPError.NO_ERROR);
                    URLEntry entry = new URLEntry();
                    entry.setURL(url);
                    entry.setLifetime(65535);
                    srvRply.addURLEntry(entry);
                    reply = srvRply;
                } else if (request instanceof AttrRqst && url.equals(((AttrRqst) request).getURL())) {
                    AttrRply attrRply = new AttrRply();
                    attrRply.setSLPError(SLPError.NO_ERROR);
                    attrRply.setAttributes(attributes(device));
                    reply = attrRply;
                }
                if (reply != null) {
                    reply.setXID(request.getXID());
                    reply.setLanguage(request.getLanguage());
                    byte[] bytes = reply.serialize();
                    socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                System.out.println("device: SLP message skipped: " + e);
            }
        }
    }

    private static Attributes attributes(XDeviceStub device) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("hostname", device.name);
        values.put("model", device.model);
        values.put("product", device.product);
        values.put("mac", device.mac);
        values.put("version", device.version);
        values.put("flags", String.format("0x%04x", device.flags));
        values.put("serial", device.serial);
        values.put("httpPort", String.valueOf(device.httpPort));
        values.put("httpsPort", "443");
        values.put("qlinkHost", Base64.getEncoder().encodeToString(QLINK_HOST.getBytes(StandardCharsets.UTF_8)));
        values.put("qlinkPort", String.valueOf(QLINK_PORT));
        values.replaceAll((key, value) -> Attributes.escapeValue(value));
        return Attributes.from(values);
    }
}
