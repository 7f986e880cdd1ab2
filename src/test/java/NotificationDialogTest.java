/*
 * Checks the dialog against the mail settings and recipients held by XDeviceMail. The fields open
 * with the device's values, and the Plain choice enables account and password. Apply stores the
 * new values on the device, and an added address reaches both the device's list and the dialog's.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import device.XDeviceMail;

/** Mail notification: the notification dialog shows, applies and adds to the device's mail settings. */
public class NotificationDialogTest extends XFinderTestBase {

    @Test
    void showsAppliesAndAddsTheDevicesMailSettings() throws Exception {
        searchAndSelectDevice();
        clickOn("#notificationButton");
        login("admin", "admin1234");
        // A non-empty list shows the settings were read from the device before any field is
        // compared.
        waitUntil(20, () -> showing("#recipientListView") && !recipients().getItems().isEmpty());

        TextField email = lookup("#emailTextField").queryAs(TextField.class);
        ChoiceBox<?> auth = lookup("#authChoiceBox").queryAs(ChoiceBox.class);
        TextField account = lookup("#accountTextField").queryAs(TextField.class);
        TextField password = lookup("#passwordField").queryAs(TextField.class);
        assertEquals(XDeviceMail.setting.get("email"), email.getText());
        assertEquals(XDeviceMail.setting.get("smtp_server"), lookup("#smtpServerTextField").queryAs(TextField.class).getText());
        assertEquals("Disable", auth.getValue());
        // With authentication set to Disable, both credential fields start greyed out.
        assertTrue(account.isDisabled() && password.isDisabled());
        assertEquals(XDeviceMail.recipients, recipients().getItems());

        clickOn(auth).clickOn("Plain");
        assertFalse(account.isDisabled() || password.isDisabled());
        // The field is cleared first because write appends to any text already there.
        interact(email::clear);
        clickOn(email).write("alerts@example.org");
        clickOn(account).write("mailer");
        clickOn(password).write("secret");
        clickOn("#applyButton");
        // The result alert's OK button appears once the device has answered, so the stored
        // settings are read only after that.
        waitUntil(10, () -> showing("#okButton"));
        assertEquals("alerts@example.org", XDeviceMail.setting.get("email"));
        assertEquals("Plain", XDeviceMail.setting.get("auth"));
        assertEquals("mailer", XDeviceMail.setting.get("account"));
        assertEquals("secret", XDeviceMail.setting.get("password"));
        clickOn("#okButton");

        // Going back to Disable greys both fields again without another Apply.
        clickOn(auth).clickOn("Disable");
        assertTrue(account.isDisabled() && password.isDisabled());

        clickOn("#addButton");
        clickOn("#mailTextField").write("ops@example.org");
        clickOn("#addMailButton");
        waitUntil(10, () -> recipients().getItems().contains("ops@example.org"));
        assertTrue(XDeviceMail.recipients.contains("ops@example.org"));
        // After a successful add, the address entry dialog is no longer showing.
        assertFalse(showing("#mailTextField"));
    }

    private ListView<?> recipients() {
        return lookup("#recipientListView").queryAs(ListView.class);
    }
}
