package lib.utils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import lib.XFinderLogger;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *	The {@code HttpUtils} provides Restful api operation.
 *
 */
public class HttpUtils {
	/**
	 * The body of the 400 response that stands for a connection error.
	 */
	private static final String CONNECTION_ERROR_CONTENT = "{\"success\":false,\"msg\":\"Connection error.\"}";
	//OkHttp
	private Response response = null;
	private Request request = null;
	/**
	 * The builder is created once and reused, so headers set by one call stay on later calls that
	 * pass null headers. Instances hold per-call state, so one instance serves one call at a time.
	 */
	private Request.Builder requestBuilder = null;
	private OkHttpClient client = null;
	private HttpResponse httpResponse = null;

	/**
	 * Initializes the client with default timeouts.
	 */
	public HttpUtils() {
		// The defaults are 10 s to connect, 10 s to write and 15 s to read.
		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS)
				.build();
	}
	/**
	 * Initializes the client with the given timeouts.
	 * 
	 * @param connectTimeout sets the default connect timeout for new connections
	 * @param writeTimeout sets the default write timeout for new connections
	 * @param readTimeout sets the default read timeout for new connections
	 */
	public HttpUtils(final int connectTimeout, final int writeTimeout, final int readTimeout) {
		client = new OkHttpClient.Builder()
				.connectTimeout(connectTimeout, TimeUnit.SECONDS)
				.writeTimeout(writeTimeout, TimeUnit.SECONDS)
				.readTimeout(readTimeout, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Sends {@link Request} to server when using in OkHttp. 
	 * 
	 * @param method sets the request method, "GET" or otherwise POST
	 * @param host sets the IP address of host
	 * @param port sets the port of host
	 * @param path sets the path of Restful api
	 * @param headers sets the headers of the request if it exists
	 * @param body sets the arguments of the request if it exists
	 */
	public HttpResponse sendReuest(
			final String method,
			final String host,
			final String port,
			final String path,
			final Headers headers,
			final FormBody body) {
		// Requests use plain http only. host, port and path are joined as given.
		String url = "http://" + host + ":" + port + path;
		if( requestBuilder == null ) {
			requestBuilder = new Request.Builder();
		}
		// Only an exact, case-sensitive "GET" is sent as GET. Every other method string is sent as
		// POST with body.
		if( "GET".equals(method) ) {
			if( body != null ) {
				// Form fields become the query string, form-encoded: fields a=1 and b="x y" give
				// "?a=1&b=x%20y".
				for( int i = 0; i < body.size(); i ++ ) {
					if( i != 0 ) {
						url += "&";
					}
					else {
						url += "?";
					}
					url += body.encodedName(i) + "=" + body.encodedValue(i);
				}
			}
			if( headers != null ) {
				request = requestBuilder.headers(headers)
						.url(url)
						.get()
						.build();
			}
			else {
				request = requestBuilder.url(url)
						.get()
						.build();
			}
			// The log shows field names only. Values are masked by requestBodyToString.
			XFinderLogger.log(Level.FINE, HttpUtils.class.getName() + " GET "
					+ "http://" + host + ":" + port + path
					+ ( body != null ? " " + requestBodyToString(body) : "" ));
		}
		else {
			if( headers != null ) {
				request = requestBuilder.headers(headers)
						.url(url)
						.post(body)
						.build();
			}
			else {
				request = requestBuilder.url(url)
						.post(body)
						.build();
			}
			XFinderLogger.log(Level.FINE, HttpUtils.class.getName() + " POST "
					+ url + " " + requestBodyToString(body));
		}
		try {
			response = client.newCall(request).execute();
			httpResponse = new HttpResponse(response);
			XFinderLogger.log(Level.FINE, HttpUtils.class.getName() + " Response: "
					+ httpResponse.getResponseStatusCode()
					+ " " + httpResponse.getResponseContent()
					+ ", ResponseTime: " + httpResponse.getResponseTime() + " ms");
		}
		catch (IOException e) {
			// An IOException becomes a 400 with a JSON error body, so callers always get a
			// response object. Its headers stay null, so the header getters throw
			// NullPointerException on it.
			httpResponse = new HttpResponse(400, CONNECTION_ERROR_CONTENT);
			XFinderLogger.log(Level.WARNING, HttpUtils.class.getName() + " Connection error.", e);
		}
		return httpResponse;
	}
	
	public HttpResponse sendMultipartReuest(
			final String host,
			final String port,
			final String path,
			final Headers headers,
			final MultipartBody body) {
		String url = "http://" + host + ":" + port + path;
		if( requestBuilder == null ) {
			requestBuilder = new Request.Builder();
		}
		if( headers != null ) {
			request = requestBuilder.headers(headers)
					.url(url)
					.post(body)
					.build();
		}
		else {
			request = requestBuilder.url(url)
					.post(body)
					.build();
		}
		try {
			response = client.newCall(request).execute();
		} catch (IOException e) {
			e.printStackTrace();
			// As in sendReuest, a connection error becomes a 400 with a JSON error body.
			return new HttpResponse(400, CONNECTION_ERROR_CONTENT);
		}
		return new HttpResponse(response);
	}

	/**
	 * Get {@link FormBody} formatted string listing the field names.
	 * 
	 */
	private String requestBodyToString(final FormBody body) {
		String bodyStr = "";
		for( int i = 0; i < body.size(); i ++ ) {
			bodyStr += body.name(i) + "=*";
			if( i != body.size() - 1 ) {
				bodyStr += ", ";
			}
		}
		return "{" + bodyStr + "}";
	}

	/**
	 * {@code HttpResponse} get respond information
	 * from {@link Response} when using in OkHttp. 
	 * 
	 * 
	 */
	public class HttpResponse {
		private Response response = null;
		private int statusCode;
		private String content;
		private Headers headers = null;
		private long responseTime = 0;

		/**
		 * Initializes a {@link HttpResponse}.
		 */
		public HttpResponse(Response response) {
			this.response = response;
			this.statusCode = response.code();
			this.headers = response.headers();
			this.responseTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();

			try {
				this.content = response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * This is for locally built responses: response and headers stay null, and responseTime
		 * stays 0.
		 */
		public HttpResponse(int code, String content) {
			this.statusCode = code;
			this.content = content;
		}

		/**
		 * Get {@link Response} respond status code.
		 */
		public int getResponseStatusCode() {
			return this.statusCode;
		}
		
		/**
		 * Get {@link Response} respond body content.
		 */
		public String getResponseContent() {
			return this.content;
		}
		
		/**
		 * Get {@link Response} respond headers' size.
		 */
		public int getResponseHeadersSize() {
			return this.headers.size();
		}
		
		/**
		 * Get {@link Response} respond headers' value for key ("Location"). 
		 */
		public List<String> getResponseHeaders() {
			// Only the "Location" header is returned.
			return this.headers.values("Location");
		}

		public long getResponseTime() {
			return this.responseTime;
		}
	}
}
