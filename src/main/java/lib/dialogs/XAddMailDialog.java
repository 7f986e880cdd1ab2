/*
 * Opens an undecorated, application-modal window for adding mail on one device and shows it at
 * once. Before the FXML load, the controller gets its own Stage, the waiting dialog, the selected
 * IP, the login session and the notification controller passed in as loginCaller. The layout is
 * then loaded into that controller and given the shared stylesheet. No position is set, so
 * JavaFX's default placement applies.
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
import lib.dialogs.controllers.XAddMailDialogController;
import lib.dialogs.controllers.XNotificationDialogController;
import lib.objects.XLoginSession;

public class XAddMailDialog {

	public XAddMailDialog(String ip, XLoginSession loginSession, XWaitingDialog waitingDialog, XNotificationDialogController loginCaller) {
		URL xmlUrl	= this.getClass().getResource("/style/XAddMailDialog.fxml");
		XFinderLogger.log(Level.FINE, XAddMailDialog.class.getName() + " Load XAddMailDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb	= ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		Stage addMailDialog = new Stage();
		addMailDialog.initOwner(XFinderGlobal.mainCaller);
		// An undecorated stage has no title bar and no close button. The stage itself is passed to
		// the controller through setCaller.
		addMailDialog.initStyle(StageStyle.UNDECORATED);
		addMailDialog.initModality(Modality.APPLICATION_MODAL);
		
		try {
			//initialize Dialog Controller
			XAddMailDialogController xAddMailDialogController = new XAddMailDialogController();
			// All setters run before fmlLoader.load(), so the values are in place by the time
			// FXMLLoader finishes binding the controller.
			xAddMailDialogController.setCaller(addMailDialog);
			xAddMailDialogController.setWaitingDialog(waitingDialog);
			xAddMailDialogController.setSelectedIp(ip);
			xAddMailDialogController.setLoginSession(loginSession);
			xAddMailDialogController.setNotificationDialogController(loginCaller);

			//initialize FXML loader
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xAddMailDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);
			
			//set CSS to the scene
			scene.getStylesheets().add(XAddMailDialog.class.getResource("/style/XDialog.css").toExternalForm());

			addMailDialog.setScene(scene);
			addMailDialog.setResizable(false);
			addMailDialog.show();
		} catch (IOException e) {
			// A failure here is only printed to standard error, not sent to XFinderLogger, and no
			// window appears.
			e.printStackTrace();
		}
	}

}
