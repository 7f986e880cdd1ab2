import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.testfx.matcher.control.LabeledMatchers;
import org.testfx.util.NodeQueryUtils;

/**
 * Log in, opened from the power cell's restart, whose confirmation is declined after the login.
 */
public class LoginTest extends XFinderTestBase {

    @Test
    public void loginOutcomes() throws Exception {
        searchAndSelectDevice();
        clickOn("Restart");
        clickOn("#confirmButton");
        assertTrue(lookup(LabeledMatchers.hasText("Please enter the account.")).tryQuery().isPresent());
        clickOn("#accountTextField").write("admin");
        clickOn("#confirmButton");
        assertTrue(lookup(LabeledMatchers.hasText("Please enter the password.")).tryQuery().isPresent());

        clickOn("#passwordPasswordField").write("wrong");
        clickOn("#confirmButton");
        assertAlert("Warning", "Login failed.");

        device.on = false;
        try {
            clickOn("#confirmButton");
            assertAlert("Error", "Connection error.");
        } finally {
            device.on = true;
        }

        interact(() -> lookup("#passwordPasswordField").queryAs(TextField.class).setText("admin1234"));
        clickOn("#rebemberCheckBox");
        clickOn("#confirmButton");
        waitUntil(10, () -> showing("#alertContentLabel") && !showing("#accountTextField"));
        assertEquals("Are you sure you want to restart " + device.name + "?",
                lookup("#alertContentLabel").queryAs(Label.class).getText());
        clickOn("#cancelButton");
        // Declined: the device was not restarted, so it still answers and its row stays on.
        Thread.sleep(1000);
        assertTrue(device.on);
        assertEquals(1, findRow().getValue().getPower());

        clickOn("Restart");
        assertEquals("admin", lookup("#accountTextField").queryAs(TextField.class).getText());
        assertEquals("admin1234", lookup("#passwordPasswordField").queryAs(TextField.class).getText());
        assertTrue(lookup("#rebemberCheckBox").queryAs(CheckBox.class).isSelected());

        // A reply that is no login answer, and a status other than 200, 400 or 401 (no such
        // path: 404), each show the connection error.
        device.route("/login/login_auth.php", (params, body) -> "not json");
        clickOn("#confirmButton");
        assertAlert("Error", "Connection error.");
        device.route("/login/login_auth.php", null);
        clickOn("#confirmButton");
        assertAlert("Error", "Connection error.");
        clickOn("#cancelButton");
    }

    private void assertAlert(String header, String text) throws Exception {
        // Shown and laid out: a window just shown may not have its size yet.
        waitUntil(20, () -> lookup("#okButton").match(NodeQueryUtils.isVisible()).tryQuery().isPresent());
        assertEquals(header, lookup("#alertHeaderLabel").queryAs(Label.class).getText());
        assertEquals(text, lookup("#alertContentLabel").queryAs(Label.class).getText());
        clickOn("#okButton");
        waitUntil(3, () -> !showing("#alertContentLabel"));
    }
}
