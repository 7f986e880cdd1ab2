/*
 * Every setter must run before the dialog is used. The stage is needed for dragging and closing,
 * the IP and login session build the DataManager for the request, the waiting dialog goes to the
 * request, and the notification controller is the one asked to refresh. The header toolbar moves
 * the window. The add button posts a form through XNotificationDialogController.sendMailRequest,
 * whose callback closes this window and has the notification dialog read its recipients again.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import lib.dialogs.XWaitingDialog;
import lib.manager.DataManager;
import lib.objects.XLoginSession;

import okhttp3.FormBody;

/**
 * Controller of the add-mail dialog: sends a new recipient address to the device, then has the
 * notification dialog read its list again.
 */
public class XAddMailDialogController implements Initializable {
	@FXML private ToolBar addMailDialogHeader;
	@FXML private TextField mailTextField;

	private Stage caller;
	private XWaitingDialog waitingDialog;
	private String selectedIp;
	private XLoginSession loginSession;
	private XNotificationDialogController notificationDialogController;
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

	public void setNotificationDialogController(XNotificationDialogController notificationDialogController) {
		this.notificationDialogController = notificationDialogController;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The press records where the pointer sits inside the window, and the drag moves the
		// window so that this offset stays the same. Example: window at x 200, press at 250, so
		// initX is 50; dragging to 400 moves the window to 350.
		addMailDialogHeader.setOnMousePressed((MouseEvent event) -> {
			initX = event.getScreenX() - caller.getX();
			initY = event.getScreenY() - caller.getY();
		});

		addMailDialogHeader.setOnMouseDragged((MouseEvent event) -> {
			caller.setX(event.getScreenX() - initX);
			caller.setY(event.getScreenY() - initY);
		});
	}

	@FXML
	protected void pressAddButton(ActionEvent event) {
		// The address is only trimmed before it is sent; an empty field still goes out as an empty
		// mail value.
		FormBody body = new FormBody.Builder().add("op", "add_recipient").add("mail", mailTextField.getText().trim()).build();
		XNotificationDialogController.sendMailRequest(waitingDialog, new DataManager(loginSession, selectedIp), "POST", body, data -> {
			caller.close();
			notificationDialogController.readRecipients();
		});
	}

	@FXML
	protected void pressCancelButton(ActionEvent event) {
		caller.close();
	}
}
