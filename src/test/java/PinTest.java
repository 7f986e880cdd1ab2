import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.XFinderGlobal;
import lib.objects.XDevice;

/**
 * Job 3: a pinned device is written to pin.txt, stays listed when a search misses it, and is
 * listed by a program started later.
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
        clickOn(".tree-table-view .check-box");
        waitUntil(5, () -> Files.exists(PIN) && Files.readString(PIN).contains(device.serial));

        device.on = false;
        try {
            clickOn("#searchButton");
            waitUntil(30, () -> !showing("#progressBar"));
            assertEquals(0, findRow().getValue().getPower());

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
}
