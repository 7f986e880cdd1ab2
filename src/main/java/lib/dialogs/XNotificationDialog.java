/*
 * Prepares an undecorated, application-modal notification window for one device IP and centers it
 * over XFinderGlobal.mainCaller, without showing it. Before the FXML load, a new controller
 * receives its stage, the waiting dialog, the IP and the login session. The layout is then loaded
 * into it and styled with the shared sheet. Neither the stage nor the controller is stored by this
 * class.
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
import lib.dialogs.controllers.XNotificationDialogController;
import lib.objects.XLoginSession;

public class XNotificationDialog {

	/**
	 * These sizes are used only to center the dialog over the main window.
	 */
	public final double DialogWidth	= 770;
	public final double DialogHeight	= 592;

	public XNotificationDialog(String ip, XLoginSession loginSession, XWaitingDialog waitingDialog) {
		//initial FXML url
		URL xmlUrl	= this.getClass().getResource("/style/XNotificationDialog.fxml");
		XFinderLogger.log(Level.FINE, XNotificationDialog.class.getName() + " Load XNotificationDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb	= ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		
		//initialize caller
		Stage caller = new Stage();
		caller.initOwner(XFinderGlobal.mainCaller);
		caller.initStyle(StageStyle.UNDECORATED);
		caller.initModality(Modality.APPLICATION_MODAL);
		
		try {
			//initialize NotificationDialogController
			XNotificationDialogController xNotificationDialogController = new XNotificationDialogController();
			// Everything the controller needs is set before the load, so it is present when
			// FXMLLoader binds the controller.
			xNotificationDialogController.setCaller(caller);
			xNotificationDialogController.setWaitingDialog(waitingDialog);
			xNotificationDialogController.setSelectedIp(ip);
			xNotificationDialogController.setLoginSession(loginSession);
			
			//initialize FXML loader
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xNotificationDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);
			
			//set CSS to the scene
			scene.getStylesheets().add(XNotificationDialog.class.getResource("/style/XDialog.css").toExternalForm());

			// For example, a main window at x 100 with width 1000 gives 100 + (1000 - 770) / 2 =
			// 215.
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
			// A failure is only printed to standard error, not logged, and the stage is left
			// without a scene.
			e.printStackTrace();
		}
	}
}
