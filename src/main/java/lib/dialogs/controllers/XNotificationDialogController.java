/*
 * Loads and saves a device's mail notification settings and reads its recipient list, all through
 * one backend path. initialize sets up window dragging and the auth choices, then reads the
 * settings. Only when the settings arrive does it fill the fields, show the window and read the
 * recipients, so the two reads run one after the other. Every request goes through
 * sendMailRequest: it runs the request on a daemon thread, closes the shared waiting dialog, and
 * either hands the reply's data node to a callback on the JavaFX thread or shows an error alert.
 * loginSession, selectedIp and waitingDialog must be set before initialize runs, because it uses
 * them at once.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.logging.Level;

import com.fasterxml.jackson.databind.JsonNode;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.XAddMailDialog;
import lib.dialogs.XAlertDialog;
import lib.dialogs.XWaitingDialog;
import lib.dialogs.controllers.listeners.AuthChoiceBoxChangeListener;
import lib.manager.DataManager;
import lib.objects.XLoginSession;
import lib.utils.HttpUtils;
import lib.utils.JsonUtils;

import okhttp3.FormBody;

/**
 * Controller of the notification dialog: the device's mail server settings and its recipient
 * addresses. The window shows once the settings are read.
 */
public class XNotificationDialogController implements Initializable {
	private static final String MAIL_URL = "/app/Notification/backend/Mail.php";

	@FXML private ToolBar notificationDialogHeader;
	@FXML private TextField emailTextField;
	@FXML private TextField smtpServerTextField;
	@FXML private TextField smtpPortTextField;
	@FXML private ChoiceBox<String> authChoiceBox;
	@FXML private TextField accountTextField;
	@FXML private PasswordField passwordField;
	@FXML private ListView<String> recipientListView;

	private Stage caller;
	private XWaitingDialog waitingDialog;
	private String selectedIp;
	private XLoginSession loginSession;
	private DataManager dataManager;
	private ResourceBundle bundle;
	/**
	 * Offset of the press point from the window's top-left corner, kept from the header's press
	 * event to its drag events so the window follows the pointer without jumping.
	 */
	private double initX, initY;

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	public void setWaitingDialog(XWaitingDialog waitingDialog) {
		this.waitingDialog = waitingDialog;
	}

	public void setSelectedIp(String selectedIp) {
		this.selectedIp = selectedIp;
	}

	public void setLoginSession(XLoginSession loginSession) {
		this.loginSession = loginSession;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		bundle = resources;
		// One DataManager serves every request of this dialog, so each request carries the session
		// cookie that loginSession held at this moment.
		dataManager = new DataManager(loginSession, selectedIp);

		notificationDialogHeader.setOnMousePressed((MouseEvent event) -> {
			initX = event.getScreenX() - caller.getX();
			initY = event.getScreenY() - caller.getY();
		});

		notificationDialogHeader.setOnMouseDragged((MouseEvent event) -> {
			caller.setX(event.getScreenX() - initX);
			caller.setY(event.getScreenY() - initY);
		});

		authChoiceBox.getItems().addAll("Disable", "Plain", "Login");
		authChoiceBox.getSelectionModel().selectedItemProperty().addListener(
				new AuthChoiceBoxChangeListener(emailTextField, accountTextField, passwordField));

		// path on a missing key gives a missing node whose asText is empty, so an absent setting
		// clears its field instead of failing.
		sendMailRequest(waitingDialog, dataManager, "GET", new FormBody.Builder().add("op", "get_setting").build(), data -> {
			emailTextField.setText(data.path("email").asText());
			smtpServerTextField.setText(data.path("smtp_server").asText());
			smtpPortTextField.setText(data.path("smtp_port").asText());
			authChoiceBox.setValue(data.path("auth").asText());
			accountTextField.setText(data.path("account").asText());
			passwordField.setText(data.path("password").asText());
			// caller.show runs only on this success path, so a failed settings read leaves the
			// window unshown here and skips the recipient read.
			caller.show();
			readRecipients();
		});
	}

	/**
	 * Reads the device's recipient addresses into the list again.
	 */
	public void readRecipients() {
		// setAll replaces the whole list, so a repeated read does not double the entries; data
		// that is not a list of strings parses to an empty list and clears the view.
		sendMailRequest(waitingDialog, dataManager, "GET", new FormBody.Builder().add("op", "get_recipients").build(),
				data -> recipientListView.getItems().setAll(new JsonUtils().parseJsonStringToList(data.toString(), String.class)));
	}

	/**
	 * Sends one request to the device's mail path off the JavaFX thread while the waiting dialog
	 * shows. The reply's data goes to done; a request that fails or that the device refuses shows
	 * an error alert.
	 */
	static void sendMailRequest(XWaitingDialog waitingDialog, DataManager dataManager, String method, FormBody body, Consumer<JsonNode> done) {
		Task<JsonNode> task = new Task<JsonNode>() {
			@Override
			protected JsonNode call() {
				HttpUtils.HttpResponse response = dataManager.sendRequest(method, MAIL_URL, body);
				JsonNode reply = new JsonUtils().parseJsonString(response.getResponseContent());
				// The data node is passed on only when the status is 200 and success reads true;
				// anything else returns null, which the handler treats as failure. A body that
				// does not parse becomes an empty object, so success reads false.
				return response.getResponseStatusCode() == 200 && reply.path("success").asBoolean() ? reply.path("data") : null;
			}
		};
		task.setOnSucceeded((event) -> {
			waitingDialog.getDialogStage().close();
			if (task.getValue() != null) {
				done.accept(task.getValue());
			} else {
				// body.value(0) is the first form field, and each request here adds op first, so
				// the log names the operation.
				XFinderLogger.log(Level.WARNING, XNotificationDialogController.class.getName() + " Mail request failed: " + body.value(0));
				ResourceBundle rb = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
				XAlertDialog xAlertDialog = new XAlertDialog(Alert.AlertType.ERROR, rb.getString("mailRequestFail"));
				xAlertDialog.setDialogPosToMain();
				xAlertDialog.getDialogStage().show();
			}
		});
		// Failure reuses the success handler: a task that threw has a null value, so it takes the
		// same error branch, and the waiting dialog still closes.
		task.setOnFailed(task.getOnSucceeded());

		waitingDialog.activateProgressBar(task);
		waitingDialog.setDialogPosToMain();
		waitingDialog.getDialogStage().show();
		Thread thread = new Thread(task);
		// A daemon thread, so a pending request does not keep the JVM running after the
		// application exits.
		thread.setDaemon(true);
		thread.start();
	}

	@FXML
	protected void pressApplyButton(ActionEvent event) {
		FormBody body = new FormBody.Builder()
				.add("op", "set_setting")
				.add("email", emailTextField.getText())
				.add("smtp_server", smtpServerTextField.getText())
				.add("smtp_port", smtpPortTextField.getText())
				.add("auth", authChoiceBox.getValue())
				.add("account", accountTextField.getText())
				.add("password", passwordField.getText())
				.build();
		// The confirmation is placed over this dialog, while the error alert in sendMailRequest is
		// placed over the main window.
		sendMailRequest(waitingDialog, dataManager, "POST", body, data -> {
			XAlertDialog xAlertDialog = new XAlertDialog(Alert.AlertType.INFORMATION, bundle.getString("mailSettingApplied"));
			xAlertDialog.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
			xAlertDialog.getDialogStage().show();
		});
	}

	@FXML
	protected void pressAddButton(ActionEvent event) {
		new XAddMailDialog(selectedIp, loginSession, waitingDialog, this);
	}

	@FXML
	protected void pressCloseButton(ActionEvent event) {
		caller.close();
	}
}
