/*
 * Each test opens one tab of the device's system dialog after a login: name and time zone,
 * gateway, password, or firmware. It applies a change and waits until the device holds it, and
 * some tests reopen the dialog to see the new value read back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableRow;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import device.XDeviceStub;
import lib.XFinderGlobal;

/**
 * Device name and time, network, password and firmware: each tab opened through the login, a
 * change applied, and the device holding it. A second opening for the device reuses its window, on
 * the tab asked for.
 */
public class SystemDialogTest extends XFinderTestBase {

    /** The program starts once for the class, as its system windows stay cached; later tests show it again. */
    @Override
    public void start(Stage stage) throws Exception {
        // A non-null mainCaller means an earlier test already started the program, so only the
        // device is started and the main window is shown again.
        if (XFinderGlobal.mainCaller == null) {
            super.start(stage);
        } else {
            device = XDeviceStub.start();
            XFinderGlobal.mainCaller.show();
        }
    }

    @Test
    public void nameAndTimeZoneAreAppliedToTheDevice() throws Exception {
        open(null, "systemInfo");
        assertEquals(device.name, text("#nameTextField"));
        // Ctrl+A selects the current name so that typing replaces it.
        clickOn("#nameTextField").push(KeyCode.CONTROL, KeyCode.A).write("Archive07");
        interact(() -> lookup("#timeZoneComboBox").queryAs(ComboBox.class).setValue("Asia/Taipei"));
        clickOn("#applyInfoButton");
        waitUntil(10, () -> device.name.equals("Archive07"));

        clickOn("#closeButton");
        // Reopening must show the name and zone just applied.
        open(null, "systemInfo");
        assertEquals("Archive07", text("#nameTextField"));
        assertEquals("Asia/Taipei", lookup("#timeZoneComboBox").queryAs(ComboBox.class).getValue());
        clickOn("#closeButton");
    }

    @Test
    public void gatewayIsAppliedToTheDevice() throws Exception {
        open("Network Setting", "network");
        assertEquals(device.ip, text("#addressTextField"));
        assertEquals("Static", lookup("#networkTypeChoiceBox").queryAs(ChoiceBox.class).getValue());
        clickOn("#gatewayTextField").push(KeyCode.CONTROL, KeyCode.A).write("10.0.0.254");
        clickOn("#applyNetworkButton");
        waitUntil(10, () -> text("#messageLabel").equals("The settings are applied."));

        clickOn("#closeButton");
        open("Network Setting", "network");
        assertEquals("10.0.0.254", text("#gatewayTextField"));
        clickOn("#closeButton");
    }

    @Test
    public void newPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        String old = device.password;
        open("Change Password", "password");
        clickOn("#oldPasswordField").write(old);
        clickOn("#newPasswordField").write("secret99");
        clickOn("#confirmPasswordField").write("secret99");
        clickOn("#applyPasswordButton");
        waitUntil(10, () -> device.password.equals("secret99"));
        clickOn("#closeButton");

        rightClickOn(deviceRow()).clickOn("Change Password");
        // The old password must now be refused; after the alert, the password field is retyped
        // with the new one and Enter confirms the same login dialog.
        login("admin", old);
        waitUntil(10, () -> showing("#alertContentLabel"));
        assertEquals("Login failed.", text("#alertContentLabel"));
        clickOn("#okButton");
        clickOn("#passwordPasswordField").push(KeyCode.CONTROL, KeyCode.A).write("secret99").push(KeyCode.ENTER);
        waitUntil(15, this::loaded);
        clickOn("#closeButton");
    }

    @Test
    public void firmwareFileIsSentAndTheDeviceRunsIt() throws Exception {
        open("Upgrade Firmware", "upgrade");
        assertEquals(device.version, text("#firmwareVersionLabel"));
        // After the upgrade the device must report 3.0.0, the version in the file name; the four
        // bytes are only something to send.
        File image = new File("XS1200-3.0.0.bin");
        Files.write(image.toPath(), new byte[] {1, 2, 3, 4});
        image.deleteOnExit();
        // The file chooser is the platform's own dialog: the test hands in what it would pick.
        interact(() -> XFinderGlobal.allSystemDialogController.get(device.serial).setFirmwareFile(image));
        clickOn("#upgradeButton");
        waitUntil(10, () -> device.version.equals("3.0.0"));
        assertEquals("3.0.0", text("#firmwareVersionLabel"));
        assertEquals("Firmware 3.0.0 installed.", text("#messageLabel"));
        clickOn("#closeButton");
    }

    /** Opens the dialog from the row's menu item, or from the System button when it is null. */
    private void open(String menuItem, String tab) throws Exception {
        searchAndSelectDevice();
        if (menuItem == null) {
            clickOn("#systemButton");
        } else {
            rightClickOn(deviceRow()).clickOn(menuItem);
        }
        login("admin", device.password);
        waitUntil(15, this::loaded);
        // The selected tab is identified by its id, matching the tab name each test passes.
        assertEquals(tab, lookup("#systemTabPane").queryAs(TabPane.class).getSelectionModel().getSelectedItem().getId());
    }

    private boolean loaded() {
        // The progress bar lookup may find bars in windows already closed, so only bars in a
        // showing window count as still loading.
        return showing("#systemTabPane") && lookup("#progressBar").queryAll().stream()
                .noneMatch(node -> node.getScene().getWindow().isShowing());
    }

    private TreeTableRow<?> deviceRow() {
        // The cell whose tree item is the device's row is the one right-clicked for its menu.
        return lookup(".tree-table-row-cell").match(node -> ((TreeTableRow<?>) node).getTreeItem() == findRow())
                .queryAs(TreeTableRow.class);
    }

    private String text(String query) {
        javafx.scene.Node node = lookup(query).query();
        // Labels and text fields are both read here; any other node type fails the cast.
        return node instanceof Label ? ((Label) node).getText() : ((TextField) node).getText();
    }
}
