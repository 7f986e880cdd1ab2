/*
 * Keeps a tree table of devices in step with the static deviceList and with the pinned devices
 * read from pin.txt. setTreeTableView wires the table and reads pin.txt. After that, every change
 * to deviceList runs refreshTree, which detaches all rows and adds them again through addRow. Rows
 * are TreeItems kept in the rows map by serial and IP, so a device that comes back gets the same
 * row. Within a refresh, the first row of each serial sits under the root and the later ones nest
 * beneath it. Ticking or clearing a row's wol checkbox fires pinListener, which rebuilds
 * pinnedDeviceList and saves it, while PowerCell turns each device's power code into buttons or a
 * progress display.
 */
package lib;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import com.fasterxml.jackson.databind.JsonNode;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.layout.HBox;

import lib.dialogs.XLoginDialog;
import lib.dialogs.XWolInputDialog;
import lib.objects.XDevice;
import lib.utils.JsonUtils;

/**
 * Lists the devices found by a search, and the pinned ones of pin.txt. A device found again under
 * the same serial stands under the first row of that serial.
 */
public class XFinderTreeTableViewController implements Initializable {
    /**
     * The devices of the last search, in the order they answered.
     */
    public static ObservableList<XDevice> deviceList = FXCollections.observableArrayList();
    /**
     * Devices saved as pinned, filled from pin.txt and rebuilt by pinListener; after pinListener
     * runs it holds at most one device per serial.
     */
    private ObservableList<XDevice> pinnedDeviceList = FXCollections.observableArrayList();
    private TreeTableView<XDevice> xFinderTreeTableView;
    private XFinderStatusBar statusBar;
    private ResourceBundle bundle;
    /**
     * Follows the table selection through the listener set in setTreeTableView, though
     * setSelectedDevice can overwrite it.
     */
    private XDevice selectedDevice;
    /** Each device's row by serial and IP, kept for as long as the program runs. */
    private final Map<String, TreeItem<XDevice>> rows = new HashMap<>();

    /**
     * Shows each device's wol flag as a checkbox; a set wol flag is what pinListener treats as
     * pinned.
     */
    @FXML
    private TreeTableColumn<XDevice, Boolean> wolColumn;
    /**
     * Numeric power code of each device, drawn by PowerCell.
     */
    @FXML
    private TreeTableColumn<XDevice, Number> powerColumn;

    /**
     * A pin set or cleared on a row is written to pin.txt at once.
     */
    private final ChangeListener<Boolean> pinListener = (observable, oldValue, newValue) -> {
        // Start from the search results, then add the pinned devices whose serial the search did
        // not find, so the pin on a device that is not answering survives the rewrite. Example:
        // the search found S1 and S2, and the pinned list holds S2 and S3; shownDevices becomes
        // S1, S2 (the searched object) and S3.
        ObservableList<XDevice> shownDevices = FXCollections.observableArrayList(deviceList);
        for (XDevice pinned : pinnedDeviceList) {
            if (findBySerial(shownDevices, pinned.getSerial()) == null) {
                shownDevices.add(pinned);
            }
        }
        // Rebuild the pinned list from every shown device whose wol is set, keeping the first one
        // per serial. With S1 cleared and S2 and S3 set, the list becomes S2 and S3; clearing S3
        // then drops it from the file.
        pinnedDeviceList.clear();
        for (XDevice device : shownDevices) {
            if (device.isWol() && findBySerial(pinnedDeviceList, device.getSerial()) == null) {
                pinnedDeviceList.add(device);
            }
        }
        // The whole list is saved on each change, not just the device that was toggled.
        XFinderGlobal.savePinnedDevice(pinnedDeviceList);
    };

    /**
     * Returns the first device with an equal serial, or null; every device in the list needs a
     * non-null serial, since equals is called on it.
     */
    private static XDevice findBySerial(ObservableList<XDevice> devices, String serial) {
        for (XDevice device : devices) {
            if (device.getSerial().equals(serial)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        XFinderLogger.log(Level.FINE, XFinderTreeTableViewController.class.getName() + " Initialize XFinderTreeTableViewController...");
        // The cell value is the device's wol property itself, so a change shown in this column is
        // the same change pinListener observes.
        wolColumn.setCellValueFactory(cell -> cell.getValue().getValue().wolProperty());
        wolColumn.setCellFactory(CheckBoxTreeTableCell.forTreeTableColumn(wolColumn));
        // A fresh PowerCell per cell, since each one holds its own graphic.
        powerColumn.setCellFactory(column -> new PowerCell());
    }

    /**
     * Power 1 offers shutdown and restart, a pinned device at 0 offers Wake-on-LAN, and 2
     * (restarting), 3 (shutting down) and 4 (waking) show progress.
     */
    private class PowerCell extends TreeTableCell<XDevice, Number> {
        /**
         * Cells are reused for other rows, so text and graphic are cleared before anything is
         * drawn; empty cells and rows without a device stay blank.
         */
        @Override
        protected void updateItem(Number power, boolean empty) {
            super.updateItem(power, empty);
            setText(null);
            setGraphic(null);
            TreeTableRow<XDevice> row = getTableRow();
            if (empty || power == null || row == null || row.getItem() == null) {
                return;
            }
            XDevice device = row.getItem();
            // Power 0 on an unpinned device shows nothing. Each button builds its dialog only when
            // it is pressed, and the dialog is given the row as well as the device.
            if (power.intValue() == 0 && device.isWol()) {
                setGraphic(button("wakeOnLan", () -> new XWolInputDialog(device, row)));
            } else if (power.intValue() == 1) {
                setGraphic(new HBox(5, button("shutdown", () -> new XLoginDialog(bundle.getString("shutdown"), device, row)),
                        button("restart", () -> new XLoginDialog(bundle.getString("restart"), device, row))));
            } else if (power.intValue() >= 2 && power.intValue() <= 4) {
                ProgressIndicator progress = new ProgressIndicator();
                progress.setPrefSize(16, 16);
                setGraphic(progress);
                // Codes 2, 3 and 4 pick entries 0, 1 and 2 of the key array: power 3 gives 3 - 2 =
                // 1, the "shuttingDown" text. The bundle must be set through setResourceBundle
                // before any cell draws.
                setText(bundle.getString(new String[] {"restarting", "shuttingDown", "waking"}[power.intValue() - 2]));
            }
        }

        private Button button(String key, Runnable action) {
            // The button text is looked up in the bundle by key, so a missing key throws
            // MissingResourceException while the cell draws.
            Button button = new Button(bundle.getString(key));
            button.setStyle("-fx-padding: 1 4 1 4;");
            button.setOnAction(event -> action.run());
            return button;
        }
    }

    /**
     * Called once the view is loaded: pin.txt is read back, and the table follows deviceList from
     * then on.
     */
    public void setTreeTableView(TreeTableView<XDevice> xFinderTreeTableView) {
        this.xFinderTreeTableView = xFinderTreeTableView;
        // The root holds a device built with XDevice(true); every searched and pinned row hangs
        // below it.
        xFinderTreeTableView.setRoot(new TreeItem<>(new XDevice(true)));
        // Keeps selectedDevice equal to the selected row's device, or null when nothing is
        // selected.
        xFinderTreeTableView.getSelectionModel().selectedItemProperty().addListener((observable, oldItem, newItem) ->
                selectedDevice = newItem == null ? null : newItem.getValue());
        xFinderTreeTableView.setRowFactory(view -> {
            TreeTableRow<XDevice> row = new TreeTableRow<>();
            // A context menu is built only for rows that hold a device. XFinderMenu is given both
            // the device and the row before its handlers are set.
            row.setOnContextMenuRequested(event -> {
                if (row.getItem() != null) {
                    XFinderMenu xFinderMenu = new XFinderMenu();
                    xFinderMenu.setSelectedDevice(row.getItem());
                    xFinderMenu.setSelectedRow(row);
                    xFinderMenu.setEventHandler();
                    xFinderMenu.show(row, event.getScreenX(), event.getScreenY());
                }
            });
            return row;
        });
        // Pins are read before the listener is added and before the first refreshTree, so the very
        // first tree already lists them. Because deviceList is static, each call adds one more
        // listener to it.
        readPinnedDevice();
        deviceList.addListener((ListChangeListener<XDevice>) change -> refreshTree());
        refreshTree();
    }

    /**
     * Each line of pin.txt is one device in the JSON of XDevice.toJsonString.
     */
    private void readPinnedDevice() {
        // The path is relative, so pin.txt is looked up in the working directory; a missing file
        // means no pins.
        File pinFile = new File("pin.txt");
        if (!pinFile.exists()) {
            return;
        }
        JsonUtils jsonUtils = new JsonUtils();
        try {
            // readAllLines reads the whole file before the loop, so an IOException leaves
            // pinnedDeviceList as it was.
            for (String line : Files.readAllLines(pinFile.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonNode node = jsonUtils.parseJsonString(line);
                // path returns a missing node for an absent field, so a line without that field
                // gives an empty string, false or power 0 instead of an exception.
                XDevice device = new XDevice(node.path("wol").asBoolean(), node.path("deviceName").asText(),
                        node.path("model").asText(), node.path("ip").asText(), node.path("mac").asText(),
                        node.path("version").asText(), node.path("notification").asText(),
                        node.path("serial").asText(), node.path("httpPort").asText(),
                        node.path("httpsPort").asText(), node.path("qlink").asText(), node.path("power").asInt());
                device.setType(node.path("type").asText());
                pinnedDeviceList.add(device);
            }
        } catch (IOException e) {
            XFinderLogger.log(Level.WARNING, XFinderTreeTableViewController.class.getName() + " pin.txt not read.", e);
        }
    }

    /**
     * Rows are rebuilt from deviceList; a pinned device that is not in it stays listed, powered off
     * unless it is restarting, shutting down or waking. A device listed again (same serial and IP)
     * gets its earlier row back, which a power change under way still updates.
     */
    private void refreshTree() {
        TreeItem<XDevice> root = xFinderTreeTableView.getRoot();
        // Every row comes out first because rows are reused TreeItems, and an item added under a
        // new parent must no longer be a child of its old one.
        detachRows(root);
        // Lives for one refresh only: the first row added for each serial, under which the later
        // rows of that serial nest.
        Map<String, TreeItem<XDevice>> firstRows = new HashMap<>();
        for (XDevice device : deviceList) {
            // A searched device whose serial is pinned is shown ticked, so the pin carries over to
            // the new device object.
            if (findBySerial(pinnedDeviceList, device.getSerial()) != null) {
                device.setWol(true);
            }
            addRow(root, firstRows, device);
        }
        for (XDevice pinned : pinnedDeviceList) {
            if (findBySerial(deviceList, pinned.getSerial()) == null) {
                // The row last used for this serial and IP passes its power on. Codes 2 to 4 stay,
                // so a restart, shutdown or wake under way keeps its progress display; any other
                // code becomes 0. Example: a row at 1 whose device dropped out of the search comes
                // back at 0.
                TreeItem<XDevice> row = rows.get(rowKey(pinned));
                int power = row == null ? 0 : row.getValue().getPower();
                pinned.setPower(power >= 2 && power <= 4 ? power : 0);
                addRow(root, firstRows, pinned);
            }
        }
        if (statusBar != null) {
            // The count covers searched devices only; pinned devices added here are not counted.
            statusBar.setStatus(deviceList.size());
        }
    }

    private static String rowKey(XDevice device) {
        return device.getSerial() + "/" + device.getIp();
    }

    /** Takes every row out of the tree, the nested ones first. */
    private static void detachRows(TreeItem<XDevice> parent) {
        for (TreeItem<XDevice> item : parent.getChildren()) {
            detachRows(item);
        }
        // Clearing only the top level would leave the old children attached to a reused item.
        parent.getChildren().clear();
    }

    private void addRow(TreeItem<XDevice> root, Map<String, TreeItem<XDevice>> firstRows, XDevice device) {
        // computeIfAbsent returns the row created for this key in any earlier refresh, so the same
        // TreeItem comes back; setValue then points it at the current device object.
        TreeItem<XDevice> item = rows.computeIfAbsent(rowKey(device), key -> new TreeItem<>());
        item.setValue(device);
        TreeItem<XDevice> firstRow = firstRows.get(device.getSerial());
        // The first device of a serial goes under the root, and later ones with that serial nest
        // under it, expanded. Searched devices S1 at I1 and then S1 at I2 give one top row for I1
        // with I2 beneath it.
        if (firstRow == null) {
            firstRows.put(device.getSerial(), item);
            root.getChildren().add(item);
        } else {
            firstRow.getChildren().add(item);
            firstRow.setExpanded(true);
        }
        // Removing the listener before adding it leaves exactly one pinListener on each device,
        // however many refreshes pass. Without the removal, each refresh would add another
        // listener and one toggle would save pin.txt several times.
        device.wolProperty().removeListener(pinListener);
        device.wolProperty().addListener(pinListener);
    }

    public TreeTableView<XDevice> getXFinderTreeTableView() {
        return xFinderTreeTableView;
    }

    public XDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(XDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public XFinderStatusBar getStatusBar() {
        return statusBar;
    }

    public void setStatusBar(XFinderStatusBar statusBar) {
        this.statusBar = statusBar;
    }

    /**
     * Must be set before PowerCell draws, since every label and status text it shows comes from
     * this bundle.
     */
    public void setResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }
}
