/*
 * Context menu for a device row, holding six localized items split into groups by two separators.
 * The owner sets the device and row, then calls setEventHandler, which gives each item its own
 * XFinderMenuEventHandler. That handler decides from the item's text what to open.
 */
package lib;

import java.util.ResourceBundle;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TreeTableRow;

import lib.objects.XDevice;

public class XFinderMenu extends ContextMenu {
    /**
     * Read only by setEventHandler, so changing it afterwards does not reach handlers already
     * built.
     */
    private XDevice selectedDevice;
    private TreeTableRow selectedRow;
    private MenuItem nameSettingMenuItem;
    private MenuItem networkSettingMenuItem;
    private MenuItem passwordMenuItem;
    private MenuItem upgradeMenuItem;
    private MenuItem notificationMenuItem;
    private MenuItem monitorMenuItem;
    private SeparatorMenuItem separator1 = new SeparatorMenuItem();
    private SeparatorMenuItem separator2 = new SeparatorMenuItem();

    public XFinderMenu() {
        // Item labels come from the locale chosen at startup, so their text is also the action
        // name the handlers pass on.
        ResourceBundle bundle = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

        nameSettingMenuItem = new MenuItem(bundle.getString("deviceNameSetting"));
        networkSettingMenuItem = new MenuItem(bundle.getString("networkSetting"));
        passwordMenuItem = new MenuItem(bundle.getString("changePassword"));
        upgradeMenuItem = new MenuItem(bundle.getString("upgradeFirmware"));
        notificationMenuItem = new MenuItem(bundle.getString("notification"));
        monitorMenuItem = new MenuItem(bundle.getString("monitor"));

        // Item order: four settings items, a separator, notification, a separator, then monitor.
        getItems().addAll(nameSettingMenuItem, networkSettingMenuItem, passwordMenuItem, upgradeMenuItem,
                separator1, notificationMenuItem, separator2, monitorMenuItem);
    }

    public void setSelectedDevice(XDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public void setSelectedRow(TreeTableRow selectedRow) {
        this.selectedRow = selectedRow;
    }

    /**
     * Call this after setSelectedDevice and setSelectedRow, because each handler copies both
     * values when it is created. Calling it again replaces all six handlers with ones that hold
     * the current values.
     */
    public void setEventHandler() {
        XFinderMenuEventHandler eventHandler =
                new XFinderMenuEventHandler(selectedDevice, selectedRow, nameSettingMenuItem);
        nameSettingMenuItem.setOnAction(eventHandler);
        eventHandler = new XFinderMenuEventHandler(selectedDevice, selectedRow, networkSettingMenuItem);
        networkSettingMenuItem.setOnAction(eventHandler);
        eventHandler = new XFinderMenuEventHandler(selectedDevice, selectedRow, passwordMenuItem);
        passwordMenuItem.setOnAction(eventHandler);
        eventHandler = new XFinderMenuEventHandler(selectedDevice, selectedRow, upgradeMenuItem);
        upgradeMenuItem.setOnAction(eventHandler);
        eventHandler = new XFinderMenuEventHandler(selectedDevice, selectedRow, notificationMenuItem);
        notificationMenuItem.setOnAction(eventHandler);
        eventHandler = new XFinderMenuEventHandler(selectedDevice, selectedRow, monitorMenuItem);
        monitorMenuItem.setOnAction(eventHandler);
    }
}
