/*
 * Opens an undecorated, application-modal login window for one device and centers it over
 * XFinderGlobal.mainCaller. Before the FXML load, the constructor passes the controller its stage,
 * the action string, the selected device and the tree-table row the request came from. That
 * controller is kept in a field, and getController returns it so callers can read it later.
 */
package lib.dialogs;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TreeTableRow;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XLoginDialogController;
import lib.objects.XDevice;

public class XLoginDialog {

	private XLoginDialogController	xLoginDialogController;
	public final double				DialogWidth		= 400;
	public final double				DialogHeight	= 194;

	/**
	 * type goes to the controller unchanged as its action. selectedRow is a raw TreeTableRow, so
	 * its item type is not checked here.
	 */
	public XLoginDialog(String type, XDevice selectedDevice, TreeTableRow selectedRow) {
		//initial XLoginDialogController
		xLoginDialogController = new XLoginDialogController();

		//initial FXML url
		URL xmlUrl	= this.getClass().getResource("/style/XLoginDialog.fxml");
		XFinderLogger.log(Level.FINE, XLoginDialog.class.getName() + " Load XLoginDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb	= ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		//initialize caller
		Stage caller	= new Stage();
		caller.initOwner(XFinderGlobal.mainCaller);
		// Being undecorated, the window has no title bar or close button. The stage reaches the
		// controller through setCaller.
		caller.initStyle(StageStyle.UNDECORATED);
		caller.initModality(Modality.APPLICATION_MODAL);
		
		try {
			//initialize LoginDialogController
			xLoginDialogController.setCaller(caller);
			xLoginDialogController.setAction(type);
			xLoginDialogController.setSelectedDevice(selectedDevice);
			xLoginDialogController.setSelectedRow(selectedRow);

			//initialize FXML loader
			FXMLLoader fmlLoader	= new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xLoginDialogController);
			Parent root	= fmlLoader.load();
			Scene scene	= new Scene(root);

			//set CSS to the scene
			scene.getStylesheets().add(XLoginDialog.class.getResource("/style/XDialog.css").toExternalForm());

			// For example, a main window at x 0 with width 1000 gives (1000 - 400) / 2 = 300. A
			// main window narrower than 400 places the dialog left of its x.
			double xPos	= XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2);
			double yPos	= XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2);

			//set dialog position to main caller position
			caller.setX(xPos);
			caller.setY(yPos);

			//set scene
			caller.setScene(scene);

			//not resizable
			caller.setResizable(false);

			//show caller
			caller.show();
		} catch (IOException e) {
			// If the load fails, no window is shown, but getController still returns the
			// controller, which already holds the device and row.
			XFinderLogger.log(Level.SEVERE, XLoginDialog.class.getName() + " XLoginDialog create error.", e);
		}
	}

	/**
	 * Get XLoginDialogController
	 * @return XLoginDialogController
	 */
	public XLoginDialogController getController() {
		return xLoginDialogController;
	}
}
