import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.TreeItem;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.XFinderGlobal;
import lib.XFinderTreeTableViewController;
import lib.objects.XDevice;

/**
 * Rows: a second device of a serial stands under the first row. Pinning: a pinned device is written
 * to pin.txt, stays listed when a search misses it, keeping its row and a power change under way,
 * and is listed by a program started later.
 */
public class PinTest extends XFinderTestBase {
    private static final Path PIN = Path.of("pin.txt");

    @BeforeAll
    @AfterAll
    public static void noPins() throws Exception {
        Files.deleteIfExists(PIN);
    }

    @Test
    public void pinnedDeviceStaysListed() throws Exception {
        searchAndSelectDevice();
        // Handed on as GetServerAttributesThread does.
        XDevice second = new XDevice(false, "Second", device.product, "198.51.100.7", device.mac, device.version,
                "On", device.serial, "8080", "8081", "", 1);
        interact(() -> XFinderTreeTableViewController.deviceList.add(second));
        assertSame(second, findRow().getChildren().get(0).getValue());
        interact(() -> XFinderTreeTableViewController.deviceList.remove(second));

        clickOn(".tree-table-view .check-box");
        waitUntil(5, () -> Files.exists(PIN) && Files.readString(PIN).contains(device.serial));

        device.on = false;
        try {
            TreeItem<XDevice> row = findRow();
            search();
            assertEquals(0, findRow().getValue().getPower());

            // Found again, then restarting as setPowerStatus marks it: searches keep the row and the 2.
            device.on = true;
            search();
            assertSame(row, findRow());
            assertEquals(1, row.getValue().getPower());
            interact(() -> row.getValue().setPower(2));
            device.on = false;
            search();
            assertSame(row, findRow());
            assertEquals(2, row.getValue().getPower());

            interact(() -> {
                Stage first = XFinderGlobal.mainCaller;
                new XFinder().start(new Stage());
                first.close();
            });
            XDevice listed = findRow().getValue();
            assertTrue(listed.isWol());
            assertEquals(device.ip, listed.getIp());
            assertEquals(0, listed.getPower());
        } finally {
            device.on = true;
        }
    }

    private void search() throws Exception {
        clickOn("#searchButton");
        waitUntil(30, () -> !showing("#progressBar"));
    }
}
