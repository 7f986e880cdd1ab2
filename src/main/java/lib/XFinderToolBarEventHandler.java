/*
 * Turns a click on a tool bar control into an action by comparing the control's text with
 * localized bundle strings. Search clears the shared device list and the selection, shows a
 * waiting dialog and starts a device search given the tree table, that dialog and the status bar.
 * About and Language open their dialogs. Any other control needs a selected device and opens a
 * login dialog for it, or shows an information alert when none is selected.
 */
package lib;

import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import lib.dialogs.XAboutDialog;
import lib.dialogs.XAlertDialog;
import lib.dialogs.XLanguageDialog;
import lib.dialogs.XLoginDialog;
import lib.dialogs.XWaitingDialog;
import lib.objects.XDevice;
import lib.utils.SlpUtils;

class XFinderToolBarEventHandler implements EventHandler<MouseEvent> {
    private String action;
    private Stage mainCaller;
    private TreeTableView xTreeTableView;
    private Button xFinderToolBarButton;
    private Hyperlink xFinderToolBarHyperlink;
    private XDevice selectedDevice = null;
    private XWaitingDialog xWaitingDialog;
    private XFinderTreeTableViewController tableViewController;
    private ResourceBundle bundle = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE,
            new XFinderGlobal.UTF8Control());

    public XFinderToolBarEventHandler(Stage mainCaller, XFinderTreeTableViewController tableViewController,
                                      Button xFinderToolBarButton) {
        this.mainCaller = mainCaller;
        this.xFinderToolBarButton = xFinderToolBarButton;
        this.tableViewController = tableViewController;
    }

    public void setHyperlink(Hyperlink xFinderToolBarHyperlink) {
        this.xFinderToolBarHyperlink = xFinderToolBarHyperlink;
    }

    @Override
    public void handle(MouseEvent mouseEvent) {
        // The button takes precedence; the two hyperlink handlers are built with a null button, so
        // they fall through to the hyperlink text.
        if (xFinderToolBarButton != null) {
            action = xFinderToolBarButton.getText();
        } else if (xFinderToolBarHyperlink != null) {
            action = xFinderToolBarHyperlink.getText();
        }
        XFinderLogger.log(Level.FINE, XFinderToolBarController.class.getName() + " Select tool bar action: " + action);
        // Read before branching, so the device-action branch sees the selection as it stood at the
        // moment of the click.
        selectedDevice = tableViewController.getSelectedDevice();
        if (action.equals(bundle.getString("search"))) {
            xTreeTableView = tableViewController.getXFinderTreeTableView();
            // This is a static field of the tree table controller, also read by the menu handler's
            // IP/MAC constructor, so every reader sees the list emptied before new results arrive.
            XFinderTreeTableViewController.deviceList.clear();
            tableViewController.setSelectedDevice(null);
            xWaitingDialog = new XWaitingDialog();
            xWaitingDialog.setDialogPosToMain();
            xWaitingDialog.getDialogStage().show();
            SlpUtils searchDevices = new SlpUtils(xTreeTableView, xWaitingDialog, tableViewController.getStatusBar());
            searchDevices.searchQsanDevice();
        } else if (action.equals(bundle.getString("about"))) {
            new XAboutDialog();
        } else if (action.equals(bundle.getString("language"))) {
            new XLanguageDialog(this.mainCaller);
        } else if (mouseEvent.getEventType() == MouseEvent.MOUSE_CLICKED) {
            if (selectedDevice == null) {
                XAlertDialog xAlertDialog = new XAlertDialog(Alert.AlertType.INFORMATION,
                        bundle.getString("alertSelectDevice"));
                xAlertDialog.setDialogPosToMain();
                xAlertDialog.getDialogStage().show();
            } else {
                new XLoginDialog(action, selectedDevice, null);
            }
        }
    }
}
