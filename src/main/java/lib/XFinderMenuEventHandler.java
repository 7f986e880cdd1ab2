/*
 * Handles a click on a device menu item by opening a login dialog for that device, with the item's
 * text as the requested action.
 */
package lib;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeTableRow;

import lib.dialogs.XLoginDialog;
import lib.objects.XDevice;

class XFinderMenuEventHandler implements EventHandler<ActionEvent> {
    private String selectedIp;
    private String selectedMac;
    private XDevice selectedDevice;
    private TreeTableRow selectedRow;
    private MenuItem xFinderMenuItem;

    public XFinderMenuEventHandler(XDevice selectedDevice, TreeTableRow selectedRow, MenuItem xFinderMenuItem) {
        this.selectedDevice = selectedDevice;
        this.selectedRow = selectedRow;
        this.xFinderMenuItem = xFinderMenuItem;
    }

    /**
     * This constructor takes the listed device at that IP and MAC; selectedRow stays null.
     */
    public XFinderMenuEventHandler(String selectedIp, String selectedMac, MenuItem xFinderMenuItem) {
        this.selectedIp = selectedIp;
        this.selectedMac = selectedMac;
        this.xFinderMenuItem = xFinderMenuItem;
        // If several listed devices match, the last one wins; with no match, selectedDevice stays
        // null.
        for (XDevice device : XFinderTreeTableViewController.deviceList) {
            if (device.getIp().equals(selectedIp) && device.getMac().equals(selectedMac)) {
                this.selectedDevice = device;
            }
        }
    }

    @Override
    public void handle(ActionEvent actionEvent) {
        System.out.println(actionEvent);
        String selectedAction = xFinderMenuItem.getText();
        System.out.println("Select menu action: " + selectedAction);
        // Items whose text is exactly Wake-on-LAN or Shutdown open nothing; the comparison is with
        // those literal English strings, not with bundle text.
        if (!selectedAction.equals("Wake-on-LAN") && !selectedAction.equals("Shutdown")) {
            // The dialog gets null as the row when the handler was built from an IP and a MAC.
            new XLoginDialog(selectedAction, selectedDevice, selectedRow);
        }
    }
}
