package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;
import javafx.stage.Stage;

import lib.dialogs.XWaitingDialog;
import lib.objects.XLoginSession;

public class XMonitorDialogController implements Initializable {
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

	public okhttp3.Headers getRequestHeaders() {
		return null;
	}

	public javafx.scene.layout.VBox getDiskLineChartVBox() {
		return null;
	}

	public java.util.List<javafx.animation.Timeline> getAnimationList() {
		return null;
	}

	public lib.manager.DataManager getManager() {
		return null;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}
}
