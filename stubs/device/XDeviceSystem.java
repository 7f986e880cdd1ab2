/*
 * Part of the stand-in device (XDeviceStub): system dialog paths. The name (also the SLP hostname),
 * the clock, the network interface and the password are kept in memory; a firmware file sent to
 * Firmware.php becomes the running version that its file name carries.
 */
package device;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.ObjectMapper;

class XDeviceSystem {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** The time zone and NTP, and the network interface, as set here; the monitor shows them too. */
    static Map<String, String> clock;
    static Map<String, Object> lan;
    private static final Pattern FIRMWARE = Pattern.compile(
            "filename=\"[^\"]*?(\\d+\\.\\d+\\.\\d+)[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    static void register(XDeviceStub device) {
        clock = new LinkedHashMap<>(Map.of("time_zone", "UTC", "ntp_checked", "off",
                "ntp_server", "ntp.example.org"));
        Duration[] offset = {Duration.ZERO};
        lan = new LinkedHashMap<>(Map.of("id", 0, "name", "LAN1", "netType", "IPv4",
                "type", "Static", "address", device.ip, "mask", "255.255.255.0",
                "gateway", device.ip.replaceAll("\\d+$", "1")));

        device.route("/app/Settings/backend/System.php", (params, body) -> {
            synchronized (clock) {
                switch (String.valueOf(params.get("op"))) {
                    case "get_info":
                        LocalDateTime now = LocalDateTime.now(ZoneId.of(clock.get("time_zone"))).plus(offset[0]);
                        Map<String, Object> info = new LinkedHashMap<>(clock);
                        info.put("name", device.name);
                        info.put("year", String.valueOf(now.getYear()));
                        info.put("month", String.valueOf(now.getMonthValue()));
                        info.put("day", String.valueOf(now.getDayOfMonth()));
                        info.put("hour", String.format("%02d", now.getHour()));
                        info.put("min", String.format("%02d", now.getMinute()));
                        info.put("sec", String.format("%02d", now.getSecond()));
                        return MAPPER.writeValueAsString(Map.of("success", true, "data", info));
                    case "set_info":
                        ZoneId zone;
                        LocalDateTime time;
                        try {
                            zone = ZoneId.of(params.get("time_zone"));
                            time = LocalDateTime.of(Integer.parseInt(params.get("year")), Integer.parseInt(params.get("month")),
                                    Integer.parseInt(params.get("day")), Integer.parseInt(params.get("hour")),
                                    Integer.parseInt(params.get("min")), Integer.parseInt(params.get("sec")));
                        } catch (RuntimeException e) {
                            return fail("Invalid date, time or time zone.");
                        }
                        if (params.getOrDefault("name", "").isBlank()) {
                            return fail("The device name is empty.");
                        }
                        boolean ntp = "on".equals(params.get("ntp_checked"));
                        device.name = params.get("name");
                        clock.put("time_zone", zone.getId());
                        clock.put("ntp_checked", ntp ? "on" : "off");
                        clock.put("ntp_server", params.getOrDefault("ntp_server", ""));
                        // With NTP on, the offset drops to zero and the stub's clock is simply
                        // this machine's clock. The NTP server given is stored but never
                        // contacted, unlike a device that really syncs with it.
                        offset[0] = ntp ? Duration.ZERO : Duration.between(LocalDateTime.now(zone), time);
                        return "{\"success\":true}";
                    case "get_network":
                        return MAPPER.writeValueAsString(Map.of("success", true, "data", List.of(lan)));
                    case "set_network":
                        for (String key : List.of("type", "address", "mask", "gateway")) {
                            // Only the stored fields change here; the server keeps listening on
                            // the address it started with. A device that really takes a new static
                            // address would answer there afterwards.
                            lan.put(key, params.getOrDefault(key, (String) lan.get(key)));
                        }
                        return "{\"success\":true}";
                    case "set_password":
                        if (!device.password.equals(params.get("old_password"))) {
                            return fail("Wrong password.");
                        }
                        if (params.getOrDefault("new_password", "").isEmpty()) {
                            return fail("The new password is empty.");
                        }
                        device.password = params.get("new_password");
                        return "{\"success\":true}";
                    default:
                        return fail("Unknown op.");
                }
            }
        });

        device.route("/app/Settings/backend/Firmware.php", (params, body) -> {
            if ("get_status".equals(params.get("op"))) {
                return MAPPER.writeValueAsString(Map.of("success", true, "data", Map.of("version", device.version)));
            }
            Matcher file = FIRMWARE.matcher(new String(body, StandardCharsets.ISO_8859_1));
            if (!"upload".equals(params.get("op")) || !file.find() || file.group(2).isEmpty()) {
                return fail("Not a firmware image: its name must carry a version such as 2.1.0.");
            }
            device.version = file.group(1);
            return MAPPER.writeValueAsString(Map.of("success", true, "msg", "Firmware " + device.version + " installed.",
                    "data", Map.of("version", device.version)));
        });
    }

    private static String fail(String message) throws Exception {
        return MAPPER.writeValueAsString(Map.of("success", false, "msg", message));
    }
}
