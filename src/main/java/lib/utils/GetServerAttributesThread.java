/*
 * Fetches one discovered SLP service's attributes on its own thread, turns them into an XDevice,
 * and hands that device to the JavaFX thread, which appends it to the shared device list. run
 * queries with retries, and setXDeviceAttributes maps each attribute key onto a device field. Any
 * exception along the way is logged, and the device is then not added.
 */
package lib.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.scene.control.TreeTableView;

import lib.XFinderLogger;
import lib.XFinderTreeTableViewController;
import lib.objects.XDevice;

import org.livetribe.slp.Attributes;
import org.livetribe.slp.Scopes;
import org.livetribe.slp.ServiceURL;
import org.livetribe.slp.ua.UserAgentClient;

// This class is used during device discovery
class GetServerAttributesThread extends Thread {
	private String m_language;
	private ServiceURL m_foundService;
	private Scopes m_scopes;
	private TreeTableView xFinderTreeTableView;

	public GetServerAttributesThread( final TreeTableView view, final ServiceURL foundService,
			final String language, final Scopes scopes ) {
		xFinderTreeTableView = view;
		m_foundService = foundService;
		m_language = language;
		m_scopes = scopes;
	}

	public void run() {
		try {
			// A service with an empty host produces no device.
			if(m_foundService.getHost().isEmpty())
				return;
			
			final XDevice xDevice = new XDevice(false);
			int count = 5;
			final UserAgentClient userAgent = QsanUserAgentClient.newInstance(null);
			Attributes ret = Attributes.NONE;
			// Retries while the answer is empty, up to five queries. After five empty answers the
			// device is still added, with only its IP set.
			while( ( ret.isEmpty() ) && ( count > 0 ) ) {
				ret = userAgent.findAttributes(
						m_foundService,
						m_language, m_scopes, null);
				count--;
			}
			setXDeviceAttributes(xDevice, ret);
			// The device list is shown by the UI, so the change is posted to the JavaFX
			// application thread.
			Platform.runLater(new Runnable() {
				@Override public void run() {
					if( xDevice != null ) {
						XFinderTreeTableViewController.deviceList.addAll(xDevice);
					}
				}
			});
		} catch (Exception e) {
			XFinderLogger.log(Level.SEVERE, GetServerAttributesThread.class.getName() + 
					" GetServerAttributesThread failed.", e);
		}
	}

	private void setXDeviceAttributes(final XDevice xDevice, final Attributes ret) {
		xDevice.setIp(m_foundService.getHost());
		//notify value "On"
		int notificationFlag = 0x0004 ;
		String val = "";
		String qlink = "";
		for(String key : ret){
			val = ret.valueFor(key).getValue().toString();
			// Each attribute key maps to a device field: model goes to setType and product to
			// setModel. Keys not listed are ignored.
			switch(key){
				case "hostname":
					xDevice.setDeviceName( val );
					break;
				case "model":
					xDevice.setType( val );
					break;
				case "product":
					xDevice.setModel( val );
					break;
				case "mac":
					xDevice.setMac( val );
					break;
				case "version":
					xDevice.setFirmwareVersion( val );
					break;
				case "flags":
					//Check notification setting
					int state = Integer.parseInt(val.substring(2), 16);
					if( (state & notificationFlag ) != 0 )
						xDevice.setNotification( "On" );
					else
						xDevice.setNotification( "Off" );
					break;
				case "serial":
					xDevice.setSerial( val );
					break;
				case "httpPort":
					xDevice.setHttpPort( val );
					break;
				case "httpsPort":
					xDevice.setHttpsPort( val );
					break;
				case "qlinkHost":
					if( !val.equals("") ){
						//decode the Base64 host, then append ':'
						final Base64.Decoder decoder = Base64.getDecoder();
						val = new String(decoder.decode(val), StandardCharsets.UTF_8).concat(":");
					}
					// The host is prepended so that qlinkHost and qlinkPort combine in either
					// order. A host decoding to h and port 8080 give h:8080 whichever key arrives
					// first.
					qlink = val + qlink;
					xDevice.setQlink( qlink );
					break;
				case "qlinkPort":
					if( !val.equals("") )
						qlink += val;
					// When no host or port text has been gathered, -- is stored as a placeholder.
					if( qlink.equals("") )
						qlink = "--";
					xDevice.setQlink( qlink );
					break;
			}
		}
	}
}
