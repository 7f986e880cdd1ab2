/*
 * Discovers SLP services by sending one multicast service request from each non-loopback IPv4
 * address of this host, through a shared QsanConverger pointed at each address in turn. Replies
 * from all interfaces are merged into srvRplyMap, keyed by service URL, so a service heard on
 * several interfaces is kept once. perform returns the map's values. srvRplyToServiceInfos turns a
 * reply's URL entries and extensions into ServiceInfo objects.
 */
package lib.utils;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.livetribe.slp.Attributes;
import org.livetribe.slp.Scopes;
import org.livetribe.slp.ServiceInfo;
import org.livetribe.slp.ServiceType;
import org.livetribe.slp.ServiceURL;
import org.livetribe.slp.settings.Settings;
import org.livetribe.slp.spi.filter.Filter;
import org.livetribe.slp.spi.msg.AttributeListExtension;
import org.livetribe.slp.spi.msg.LanguageExtension;
import org.livetribe.slp.spi.msg.ScopeListExtension;
import org.livetribe.slp.spi.msg.SrvRply;
import org.livetribe.slp.spi.msg.SrvRqst;
import org.livetribe.slp.spi.msg.URLEntry;
import org.livetribe.slp.spi.net.UDPConnector;
import org.livetribe.slp.spi.ua.SrvRqstPerformer;

public class QsanMulticastSrvRqstPerformer extends SrvRqstPerformer {
	
	private final QsanConverger<SrvRply> converger;
	/**
	 * This map lives as long as the performer and is never cleared here, so each perform also
	 * returns services found by earlier calls.
	 */
	private HashMap<String,SrvRply> srvRplyMap = new HashMap<String,SrvRply>();
	
	public QsanMulticastSrvRqstPerformer(final UDPConnector udpConnector, final Settings settings) {
		converger = new QsanConverger<SrvRply>(udpConnector, settings);
	}
	
	public List<SrvRply> perform(final ServiceType serviceType, final String language, final Scopes scopes, final Filter filter) {	
		List<SrvRply> replies = new ArrayList<SrvRply>();
		List<InetAddress> nicIps = getMultipleNicIps();	
		SrvRqst request = this.newSrvRqst(serviceType, language, scopes, filter);
		request.setMulticast(true);
		for(InetAddress nicIp: nicIps) {
			converger.setNicAddress(nicIp);
			replies = converger.converge(request); //receive response from requester
			Iterator<SrvRply> iterator = replies.iterator();
			while(iterator.hasNext()) {
				List<ServiceInfo> serviceInfos = srvRplyToServiceInfos(iterator.next(), null);
				for(ServiceInfo serviceInfo: serviceInfos) {
					serviceInfo.getServiceURL();
				}
			}
			addToHashTable(replies);
		}
		return hashTableToList(); 
	}
	
	/**
	 * The first reply seen for a URL wins. Later replies naming the same URL, from this or another
	 * interface, are ignored.
	 */
	private void addToHashTable(List<SrvRply> replies) {
		for(SrvRply rply: replies) {
			List<URLEntry> urlEntries = rply.getURLEntries();
			for(URLEntry urlEntry: urlEntries) {
				String url = urlEntry.getURL();
				if(!srvRplyMap.containsKey(url)) {
					srvRplyMap.put(url, rply);
				}
			}
		}
	}
	
	/**
	 * HashMap order is unspecified, so the list order is unrelated to reply order. A reply with
	 * several URL entries is stored under each one: a reply R listing u1 and u2 yields R twice.
	 */
	private List<SrvRply> hashTableToList() {
		return new ArrayList<SrvRply>(srvRplyMap.values());
	}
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
	
	/**
	 * Builds one ServiceInfo per URL entry. Locale starts as the reply's language, scopes as the
	 * given scopes, and attributes as null. The extension at the same index overrides each value
	 * only when its URL matches that entry's URL.
	 */
	private List<ServiceInfo> srvRplyToServiceInfos(SrvRply rply, Scopes scopes) {
		List<ServiceInfo> result = new ArrayList<ServiceInfo>();

		List<LanguageExtension> ls = LanguageExtension.findAll(rply.getExtensions());
		List<ScopeListExtension> scls = ScopeListExtension.findAll(rply.getExtensions());
		List<AttributeListExtension> als = AttributeListExtension.findAll(rply.getExtensions());
		
		for (int ii = 0; ii < rply.getURLEntries().size(); ++ii)
		{
			ServiceURL serviceURL = rply.getURLEntries().get(ii).toServiceURL();
			
			String serviceUrlUrlString = serviceURL.getURL();
			String serviceLocale = rply.getLanguage();
			// Extensions are matched by position. A non-empty extension list therefore needs at
			// least as many entries as the reply has URL entries, or get throws
			// IndexOutOfBoundsException.
			if (!ls.isEmpty())
			{
				LanguageExtension le = ls.get(ii);
				if (le.getURL().equals(serviceUrlUrlString)) {
					serviceLocale = le.getLanguage();
				}
			}
			// perform passes null scopes, so without a matching scope extension the ServiceInfo
			// has null scopes.
			Scopes serviceScopes = scopes;
			if (!scls.isEmpty())
			{
				ScopeListExtension scle = scls.get(ii);
				if (scle.getURL().equals(serviceUrlUrlString)) {
					serviceScopes = scle.getScopes();
				}
			}
			Attributes serviceAttributes = null;
			if (!als.isEmpty())
			{
				AttributeListExtension ale = als.get(ii);
				if (ale.getURL().equals(serviceUrlUrlString)) {
					serviceAttributes = ale.getAttributes();
				}
			}
			result.add(new ServiceInfo(serviceURL, serviceLocale, serviceScopes, serviceAttributes));
		}
		
		return result;
	}
	
}
