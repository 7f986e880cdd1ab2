/*
 * Shows and edits a device's system settings on four tabs: name and clock, network interfaces,
 * password, and firmware. initialize binds field enabling to the NTP and DHCP choices, picks the
 * start tab, clears the firmware file and starts refreshSystemDialogInfo. That background task
 * makes three reads and shows the window only when all of them succeed. The network list and
 * firmware version it reads stay in fields that the network tab and its apply button use
 * afterwards. Each apply button builds a JSON op and sends it through post, send and start, which
 * run the request on a daemon thread behind the waiting dialog and report on messageLabel. caller,
 * waitingDialog, loginSession, selectedIp and startTab must be set before initialize runs.
 */
package lib.dialogs.controllers;

import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.logging.Level;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javafx.beans.binding.BooleanBinding;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import lib.XFinderLogger;
import lib.dialogs.XAlertDialog;
import lib.dialogs.XWaitingDialog;
import lib.manager.DataManager;
import lib.objects.XLoginSession;
import lib.objects.XSystem;
import lib.utils.HttpUtils;
import lib.utils.JsonUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Controller of the system dialog: the device's name and clock, its network, its password and its
 * firmware, each on a tab. The device's data is read with the waiting dialog showing; then the
 * dialog shows on the start tab.
 */
public class XSystemDialogController implements Initializable {
	private static final String SYSTEM_URL = "/app/Settings/backend/System.php";
	private static final String FIRMWARE_URL = "/app/Settings/backend/Firmware.php";

	@FXML private ToolBar systemDialogHeader;
	@FXML private TabPane systemTabPane;
	@FXML private TextField nameTextField;
	@FXML private DatePicker datePicker;
	@FXML private TextField timeTextField;
	@FXML private ComboBox<String> timeZoneComboBox;
	@FXML private CheckBox ntpCheckBox;
	@FXML private TextField ntpServerTextField;
	@FXML private ChoiceBox<String> interfaceChoiceBox;
	@FXML private ChoiceBox<String> networkTypeChoiceBox;
	@FXML private TextField addressTextField;
	@FXML private TextField maskTextField;
	@FXML private TextField gatewayTextField;
	@FXML private PasswordField oldPasswordField;
	@FXML private PasswordField newPasswordField;
	@FXML private PasswordField confirmPasswordField;
	@FXML private Label firmwareVersionLabel;
	@FXML private Label firmwareFileLabel;
	@FXML private Button upgradeButton;
	@FXML private Label messageLabel;

	private Stage caller;
	private XWaitingDialog waitingDialog;
	private String selectedIp;
	private String selectedSerial;
	private String startTab;
	private XLoginSession loginSession;
	private ResourceBundle bundle;
	/**
	 * Offset of the press point from the window's corner, carried from the header's press event to
	 * its drag events.
	 */
	private double initX, initY;
	private final JsonUtils jsonUtils = new JsonUtils();
	/**
	 * One entry per interface in the order the device sent them, so an index in interfaceChoiceBox
	 * is an index into this list; each refresh replaces it.
	 */
	private List<XSystem.Network> networks = new ArrayList<>();
	private String firmwareVersion;
	/**
	 * Null while no file is picked; setFirmwareFile keeps the Upgrade button disabled for as long
	 * as this is null.
	 */
	private File firmwareFile;

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	public Stage getCaller() {
		return caller;
	}

	public void setWaitingDialog(XWaitingDialog waitingDialog) {
		this.waitingDialog = waitingDialog;
	}

	public void setSelectedIp(String selectedIp) {
		this.selectedIp = selectedIp;
	}

	public void setSelectedSerial(String selectedSerial) {
		this.selectedSerial = selectedSerial;
	}

	public void setStartTab(String startTab) {
		this.startTab = startTab;
	}

	public void setLoginSession(XLoginSession loginSession) {
		this.loginSession = loginSession;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		bundle = resources;

		systemDialogHeader.setOnMousePressed((MouseEvent event) -> {
			initX = event.getScreenX() - caller.getX();
			initY = event.getScreenY() - caller.getY();
		});
		systemDialogHeader.setOnMouseDragged((MouseEvent event) -> {
			caller.setX(event.getScreenX() - initX);
			caller.setY(event.getScreenY() - initY);
		});

		// The TreeSet sorts the zone ids alphabetically before they fill the combo box.
		timeZoneComboBox.getItems().setAll(new TreeSet<>(ZoneId.getAvailableZoneIds()));
		// While NTP is on, the manual date and time are disabled and only the server field is
		// open; turning it off flips all three.
		datePicker.disableProperty().bind(ntpCheckBox.selectedProperty());
		timeTextField.disableProperty().bind(ntpCheckBox.selectedProperty());
		ntpServerTextField.disableProperty().bind(ntpCheckBox.selectedProperty().not());

		networkTypeChoiceBox.getItems().setAll("Static", "DHCP");
		// Any value other than DHCP, including no value, leaves the static address fields open.
		BooleanBinding dhcp = networkTypeChoiceBox.valueProperty().isEqualTo("DHCP");
		addressTextField.disableProperty().bind(dhcp);
		maskTextField.disableProperty().bind(dhcp);
		gatewayTextField.disableProperty().bind(dhcp);
		// Choosing an interface fills the fields from the cached list; clearing the items moves
		// the index to -1, which showNetwork ignores.
		interfaceChoiceBox.getSelectionModel().selectedIndexProperty().addListener(
				(observable, oldIndex, index) -> showNetwork(index.intValue()));
		// Switching tabs clears the message, so the result of one tab's action does not show on
		// another tab.
		systemTabPane.getSelectionModel().selectedItemProperty().addListener(
				(observable, oldTab, tab) -> messageLabel.setText(""));

		// The tab and the firmware state are set before the read, because the read's task may show
		// the window as soon as it succeeds.
		initialStartTab(startTab);
		initialFirmwareStatus();
		refreshSystemDialogInfo();
	}

	/**
	 * Selects the tab whose fx:id is given: systemInfo, network, password or upgrade.
	 */
	public void initialStartTab(String startTab) {
		for (Tab tab : systemTabPane.getTabs()) {
			// A start tab that matches no id leaves the selection as it was.
			if (tab.getId().equals(startTab)) {
				systemTabPane.getSelectionModel().select(tab);
			}
		}
		// Cleared here as well, because the tab listener fires only when the selection actually
		// changes.
		messageLabel.setText("");
	}

	/**
	 * The upgrade tab starts with no file picked; refreshSystemDialogInfo reads the running
	 * version.
	 */
	public void initialFirmwareStatus() {
		setFirmwareFile(null);
	}

	/**
	 * Reads the device's name and clock, its network and its firmware version with the waiting
	 * dialog showing, then shows the dialog.
	 */
	public void refreshSystemDialogInfo() {
		DataManager manager = new DataManager(loginSession, selectedIp);
		Task<XSystem> task = new Task<XSystem>() {
			@Override
			protected XSystem call() {
				// The three reads run one after another on the task's thread; read throws on any
				// reply without success, which fails the whole task, so the window never shows
				// half filled.
				networks = jsonUtils.parseJsonStringToList(read(manager, SYSTEM_URL, "get_network").toString(), XSystem.Network.class);
				firmwareVersion = read(manager, FIRMWARE_URL, "get_status").path("version").asText();
				XSystem.Info info = jsonUtils.parseJsonString(read(manager, SYSTEM_URL, "get_info").toString(), XSystem.Info.class);
				return new XSystem.Builder().info(info).sync(info.getNtpChecked(), info.getNtpServer()).build();
			}
		};
		task.setOnSucceeded(event -> {
			showInfo(task.getValue().xInfo);
			interfaceChoiceBox.getItems().clear();
			networks.forEach(network -> interfaceChoiceBox.getItems().add(network.getName()));
			// Selecting index 0 fires the interface listener, which fills the network fields for
			// the first interface.
			interfaceChoiceBox.getSelectionModel().select(0);
			firmwareVersionLabel.setText(firmwareVersion);
			waitingDialog.getDialogStage().close();
			// The window shows only here; the failure handler closes it and shows the error over
			// the main window instead.
			caller.show();
		});
		task.setOnFailed(event -> {
			XFinderLogger.log(Level.WARNING, getClass().getName() + " Reading " + selectedSerial + " failed.", task.getException());
			waitingDialog.getDialogStage().close();
			caller.close();
			XAlertDialog alert = new XAlertDialog(Alert.AlertType.ERROR, bundle.getString("connectionError"));
			alert.setDialogPosToMain();
			alert.getDialogStage().show();
		});
		start(task);
	}

	private JsonNode read(DataManager manager, String path, String op) {
		JsonNode reply = jsonUtils.parseJsonString(
				manager.sendRequest("GET", path, manager.genRequestBody("{\"op\":\"" + op + "\"}")).getResponseContent());
		// A reply that does not parse is an empty object, so it throws here as well; msg is the
		// device's own text, or empty if the key is absent.
		if (!reply.path("success").asBoolean()) {
			throw new IllegalStateException(path + " " + op + ": " + reply.path("msg").asText());
		}
		// get, unlike path, returns null when the data key is missing.
		return reply.get("data");
	}

	private void showInfo(XSystem.Info info) {
		nameTextField.setText(info.getName());
		datePicker.setValue(info.getDate().getValue());
		timeTextField.setText(info.getHour() + ":" + info.getMinute() + ":" + info.getSecond());
		timeZoneComboBox.setValue(info.getTimeZone());
		ntpCheckBox.setSelected(info.isSync());
		ntpServerTextField.setText(info.getNtpServer());
	}

	private void showNetwork(int index) {
		// Guards the -1 index that the listener receives while the interface list is cleared.
		if (index >= 0) {
			XSystem.Network network = networks.get(index);
			networkTypeChoiceBox.setValue(network.getType());
			addressTextField.setText(network.getAddress());
			maskTextField.setText(network.getMask());
			gatewayTextField.setText(network.getGateway());
		}
	}

	@FXML
	protected void pressApplyInfoButton(ActionEvent event) {
		LocalDate date = datePicker.getValue();
		// Appending two colons ensures split yields at least three parts: "12:30:05" gives 12, 30,
		// 05 (plus two empty parts), and "12" gives 12 with an empty minute and second.
		String[] time = (timeTextField.getText() + "::").split(":", -1);
		XSystem.Info info = new XSystem.Builder()
				.name(nameTextField.getText())
				.date(String.valueOf(date.getYear()), String.valueOf(date.getMonthValue()), String.valueOf(date.getDayOfMonth()))
				.time(time[0].trim(), time[1].trim(), time[2].trim())
				.timeZone(timeZoneComboBox.getValue())
				.sync(ntpCheckBox.isSelected() ? "on" : "off", ntpServerTextField.getText())
				.build().xInfo;
		// The keys are the device's names for the fields, such as min and sec; genRequestBody
		// turns each key into one form field.
		ObjectNode json = JsonNodeFactory.instance.objectNode()
				.put("op", "set_info")
				.put("name", info.getName())
				.put("year", info.getYear()).put("month", info.getMonth()).put("day", info.getDay())
				.put("hour", info.getHour()).put("min", info.getMinute()).put("sec", info.getSecond())
				.put("time_zone", info.getTimeZone())
				.put("ntp_checked", info.getNtpChecked())
				.put("ntp_server", info.getNtpServer());
		post(SYSTEM_URL, json, reply -> messageLabel.setText(bundle.getString("systemApplied")));
	}

	@FXML
	protected void pressApplyNetworkButton(ActionEvent event) {
		// The edits are written into the cached entry before the post, so they stay when switching
		// interfaces whether or not the device accepts them.
		XSystem.Network network = networks.get(interfaceChoiceBox.getSelectionModel().getSelectedIndex());
		network.setType(networkTypeChoiceBox.getValue());
		network.setAddress(addressTextField.getText());
		network.setMask(maskTextField.getText());
		network.setGateway(gatewayTextField.getText());
		ObjectNode json = JsonNodeFactory.instance.objectNode()
				.put("op", "set_network")
				.put("id", network.getId())
				.put("name", network.getName())
				.put("type", network.getType())
				.put("address", network.getAddress())
				.put("mask", network.getMask())
				.put("gateway", network.getGateway());
		post(SYSTEM_URL, json, reply -> messageLabel.setText(bundle.getString("systemApplied")));
	}

	@FXML
	protected void pressApplyPasswordButton(ActionEvent event) {
		String newPassword = newPasswordField.getText();
		// A mismatch stops before any request, so nothing is sent to the device.
		if (!newPassword.equals(confirmPasswordField.getText())) {
			messageLabel.setText(bundle.getString("systemPasswordMismatch"));
			return;
		}
		ObjectNode json = JsonNodeFactory.instance.objectNode()
				.put("op", "set_password")
				.put("old_password", oldPasswordField.getText())
				.put("new_password", newPassword);
		post(SYSTEM_URL, json, reply -> {
			// A remembered login fills the password the device now takes.
			if (loginSession.getPassword() != null) {
				loginSession.setPassword(newPassword);
			}
			oldPasswordField.clear();
			newPasswordField.clear();
			confirmPasswordField.clear();
			messageLabel.setText(bundle.getString("systemPasswordChanged"));
		});
	}

	@FXML
	protected void pressBrowseButton(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(bundle.getString("upgradeFirmware"));
		// A cancelled chooser returns null, which keeps the file already picked.
		File file = fileChooser.showOpenDialog(caller);
		if (file != null) {
			setFirmwareFile(file);
		}
	}

	/**
	 * The firmware file that Upgrade sends, as the Browse button's file chooser picks it.
	 */
	public void setFirmwareFile(File file) {
		firmwareFile = file;
		firmwareFileLabel.setText(file == null ? bundle.getString("systemNoFile") : file.getName());
		upgradeButton.setDisable(file == null);
	}

	@FXML
	protected void pressUpgradeButton(ActionEvent event) {
		// The file goes as a single part named file; Upgrade is enabled only while firmwareFile is
		// set, so the file is present when this runs.
		MultipartBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", firmwareFile.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), firmwareFile))
				.build();
		// This DataManager is made only for its cookie headers, because the upload goes through
		// HttpUtils directly, with op in the query string rather than a form field.
		DataManager manager = new DataManager(loginSession, selectedIp);
		send(() -> new HttpUtils().sendMultipartReuest(selectedIp, loginSession.getHttpPort(),
				FIRMWARE_URL + "?op=upload", manager.getRequestHeaders(), body), reply -> {
			// On success the picked file is cleared, which disables Upgrade, and the label takes
			// the version that the reply reports.
			initialFirmwareStatus();
			firmwareVersionLabel.setText(reply.path("data").path("version").asText());
			messageLabel.setText(reply.path("msg").asText());
		});
	}

	@FXML
	protected void pressCloseButton(ActionEvent event) {
		caller.close();
	}

	private void post(String path, ObjectNode json, Consumer<JsonNode> done) {
		DataManager manager = new DataManager(loginSession, selectedIp);
		// genRequestBody parses json.toString back into fields, so each key of the ObjectNode
		// becomes one form field.
		send(() -> manager.sendRequest("POST", path, manager.genRequestBody(json.toString())), done);
	}

	/**
	 * Sends one request off the JavaFX thread with the waiting dialog showing. A reply that
	 * succeeds goes to done; otherwise the device's message is shown.
	 */
	private void send(Callable<HttpUtils.HttpResponse> request, Consumer<JsonNode> done) {
		Task<JsonNode> task = new Task<JsonNode>() {
			@Override
			protected JsonNode call() throws Exception {
				// An unparsable reply becomes an empty object, so success reads false below and
				// messageLabel is set to empty text.
				return jsonUtils.parseJsonString(request.call().getResponseContent());
			}
		};
		task.setOnSucceeded(event -> {
			waitingDialog.getDialogStage().close();
			JsonNode reply = task.getValue();
			if (reply.path("success").asBoolean()) {
				done.accept(reply);
			} else {
				messageLabel.setText(reply.path("msg").asText());
			}
		});
		// Any exception thrown by the request itself lands here, and the message shows a
		// connection error in place of the device's text.
		task.setOnFailed(event -> {
			XFinderLogger.log(Level.WARNING, getClass().getName() + " Request failed.", task.getException());
			waitingDialog.getDialogStage().close();
			messageLabel.setText(bundle.getString("connectionError"));
		});
		start(task);
	}

	private void start(Task<?> task) {
		waitingDialog.activateProgressBar(task);
		// Before the window first shows, as during the first read, the waiting dialog is placed
		// over the main window instead.
		if (caller.isShowing()) {
			waitingDialog.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
		} else {
			waitingDialog.setDialogPosToMain();
		}
		waitingDialog.getDialogStage().show();
		Thread thread = new Thread(task);
		// A daemon thread, so a pending request does not keep the JVM running after exit.
		thread.setDaemon(true);
		thread.start();
	}
}
