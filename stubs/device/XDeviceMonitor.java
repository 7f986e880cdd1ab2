/*
 * Part of the stand-in device (XDeviceStub): monitor dialog paths. Usage, bandwidth, traffic and
 * fan speed move with the clock and a little noise; the pools and services are its starting
 * values, and the time zone and network are what XDeviceSystem keeps. Each path answers op=...
 * with {"data": ...}.
 */
package device;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.ObjectMapper;

public class XDeviceMonitor {
    public static final String CPU_TYPE = "Intel Xeon D-1521 @ 2.40GHz";
    public static final String[] POOLS = {"Pool1", "Pool2"};
    /** Monitor requests answered so far. */
    public static final AtomicInteger requests = new AtomicInteger();
    /** The last values handed out, as the dialog shows them. */
    public static volatile double cpuUsage, memoryUsage, rx, tx;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Random RANDOM = new Random();
    private static final long STARTED = System.currentTimeMillis();

    static void register(XDeviceStub device) {
        route(device, "/app/Monitor/backend/resource/Cpu.php", "get_cpu_info", () -> {
            cpuUsage = wave(30, 20, 10);
            return Map.of("cpu_type", CPU_TYPE, "cpu_usage", cpuUsage);
        });
        route(device, "/app/Monitor/backend/resource/Memory.php", "get_memory_info", () -> {
            memoryUsage = wave(45, 10, 20);
            return Map.of("memory_usage", memoryUsage, "memory_used", (int) (8192 * memoryUsage / 100),
                    "memory_total", 8192);
        });
        device.route("/app/Monitor/backend/resource/Disk.php", (params, body) -> {
            requests.incrementAndGet();
            List<Object> data = new ArrayList<>();
            String op = String.valueOf(params.get("op"));
            for (int i = 0; i < POOLS.length; i++) {
                if (op.equals("get_pool_bandwidth")) {
                    int read = (int) wave(40 + 30 * i, 30, 5 + i), write = (int) wave(20 + 10 * i, 15, 7 + i);
                    data.add(Map.of("pool_name", POOLS[i], "bandwidth", read + write, "read", read, "write", write,
                            "time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
                } else if (op.equals("get_pool_list")) {
                    double used = 100 + i * 50 + minutes() / 10.0;
                    data.add(Map.of("pool_name", POOLS[i], "vol_list", List.of(Map.of("vol_name", "Vol" + (i + 1),
                            "used_gb", used, "avail_gb", 1000 - used, "total_gb", 1000,
                            "folder_list", List.of(folder("Public", used * 0.6), folder("Backup", used * 0.4))))));
                } else {
                    throw new IllegalArgumentException("op " + op);
                }
            }
            return MAPPER.writeValueAsString(Map.of("data", data));
        });
        route(device, "/app/Monitor/backend/hardware/Hardware.php", "get_hardware_info", () -> {
            long minutes = minutes();
            return Map.of("hostname", device.name, "model", device.model, "serial_no", device.serial,
                    "uptime", List.of(minutes / 1440, minutes / 60 % 24, minutes % 60), "fw_ver", device.version,
                    "timezone", XDeviceSystem.clock.get("time_zone"), "mem_size", "8192", "cpuType", CPU_TYPE,
                    "fanList", List.of(fan(1), fan(2)));
        });
        route(device, "/app/Monitor/backend/service/Service.php", "get_service_list", () -> List.of(
                Map.of("name", "CIFS", "enable", "on", "port", "445"),
                Map.of("name", "NFS", "enable", "off", "port", "2049"),
                Map.of("name", "SSH", "enable", "on", "port", "22")));
        route(device, "/app/Monitor/backend/network/Network.php", "get_network_info", () -> {
            rx = wave(500, 300, 9);
            tx = wave(200, 150, 11);
            synchronized (XDeviceSystem.clock) {
                Map<String, Object> lan = XDeviceSystem.lan;
                return Map.of("init", Map.of("default_gateway", lan.get("gateway"), "dns", "manual",
                                "primary", lan.get("gateway"), "secondary", "198.51.100.53"),
                        "interfaceList", List.of(Map.of("ID", 1, "OrigName", "eth0", "Name", lan.get("name"),
                                "Type", lan.get("type"), "IP", lan.get("address"), "MAC", device.mac,
                                "Gateway", lan.get("gateway"), "Mask", lan.get("mask"))),
                        "traffic", List.of(Map.of("name", "eth0", "type", "physical", "id", 1, "rx", rx, "tx", tx)));
            }
        });
    }

    private interface Reply {
        Object data() throws Exception;
    }

    private static void route(XDeviceStub device, String path, String op, Reply reply) {
        device.route(path, (params, body) -> {
            requests.incrementAndGet();
            if (!op.equals(params.get("op"))) {
                throw new IllegalArgumentException("op " + params.get("op"));
            }
            return MAPPER.writeValueAsString(Map.of("data", reply.data()));
        });
    }

    /** A value around base that swings by amplitude over a period of seconds, rounded to 0.1. */
    private static double wave(double base, double amplitude, double period) {
        double seconds = System.currentTimeMillis() / 1000.0;
        double value = base + amplitude * Math.sin(2 * Math.PI * seconds / period) + RANDOM.nextDouble() * 5;
        return Math.round(Math.max(0, value) * 10) / 10.0;
    }

    private static long minutes() {
        return (System.currentTimeMillis() - STARTED) / 60000;
    }

    private static Map<String, Object> folder(String name, double used) {
        used = Math.round(used * 10) / 10.0;
        return Map.of("folder_name", name, "USED", used + " GB", "RESERV", "500 GB", "exact_used", used,
                "exact_reserv", 500);
    }

    private static Map<String, Object> fan(int number) {
        return Map.of("item", "Fan " + number, "status", "Good", "cur_val", (int) wave(2800 + 200 * number, 300, 13) + " RPM");
    }
}
