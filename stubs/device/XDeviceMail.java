/*
 * Part of the stand-in device (XDeviceStub): mail notification paths. The mail server settings and
 * the recipient addresses are kept in memory.
 */
package device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class XDeviceMail {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** The mail server settings, by the form field names of op=set_setting. */
    public static final Map<String, String> setting = new LinkedHashMap<>();
    public static final List<String> recipients = new ArrayList<>(List.of("admin@example.com"));

    static void register(XDeviceStub device) {
        setting.put("email", "storage@example.com");
        setting.put("smtp_server", "smtp.example.com");
        setting.put("smtp_port", "25");
        setting.put("auth", "Disable");
        setting.put("account", "");
        setting.put("password", "");

        device.route("/app/Notification/backend/Mail.php", (params, body) -> {
            Object data = null;
            synchronized (setting) {
                switch (String.valueOf(params.get("op"))) {
                    case "get_setting":
                        data = setting;
                        break;
                    case "set_setting":
                        setting.replaceAll(params::getOrDefault);
                        break;
                    case "get_recipients":
                        data = recipients;
                        break;
                    case "add_recipient":
                        String mail = params.getOrDefault("mail", "");
                        if (!mail.matches("[^@\\s]+@[^@\\s]+") || recipients.contains(mail)) {
                            return "{\"success\":false,\"msg\":\"Invalid or known address.\"}";
                        }
                        recipients.add(mail);
                        break;
                    default:
                        return "{\"success\":false,\"msg\":\"Unknown op.\"}";
                }
                return data == null ? "{\"success\":true}" : MAPPER.writeValueAsString(Map.of("success", true, "data", data));
            }
        });
    }
}
