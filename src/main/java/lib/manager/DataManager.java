package lib.manager;

import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import lib.objects.XLoginSession;
import lib.utils.HttpUtils;
import lib.utils.JsonUtils;

import okhttp3.FormBody;
import okhttp3.Headers;

/**
 * Sends the requests of one logged-in device: each one carries the session of the login.
 */
public class DataManager {
	private final XLoginSession loginSession;
	private final String ip;
	private final Headers requestHeaders;

	public DataManager(XLoginSession loginSession, String ip) {
		this.loginSession = loginSession;
		this.ip = ip;
		this.requestHeaders = Headers.of("Cookie", "sid=" + loginSession.getSession());
	}

	public Headers getRequestHeaders() {
		return requestHeaders;
	}

	public HttpUtils.HttpResponse sendRequest(String method, String path, FormBody body) {
		return new HttpUtils().sendReuest(method, ip, loginSession.getHttpPort(), path, requestHeaders, body);
	}

	/**
	 * Each key of the JSON object becomes a form field; a value that is not text is sent as its
	 * JSON form.
	 */
	public FormBody genRequestBody(String json) {
		FormBody.Builder builder = new FormBody.Builder();
		Iterator<Map.Entry<String, JsonNode>> fields = new JsonUtils().parseJsonString(json).fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			JsonNode value = field.getValue();
			builder.add(field.getKey(), value.isValueNode() ? value.asText() : value.toString());
		}
		return builder.build();
	}
}
