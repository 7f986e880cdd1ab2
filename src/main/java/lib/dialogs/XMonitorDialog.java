/*
 * Prepares an undecorated, application-modal monitor window for one device IP and centers it over
 * XFinderGlobal.mainCaller, but does not show it. Before the FXML load, the controller receives
 * its stage, the waiting dialog, the IP and the login session. The session and the waiting dialog
 * are also stored in fields here. The stage is not kept by this class; it is handed only to the
 * controller through setCaller.
 */
package lib.dialogs;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XMonitorDialogController;
import lib.objects.XLoginSession;

public class XMonitorDialog {

	private XLoginSession xLoginSession;
	private XWaitingDialog waitingDialog;
	/**
	 * This is a large dialog, and its size is used only for centering.
	 */
	public final double	DialogWidth		= 898;
	public final double	DialogHeight	= 548;

	public XMonitorDialog(String ip, XLoginSession loginSession, XWaitingDialog waitingDialog) {
		this.xLoginSession	= loginSession;
		this.waitingDialog	= waitingDialog;

		//initial FXML url
		URL xmlUrl	= this.getClass().getResource("/style/XMonitorDialog.fxml");
		XFinderLogger.log(Level.FINE, XMonitorDialog.class.getName() + " Load XMonitorDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb	= ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		
		//initialize caller
		Stage caller = new Stage();
		caller.initOwner(XFinderGlobal.mainCaller);
		caller.initStyle(StageStyle.UNDECORATED);
		caller.initModality(Modality.APPLICATION_MODAL);
		
		try {
			//initialize MonitorDialogController
			XMonitorDialogController xMonitorDialogController = new XMonitorDialogController();
			// The four setters run before the load, so the controller holds them once FXMLLoader
			// has bound it.
			xMonitorDialogController.setCaller(caller);
			xMonitorDialogController.setWaitingDialog(waitingDialog);
			xMonitorDialogController.setSelectedIp(ip);
			xMonitorDialogController.setLoginSession(loginSession);
			
			//initialize FXML loader
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xMonitorDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);
			
			//set CSS to the scene
			scene.getStylesheets().add(XMonitorDialog.class.getResource("/style/XDialog.css").toExternalForm());

			// If the main window is smaller than 898 x 548, the dialog lands left of or above it.
			// For example, a width of 800 gives an x offset of (800 - 898) / 2 = -49.
			double xPos = XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2);
			double yPos = XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2);

			//set dialog position to main caller position
			caller.setX(xPos);
			caller.setY(yPos);

			//set scene
			caller.setScene(scene);

			//not resizable
			caller.setResizable(false);
		} catch (IOException e) {
			// A failure is only printed to standard error; the stage is left without a scene.
			e.printStackTrace();
		}
	}
}
