/*
 * Controls a draggable dialog that sends a Wake-on-LAN packet to a device's MAC address through a
 * broadcast IP the user types in. If the send works, it opens a success dialog and sets power
 * status 4 on the selected tree row. It then starts a background task that polls the device's IP
 * about once a second. When the task succeeds, the status becomes 1 or 0. The caller stage,
 * selected device and selected row must be set before the header is dragged or a button is
 * pressed, since those handlers read them.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import lib.XFinderLogger;
import lib.dialogs.XWolSuccessDialog;
import lib.objects.XDevice;
import lib.utils.SlpUtils;
import lib.utils.WakeOnLanUtils;

public class XWolInputDialogController implements Initializable {

	@FXML private Label headLabel;

	@FXML private Label macLabel;

	@FXML private Label macAddrLabel;

	@FXML private TextField broadcastIpField;

	@FXML private Button confirmButton;

	@FXML private Button cancelButton;

	@FXML private ToolBar wolInputDialogHeader;

	private double initX, initY;
	private Stage caller;

	private StackPane powerStackPane;
	private HBox powerOnHBox = null, powerOffHBox = null;
	private VBox bootingProgressVBox = null;

	/**
	 * setSelectedRow ignores null, so this keeps the last non-null row. A successful confirm reads
	 * it, so it must have been set by then.
	 */
	private TreeTableRow selectedRow = null;
	private XDevice selectedDevice;
	private String selectedMac = "";
	private String selectedIp;

	public XWolInputDialogController() {
		/* Do nothing. */
	}

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	/**
	 * Copies the device's IP and MAC. The IP is what the probe task polls, while the packet itself
	 * uses the MAC shown in macAddrLabel.
	 */
	public void setSelectedDevice(XDevice selectedDevice) {
		this.selectedDevice = selectedDevice;
		this.selectedIp = selectedDevice.getIp();
		this.selectedMac = selectedDevice.getMac();
	}

	public void setSelectedRow(TreeTableRow selectedRow) {
		if(selectedRow != null) {
			this.selectedRow = selectedRow;
		}
	}

	/**
	 * Chooses which devices get the status from the shape of the tree. For a leaf under a non-root
	 * parent, the parent and all its children change, so a parent with 3 children gets 4 setPower
	 * calls. For a leaf directly under the root, only that leaf changes. For a non-leaf, the item
	 * and all its children change.
	 */
	private void setPowerStatus(XDevice device, TreeItem item, int powerStatus) {
		XDevice currentDevice = null;
		ObservableList<TreeItem> childrenList = FXCollections.observableArrayList();

		if(item.isLeaf()) {
			TreeItem parentTreeItem = item.getParent();
			currentDevice = (XDevice) parentTreeItem.getValue();
			if(!currentDevice.isRoot()) {
				childrenList = parentTreeItem.getChildren();
			} else {
				childrenList.add(item);
			}
		} else {
			currentDevice = (XDevice) item.getValue();
			childrenList = item.getChildren();
		}

		// The root device never gets a power status. Only the devices in childrenList do.
		if(!currentDevice.isRoot()) {
			XFinderLogger.log(Level.FINE, XWolInputDialogController.class.getName() + " Change " + currentDevice + " to power status " + Integer.toString(powerStatus));
			currentDevice.setPower(powerStatus);
		}

		for(TreeItem childItem: childrenList) {
			currentDevice = (XDevice) childItem.getValue();
			XFinderLogger.log(Level.FINE, XWolInputDialogController.class.getName() + " Change " + currentDevice + " to power status " + Integer.toString(powerStatus));
			currentDevice.setPower(powerStatus);
		}
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		XFinderLogger.log(Level.FINE, XWolInputDialogController.class.getName() + " Initailize WolInput dialog...");

		/* Initialize dialog header constituents. */
		wolInputDialogHeader.setOnMousePressed(e -> {
			/* Record a delta distance for the drag and drop operation. */
			initX = e.getScreenX() - caller.getX();
			initY = e.getScreenY() - caller.getY();
		});

		// Keeps the grabbed point under the pointer. Pressing at screen x 500 with the stage at
		// 400 stores 100, and dragging to 650 then moves the stage to 550.
		wolInputDialogHeader.setOnMouseDragged(e -> {
			caller.setX(e.getScreenX() - initX);
			caller.setY(e.getScreenY() - initY);
		});

		initialDialog();
	}

	// Initialize WolInput Dialog
	private void initialDialog() {

		String IP_ADDR_REGEX =
				"^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";


		headLabel.setText("Wake-on-LAN allows a shut down server to be turned\non remotely.");
		// Reads selectedMac when initialize runs. If setSelectedDevice has not been called by
		// then, the label shows the empty default, and that label text is what confirm sends.
		macAddrLabel.setText(selectedMac);

		/* Add change listener to track whether input veracity. */
		broadcastIpField.textProperty().addListener((ObservableValue<? extends String> ov, String oldValue, String newValue) -> {
			// Each edit checks the whole text again. Confirm stays disabled, with an orange
			// border, until the text is a full dotted IPv4 address.
			if(!broadcastIpField.getText().matches(IP_ADDR_REGEX)) {
				broadcastIpField.setStyle("-fx-text-box-border: #ff6130");
				confirmButton.setDisable(true);
			} else {
				broadcastIpField.setStyle("-fx-text-box-border: #cfcfcf");
				confirmButton.setDisable(false);
			}
		});
	}

	@FXML
	protected void pressConfirmButton(Event event) {
		// Created outside the task so the background probe can capture it.
		SlpUtils slpUtils = new SlpUtils();

		// On a false result, it only prints a message. No status changes, and the dialog still
		// closes below.
		if(new WakeOnLanUtils(broadcastIpField.getText(), macAddrLabel.getText()).sendPacket()) {
			/* If WakeOnLan is success, open a WolSuccess dialog. */
			new XWolSuccessDialog();

			XDevice device = (XDevice) selectedRow.getItem();
			TreeItem deviceTreeItem = selectedRow.getTreeItem();

			// Status 4 is set at once. When the task completes normally, status 1 replaces it if the
			// device answered, and status 0 if it did not.
			setPowerStatus(device, deviceTreeItem, 4);

			final Task<Boolean> wolTask = new Task<Boolean>() {
				{
					// onSucceeded runs on the FX thread, also when call returns false after the
					// timeout. An exception or a cancellation leaves status 4 in place.
					setOnSucceeded(successEvent -> {
						setPowerStatus(device, deviceTreeItem, getValue() ? 1 : 0);
					});

					setOnFailed(eventHandler -> {
						XFinderLogger.log(Level.SEVERE, XWolInputDialogController.class.getName() + " WakeOnLanTask task failed.", getException());
					});
				}

				@Override
				protected Boolean call() throws Exception {
					int secs = 0;
					boolean isBooted = false;

					// Waits 2 s before the first probe so the device has time to start.
					Thread.sleep(2000);
					/* Try QSAN devices discovery. */
					while (true) {
						// Stops after 600 rounds. Each round sleeps 1 s plus the probe time, so
						// giving up takes at least about 602 s. A cancellation also ends the loop
						// with false.
						if(isCancelled() || secs >= 600) {
							break;
						}
						System.out.print(selectedIp + " isQsanDevicePowerOn? ");
						System.out.println(slpUtils.isQsanDevicePowerOn(selectedIp));

						if(slpUtils.isQsanDevicePowerOn(selectedIp)) {
							isBooted = true;
							break;
						}

						/* Wait a second before probing again. */
						try {
							// An interrupted sleep is swallowed. A cancellation is still seen at
							// the top of the next round.
							Thread.sleep(1000);
						} catch (Exception ignored) { }

						secs++;
					}
					return isBooted;
				}
			};

			/* Start a WOL thread to probe status for us... */
			Thread thread = new Thread(wolTask);
			// As a daemon, the probe thread does not keep the JVM running if the application exits
			// first.
			thread.setDaemon(true);
			thread.start();
		} else {
			System.out.println("Wake-on-Lan failed.");
		}

		// Closes the dialog right away, whatever the result. The probe task keeps running and
		// updates the tree later.
		caller.close();
	}

	@FXML
	protected void pressCancelButton(ActionEvent e) {
		caller.close();
	}
}
