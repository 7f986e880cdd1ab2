/*
 * Follows the power value shown by the device's row through the login and confirmation of each
 * action: 2 while restarting and 1 once on again, 3 while shutting down and 0 once off, 4 just
 * after a Wake-on-LAN packet is sent. A row marked for Wake-on-LAN stays after shutdown, and an
 * unmarked one is removed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;
import org.testfx.matcher.control.LabeledMatchers;

import lib.objects.XDevice;

/**
 * The power cell against the stand-in device: restart, shutdown of a pinned row that Wake-on-LAN
 * turns on again, shutdown of an unpinned row.
 */
public class PowerTest extends XFinderTestBase {

    @Test
    public void restartShutdownAndWakeOnLan() throws Exception {
        XDevice shown = searchAndSelectDevice().getValue();
        try {
            confirmAfterLogin("Restart");
            // The short wait catches the restarting value 2, and the long one its return to 1.
            waitUntil(10, () -> shown.getPower() == 2);
            waitUntil(60, () -> shown.getPower() == 1);
            assertTrue(device.on);

            interact(() -> shown.setWol(true));
            confirmAfterLogin("Shutdown");
            waitUntil(10, () -> shown.getPower() == 3);
            waitUntil(60, () -> shown.getPower() == 0);
            assertFalse(device.on);
            assertNotNull(findRow());

            waitUntil(5, () -> lookup(LabeledMatchers.hasText("Wake-on-LAN")).tryQuery().isPresent());
            clickOn(LabeledMatchers.hasText("Wake-on-LAN"));
            assertEquals(device.mac, lookup("#macAddrLabel").queryAs(Label.class).getText());
            Button confirm = lookup("#confirmButton").queryAs(Button.class);
            String broadcast = broadcastAddress();
            // Typing the address only up to its last dot leaves it incomplete, so confirm must
            // still be disabled until the rest is typed.
            clickOn("#broadcastIpField").write(broadcast.substring(0, broadcast.lastIndexOf('.')));
            assertTrue(confirm.isDisabled());
            write(broadcast.substring(broadcast.lastIndexOf('.')));
            clickOn(confirm);
            waitUntil(5, () -> showing("#okButton"));
            assertEquals(4, shown.getPower());
            clickOn("#okButton");
            waitUntil(60, () -> shown.getPower() == 1);
            assertTrue(device.on);

            interact(() -> shown.setWol(false));
            confirmAfterLogin("Shutdown");
            // With the flag off, a device that is off is dropped from the table.
            waitUntil(60, () -> findRow() == null);
        } finally {
            device.on = true;
            // The finally block turns the device back on and clears the flag even when an
            // assertion fails.
            interact(() -> shown.setWol(false));
        }
    }

    /** Logs in from the row's power button and confirms the action. */
    private void confirmAfterLogin(String action) throws Exception {
        clickOn(action);
        login("admin", "admin1234");
        waitUntil(10, () -> showing("#alertContentLabel") && !showing("#accountTextField"));
        clickOn("#okButton");
    }

    /** The broadcast address of the stand-in device's network. */
    private String broadcastAddress() throws Exception {
        // getByInetAddress finds the local interface bound to the device's address. Its first
        // address that has a broadcast is used, else 255.255.255.255.
        for (InterfaceAddress address : NetworkInterface.getByInetAddress(InetAddress.getByName(device.ip)).getInterfaceAddresses()) {
            if (address.getBroadcast() != null) {
                return address.getBroadcast().getHostAddress();
            }
        }
        return "255.255.255.255";
    }
}
