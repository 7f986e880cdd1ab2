/*
 * Makes SLP convergence send its multicast from a chosen local address. The performers call
 * setNicAddress before each converge, and convergenceBegin then opens a MulticastSocket on that
 * interface. Settings given at construction override the multicast timeouts, maximum wait and
 * transmission unit when those keys are present.
 */
package lib.utils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.livetribe.slp.settings.Defaults;
import org.livetribe.slp.settings.Keys;
import org.livetribe.slp.settings.Settings;
import org.livetribe.slp.spi.Converger;
import org.livetribe.slp.spi.msg.Rply;
import org.livetribe.slp.spi.net.UDPConnector;

public class QsanConverger<T extends Rply> extends Converger<T> {
	private final UDPConnector udpConnector;
	/**
	 * The TTL comes only from the library defaults; the settings passed in do not change it.
	 */
	private int multicastTimeToLive = Defaults.<Integer>get(Keys.MULTICAST_TIME_TO_LIVE_KEY);
	private InetAddress nicAddress;
	
	/**
	 * Creates a Converger with the given udpConnector and settings
	 */
	public QsanConverger(UDPConnector udpConnector, Settings settings) {
		super(udpConnector, settings);
		this.udpConnector = udpConnector;
		if(settings != null) {
			setSettings(settings);
		}
	}
	
	/**
	 * Only keys present in settings are applied; the others are left as they are.
	 */
	private void setSettings(final Settings settings) {
		if( settings.containsKey(Keys.MULTICAST_TIMEOUTS_KEY) )
			setMulticastTimeouts(settings.get(Keys.MULTICAST_TIMEOUTS_KEY));
		if( settings.containsKey(Keys.MULTICAST_MAX_WAIT_KEY) )
			setMulticastMaxWait(settings.<Integer>get(Keys.MULTICAST_MAX_WAIT_KEY));
		if( settings.containsKey(Keys.MAX_TRANSMISSION_UNIT_KEY) )
			setMaxTransmissionUnit(settings.<Integer>get(Keys.MAX_TRANSMISSION_UNIT_KEY));
	}
	
	public void setNicAddress(final InetAddress nicAddress) {
		this.nicAddress = nicAddress;
	}
	
	/**
	 * The outgoing multicast is bound to nicAddress with the TTL above. On IOException it closes
	 * that socket and falls back to the connector's own socket.
	 */
	protected DatagramSocket convergenceBegin() {
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket();
			// nicAddress is whatever was set last, so callers set it before each converge.
			socket.setInterface(nicAddress);
			socket.setTimeToLive(this.multicastTimeToLive);
			return socket;
		} catch(IOException e) {
			e.printStackTrace();
			if(socket != null) {
				socket.close();
			}
		}
		return udpConnector.newDatagramSocket();
	}
}
