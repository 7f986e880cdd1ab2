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
import lib.dialogs.controllers.XSystemDialogController;
import lib.objects.XLoginSession;

/**
 * One system window per serial: the first call builds the window and caches its controller, and
 * later calls reuse and show it. A newly built window is not shown here.
 */
public class XSystemDialog {
	
	private XLoginSession	xLoginSession;
	private XWaitingDialog	waitingDialog;
	public final double		DialogWidth		= 680;
	public final double		DialogHeight	= 426;

	public XSystemDialog(String ip, String startTab, XLoginSession loginSession, XWaitingDialog waitingDialog, String serial) {
		this.xLoginSession	= loginSession;
		this.waitingDialog	= waitingDialog;
		
		//reuse the controller already created for this serial
		if(XFinderGlobal.allSystemDialogController.containsKey(serial)) {
			// On reuse the stage keeps its earlier position and is shown at once, and
			// waitingDialog is not passed on.
			XSystemDialogController xSystemDialogController = XFinderGlobal.allSystemDialogController.get(serial);
			// The device asked for is set first, so that the refresh reads it with its own session.
			xSystemDialogController.setSelectedIp(ip);
			xSystemDialogController.setSelectedSerial(serial);
			// The refresh keeps the tab, so the window opens on the tab asked for.
			xSystemDialogController.initialStartTab(startTab);
			xSystemDialogController.setLoginSession(loginSession);
			xSystemDialogController.initialFirmwareStatus();
			xSystemDialogController.refreshSystemDialogInfo(); // refresh device information
			xSystemDialogController.getCaller().show();
		} else {
			//initial FXML url
			URL xmlUrl	= this.getClass().getResource("/style/XSystemDialog.fxml");
			XFinderLogger.log(Level.FINE, XSystemDialog.class.getName() + " Load XSystemDialog FXML from: " + xmlUrl);

			//set resource bundle for language
			ResourceBundle rb	= ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

			//initialize caller
			Stage caller = new Stage();
			caller.initOwner(XFinderGlobal.mainCaller);
			caller.initStyle(StageStyle.UNDECORATED);
			// Owner, style and modality are fixed before the stage is ever shown, as JavaFX
			// requires.
			caller.initModality(Modality.APPLICATION_MODAL);

			try {
				//initialize SystemDialogController
				XSystemDialogController xSystemDialogController = new XSystemDialogController();
				xSystemDialogController.setCaller(caller);
				xSystemDialogController.setWaitingDialog(waitingDialog);
				xSystemDialogController.setSelectedIp(ip);
				xSystemDialogController.setSelectedSerial(serial);
				xSystemDialogController.setStartTab(startTab);
				xSystemDialogController.setLoginSession(loginSession);

				//initialize FXML loader
				FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
				fmlLoader.setController(xSystemDialogController);
				Parent root = fmlLoader.load();
				Scene scene = new Scene(root);

				//set CSS to the scene
				scene.getStylesheets().add(XSystemDialog.class.getResource("/style/XDialog.css").toExternalForm());

				// Example: main width 1000 gives an x offset of (1000 - 680) / 2 = 160.
				double xPos = XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2);
				double yPos = XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2);

				//set dialog position to main caller position
				caller.setX(xPos);
				caller.setY(yPos);

				//set scene
				caller.setScene(scene);

				//not resizable
				caller.setResizable(false);
				
				// The controller is cached only after load() succeeds, so a failed load leaves no
				// entry and the next call with this serial builds the window again.
				XFinderGlobal.allSystemDialogController.put(serial, xSystemDialogController);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
