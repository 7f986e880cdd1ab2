/*
 * One search must fill the device's row with the XDeviceStub's name, model, product, address, MAC
 * and version, notification On and the relay entry, and the status bar must count one system.
 * After the device's flags are set to 0, a new search must show notification Off.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.objects.XDevice;

/**
 * Search finds the stand-in device over SLP and fills its row from the SLP attributes.
 */
public class SearchTest extends XFinderTestBase {

    @BeforeAll
    public static void noPins() throws Exception {
        Files.deleteIfExists(Path.of("pin.txt"));
    }

    @Test
    public void searchListsTheDevice() throws Exception {
        XDevice found = searchAndSelectDevice().getValue();
        assertEquals(device.name, found.getDeviceName());
        assertEquals(device.model, found.getType());
        assertEquals(device.product, found.getModel());
        assertEquals(device.ip, found.getIp());
        assertEquals(device.mac, found.getMac());
        assertEquals(device.version, found.getFirmwareVersion());
        assertEquals("On", found.getNotification());
        assertEquals("relay.example.net:8090", found.getQlink());
        waitUntil(10, () -> lookup("1 system found").tryQuery().isPresent());

        device.flags = 0;
        clickOn("#searchButton");
        // The row already exists from the first search, so the wait is on its notification value
        // changing.
        waitUntil(30, () -> findRow() != null && findRow().getValue().getNotification().equals("Off"));
    }
}
