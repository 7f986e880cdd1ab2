/*
 * Part of the stand-in device (XDeviceStub): power: POST /app/Desktop/backend/Taskbar.php (shutdown, restart) and the Wake-on-LAN listener.
 */
package device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

class XDevicePower {
    static final int WOL_PORT = 9;

    static void register(XDeviceStub device) throws SocketException {
        device.route("/app/Desktop/backend/Taskbar.php", (params, body) -> {
            String op = params.get("op");
            if ("shutdown".equals(op)) {
                later(500, () -> device.on = false);
            } else if ("restart".equals(op)) {
                later(500, () -> device.on = false);
                later(5500, () -> device.on = true);
            } else {
                throw new IllegalArgumentException("Unknown op " + op);
            }
            return "{\"success\":true}";
        });

        DatagramSocket socket = new DatagramSocket(null);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(WOL_PORT));
        byte[] expected = magicPacket(device.mac);
        Thread listener = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Wake-on-LAN hardware watches every frame at the link layer and finds the magic
                // pattern anywhere in its payload, whatever the UDP port. This stub only hears UDP
                // port 9 and only matches the pattern at the very start of the datagram.
                if (Arrays.equals(Arrays.copyOf(buffer, Math.min(packet.getLength(), expected.length)), expected)) {
                    System.out.println("device: magic packet from " + packet.getAddress() + ", powering on");
                    device.on = true;
                }
            }
        }, "wake-on-lan");
        listener.setDaemon(true);
        listener.start();
    }

    /** Runs the action after the given delay, so that the reply is sent before the device goes off. */
    private static void later(long millis, Runnable action) {
        CompletableFuture.runAsync(action, CompletableFuture.delayedExecutor(millis, TimeUnit.MILLISECONDS));
    }

    /** Six 0xFF bytes, then the MAC sixteen times. */
    private static byte[] magicPacket(String mac) {
        byte[] packet = new byte[6 + 16 * 6];
        Arrays.fill(packet, 0, 6, (byte) 0xff);
        String[] hex = mac.split(":");
        for (int i = 6; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(hex[(i - 6) % 6], 16);
        }
        return packet;
    }
}
