/*
 * Stand-in for a storage device, for running and testing XFinder on one machine (see README.md).
 * It is not the device's software: it keeps in memory what XFinder sets, answers the HTTP paths
 * that XFinder calls, answers SLP (XDeviceSlp) and wakes on a magic packet (XDevicePower).
 */
package device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class XDeviceStub {
    /** Answers one path: the request's query or form fields and its raw body give the JSON reply. */
    public interface Handler {
        String handle(Map<String, String> params, byte[] body) throws Exception;
    }

    private static XDeviceStub shared;

    public final String ip = localIp();
    public final int httpPort = Integer.getInteger("device.httpPort", 8080);
    public volatile boolean on = true;
    public volatile String name = System.getProperty("device.name", "XStorage");
    public volatile String username = "admin";
    public volatile String password = System.getProperty("device.password", "admin1234");
    public final String mac = "02:00:00:00:00:01";
    public final String serial = "XS0000001";
    public final String model = "XS-Series";
    public final String product = "XS1200";
    public volatile String version = "2.0.1";
    /** SLP flags; bit 0x0004 is notification on. */
    public volatile int flags = 0x0004;
    public final Set<String> sessions = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Handler> paths = new HashMap<>();

    public static void main(String[] args) throws Exception {
        XDeviceStub device = start();
        System.out.println("Stand-in device " + device.name + " at http://" + device.ip + ":" + device.httpPort
                + ", account " + device.username + " / " + device.password + ", MAC " + device.mac);
    }

    /** Starts the device once in this process; later calls return the same one. */
    public static synchronized XDeviceStub start() throws Exception {
        if (shared == null) {
            shared = new XDeviceStub();
            shared.route("/login/login_auth.php", shared::login);
            XDevicePower.register(shared);
            XDeviceSystem.register(shared);
            XDeviceMonitor.register(shared);
            XDeviceMail.register(shared);
            shared.startHttp();
            XDeviceSlp.start(shared);
        }
        return shared;
    }

    public void route(String path, Handler handler) {
        paths.put(path, handler);
    }

    private String login(Map<String, String> params, byte[] body) {
        if ("login".equals(params.get("op")) && username.equals(params.get("username"))
                && password.equals(params.get("password"))) {
            String sid = UUID.randomUUID().toString();
            sessions.add(sid);
            return "{\"success\":true,\"sid\":\"" + sid + "\"}";
        }
        return "{\"success\":false,\"msg\":\"Wrong account or password.\"}";
    }

    private void startHttp() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(httpPort), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        // A device that is off does not answer: the connection closes without a reply.
        if (!on) {
            // The stub's HTTP server still accepts the TCP connection and only then closes it. A
            // device that is really off accepts no connection at all, so callers see a closed
            // connection here rather than one that is refused or times out.
            exchange.close();
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = parseFields(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseFields(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        Handler handler = paths.get(path);
        int status = 200;
        String reply;
        if (handler == null) {
            status = 404;
            reply = "{\"success\":false,\"msg\":\"No such path.\"}";
        } else if (!path.equals("/login/login_auth.php") && !sessions.contains(session(exchange))) {
            status = 401;
            reply = "{\"success\":false,\"msg\":\"Not logged in.\"}";
        } else {
            try {
                reply = handler.handle(params, body);
            } catch (Exception e) {
                status = 400;
                reply = "{\"success\":false,\"msg\":\"" + e + "\"}";
            }
        }
        System.out.println("device: " + exchange.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sid")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseFields(String fields) {
        Map<String, String> result = new HashMap<>();
        if (fields != null && !fields.isEmpty()) {
            for (String pair : fields.split("&")) {
                String[] keyValue = pair.split("=", 2);
                result.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** This machine's first non-loopback IPv4 address. */
    public static String localIp() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
