package lib.utils;

import org.livetribe.slp.settings.Settings;
import org.livetribe.slp.ua.StandardUserAgentClient;
import org.livetribe.slp.ua.UserAgentClient;

public class QsanUserAgentClient {
	public static UserAgentClient newInstance(Settings settings) {
		return StandardUserAgentClient.newInstance(settings);
	}
}
