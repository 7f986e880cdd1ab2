/*
 * Replaces the standard client's service and attribute lookups with performer objects built on the
 * same UDP connector and settings. findServices converts every error-free service reply into
 * ServiceInfo entries and returns them in one list. findAttributes folds every error-free
 * attribute reply into one union. newInstance builds both connectors from the factories that the
 * settings name, so a caller needs only the settings.
 */
package lib.utils;

import java.util.ArrayList;
import java.util.List;

import org.livetribe.slp.Attributes;
import org.livetribe.slp.SLPError;
import org.livetribe.slp.Scopes;
import org.livetribe.slp.ServiceInfo;
import org.livetribe.slp.ServiceType;
import org.livetribe.slp.settings.Factories;
import org.livetribe.slp.settings.Keys;
import org.livetribe.slp.settings.Settings;
import org.livetribe.slp.spi.filter.FilterParser;
import org.livetribe.slp.spi.msg.AttrRply;
import org.livetribe.slp.spi.msg.SrvRply;
import org.livetribe.slp.spi.net.TCPConnector;
import org.livetribe.slp.spi.net.UDPConnector;
import org.livetribe.slp.ua.StandardUserAgentClient;

/**
 * User agent whose service and attribute requests are multicast from every IPv4 interface, through
 * QsanMulticastSrvRqstPerformer and QsanMulticastAttrRqstPerformer. Found services gather over the
 * life of one instance, so each search takes a new one.
 */
public class QsanUserAgentClient extends StandardUserAgentClient {
	private final QsanMulticastSrvRqstPerformer multicastSrvRqst;
	private final QsanMulticastAttrRqstPerformer multicastAttrRqst;

	public QsanUserAgentClient(UDPConnector udpConnector, TCPConnector tcpConnector, Settings settings) {
		super(udpConnector, tcpConnector, settings);
		// Both performers share the UDP connector that is also passed to the superclass.
		multicastSrvRqst = new QsanMulticastSrvRqstPerformer(udpConnector, settings);
		multicastAttrRqst = new QsanMulticastAttrRqstPerformer(udpConnector, settings);
	}

	public static QsanUserAgentClient newInstance(Settings settings) {
		UDPConnector.Factory udpFactory = Factories.newInstance(settings, Keys.UDP_CONNECTOR_FACTORY_KEY);
		TCPConnector.Factory tcpFactory = Factories.newInstance(settings, Keys.TCP_CONNECTOR_FACTORY_KEY);
		return new QsanUserAgentClient(udpFactory.newUDPConnector(settings), tcpFactory.newTCPConnector(settings), settings);
	}

	@Override
	public List<ServiceInfo> findServices(ServiceType serviceType, String language, Scopes scopes, String filter) {
		List<ServiceInfo> result = new ArrayList<ServiceInfo>();
		// Replies carrying an error code are dropped rather than raised; no replies give an empty
		// list, and a service reported in two replies is not merged here.
		for(SrvRply rply: multicastSrvRqst.perform(serviceType, language, scopes, new FilterParser().parse(filter))) {
			if(rply.getSLPError() == SLPError.NO_ERROR)
				result.addAll(srvRplyToServiceInfos(rply, scopes));
		}
		return result;
	}

	@Override
	protected Attributes findAttributes(String url, String language, Scopes scopes, Attributes tags) {
		// Starting from NONE, getting no replies or only error replies returns NONE.
		Attributes result = Attributes.NONE;
		for(AttrRply rply: multicastAttrRqst.perform(url, language, scopes, tags)) {
			if(rply.getSLPError() == SLPError.NO_ERROR)
				result = result.union(rply.getAttributes());
		}
		return result;
	}
}
