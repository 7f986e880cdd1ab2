package lib.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;

import lib.XFinderLogger;

/**
 * Sends the standard Wake-on-LAN magic packet: six 0xFF bytes, then the MAC sixteen times, over
 * UDP port 9 to the given broadcast address.
 */
public class WakeOnLanUtils {
	private static final int WOL_PORT = 9;
	private final String broadcastIp;
	private final String mac;

	public WakeOnLanUtils(String broadcastIp, String mac) {
		this.broadcastIp = broadcastIp;
		this.mac = mac;
	}

	/**
	 * Returns false when the MAC cannot be read or the packet cannot be sent.
	 */
	public boolean sendPacket() {
		try {
			String[] hex = mac.split("[:\\-]");
			byte[] macBytes = new byte[6];
			for (int i = 0; i < 6; i++) {
				macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
			}
			byte[] bytes = new byte[6 + 16 * macBytes.length];
			for (int i = 0; i < 6; i++) {
				bytes[i] = (byte) 0xff;
			}
			for (int i = 6; i < bytes.length; i += macBytes.length) {
				System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
			}
			try (DatagramSocket socket = new DatagramSocket()) {
				socket.setBroadcast(true);
				socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(broadcastIp), WOL_PORT));
			}
			return true;
		} catch (Exception e) {
			XFinderLogger.log(Level.WARNING, WakeOnLanUtils.class.getName() + " Wake-on-LAN packet not sent.", e);
			return false;
		}
	}
}
