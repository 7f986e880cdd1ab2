package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;
import javafx.stage.Stage;

import lib.dialogs.XWaitingDialog;
import lib.objects.XLoginSession;

public class XAddMailDialogController implements Initializable {
	private Stage caller;
	private XWaitingDialog waitingDialog;
	private String selectedIp;
	private XLoginSession loginSession;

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
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}
}
