package lib.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.scene.control.TreeTableView;

import lib.XFinderLogger;
import lib.XFinderStatusBar;
import lib.XFinderTreeTableViewController;
import lib.dialogs.XWaitingDialog;

import org.livetribe.slp.Scopes;
import org.livetribe.slp.ServiceInfo;
import org.livetribe.slp.ServiceType;
import org.livetribe.slp.ServiceURL;
import org.livetribe.slp.settings.Keys;
import org.livetribe.slp.settings.MapSettings;
import org.livetribe.slp.settings.Settings;

/**
 * Finds the devices over SLP: their service URLs by a multicast SrvRqst, then each one's
 * attributes in a GetServerAttributesThread.
 */
public class SlpUtils {
	public static final String SERVICE_TYPE = "service:xfinder-storage";
	private static final String LANGUAGE = "en";
	private TreeTableView xFinderTreeTableView;
	private XWaitingDialog xWaitingDialog;
	private XFinderStatusBar statusBar;

	public SlpUtils() {
	}

	public SlpUtils(TreeTableView xFinderTreeTableView, XWaitingDialog xWaitingDialog, XFinderStatusBar statusBar) {
		this.xFinderTreeTableView = xFinderTreeTableView;
		this.xWaitingDialog = xWaitingDialog;
		this.statusBar = statusBar;
	}

	/**
	 * Searches off the JavaFX thread; once every device has answered, the waiting dialog closes
	 * and the status bar shows the count.
	 */
	public void searchQsanDevice() {
		Thread search = new Thread(() -> {
			try {
				List<Thread> threads = new ArrayList<Thread>();
				for(ServiceURL serviceURL: findServiceURLs(null)) {
					Thread thread = new GetServerAttributesThread(xFinderTreeTableView, serviceURL, LANGUAGE, Scopes.DEFAULT);
					thread.start();
					threads.add(thread);
				}
				for(Thread thread: threads)
					thread.join();
			} catch (Exception e) {
				XFinderLogger.log(Level.SEVERE, SlpUtils.class.getName() + " search failed.", e);
			} finally {
				Platform.runLater(() -> {
					xWaitingDialog.getDialogStage().close();
					statusBar.setStatus(XFinderTreeTableViewController.deviceList.size());
				});
			}
		});
		search.setDaemon(true);
		search.start();
	}

	/**
	 * Whether the device at ip answers SLP; a short multicast wait, as restart, shutdown and
	 * Wake-on-LAN ask every second.
	 */
	public boolean isQsanDevicePowerOn(String ip) {
		Settings settings = new MapSettings();
		settings.put(Keys.MULTICAST_TIMEOUTS_KEY, new int[] {150, 250});
		settings.put(Keys.MULTICAST_MAX_WAIT_KEY, 1000);
		try {
			for(ServiceURL serviceURL: findServiceURLs(settings)) {
				if(serviceURL.getHost().equals(ip))
					return true;
			}
		} catch (Exception e) {
			XFinderLogger.log(Level.WARNING, SlpUtils.class.getName() + " power check failed.", e);
		}
		return false;
	}

	private Set<ServiceURL> findServiceURLs(Settings settings) {
		Set<ServiceURL> serviceURLs = new LinkedHashSet<ServiceURL>();
		for(ServiceInfo serviceInfo: QsanUserAgentClient.newInstance(settings)
				.findServices(new ServiceType(SERVICE_TYPE), LANGUAGE, Scopes.DEFAULT, null))
			serviceURLs.add(serviceInfo.getServiceURL());
		return serviceURLs;
	}
}
