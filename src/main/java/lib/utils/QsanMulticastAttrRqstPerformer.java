/*
 * Sends one multicast SLP attribute request from each non-loopback IPv4 address of this host in
 * turn. It stops at the first interface whose replies carry attributes. One QsanConverger is
 * reused and pointed at each address before converging, so the request leaves through every
 * interface rather than a single default.
 */
package lib.utils;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.livetribe.slp.Attributes;
import org.livetribe.slp.Scopes;
import org.livetribe.slp.settings.Settings;
import org.livetribe.slp.spi.msg.AttrRply;
import org.livetribe.slp.spi.msg.AttrRqst;
import org.livetribe.slp.spi.net.UDPConnector;
import org.livetribe.slp.spi.ua.AttrRqstPerformer;

public class QsanMulticastAttrRqstPerformer extends AttrRqstPerformer {
	private final QsanConverger<AttrRply> converger;
	
	public QsanMulticastAttrRqstPerformer(UDPConnector udpConnector, Settings settings) {
		converger = new QsanConverger<AttrRply>(udpConnector, settings);
	}
	
	public List<AttrRply> perform(final String url, final String language, final Scopes scopes, final Attributes attributes) {
		List<InetAddress> nicIps = getMultipleNicIps();
		List<AttrRply> replies = new ArrayList<AttrRply>();
		AttrRqst request = this.newAttrRqst(url, language, scopes, attributes);
		request.setMulticast(true);
		for(InetAddress nicIp: nicIps) {
			System.out.println(url + " find Attr at Address: " + nicIp);
			converger.setNicAddress(nicIp);
			// replies is replaced for each interface. When none yields attributes, the last
			// interface's replies are returned, or an empty list when there are no addresses.
			replies = converger.converge(request);
			for(AttrRply rply: replies) {
				// A reply counts only when its attributes print as non-blank; one such reply
				// returns the whole list for this interface.
				if( rply.getAttributes().toString().trim().isEmpty() ) {
					continue ;
				}
				else {
					return replies;
				}
			}
		}
		return replies;
	}
	
	/**
	 * Collects addresses from every interface. If listing interfaces fails, the exception is
	 * printed and the addresses gathered so far, possibly none, are returned.
	 */
	private List<InetAddress> getMultipleNicIps() {
		List<InetAddress> nicIps = new ArrayList<InetAddress>();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface network = en.nextElement();
				for(InterfaceAddress addresses: network.getInterfaceAddresses()) {
					if(addresses.getAddress().isLoopbackAddress()) { //exclude loopback address
						continue;
					}
					if(addresses.getAddress().getAddress().length!=4) { //only allow ipv4
						continue;
					}
					nicIps.add(addresses.getAddress());
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return nicIps;
	}
}
