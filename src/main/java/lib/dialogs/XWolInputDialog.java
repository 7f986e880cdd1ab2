/*
 * Opens an undecorated, application-modal window owned by the main window, in which the user
 * enters what is needed to wake the given device. The controller is created here and given the
 * stage, the device and the row before the FXML is loaded, so these are in place when the FXML's
 * handlers run. The constructor also shows the window, so creating the object is all a caller
 * does.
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
import lib.dialogs.controllers.XWolInputDialogController;
import lib.objects.XDevice;

/**
 * Asks, centred on the main window, for the broadcast address to wake the row's device through.
 */
public class XWolInputDialog {

	/**
	 * Used only for centring: x = main x + (main width - 400) / 2, so a main window at x 100 and
	 * 1000 wide puts the dialog at x 400. XFinderGlobal.mainCaller must be set, since its position
	 * and size are read here.
	 */
	public final double DialogWidth		= 400;
	public final double DialogHeight	= 190;

	public XWolInputDialog(XDevice selectedDevice, TreeTableRow selectedRow) {
		URL xmlUrl = this.getClass().getResource("/style/XWolInputDialog.fxml");
		XFinderLogger.log(Level.FINE, XWolInputDialog.class.getName() + " Load XWolInputDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		Stage caller = new Stage();
		caller.initOwner(XFinderGlobal.mainCaller);
		caller.initStyle(StageStyle.UNDECORATED);
		caller.initModality(Modality.APPLICATION_MODAL);

		try {
			XWolInputDialogController xWolInputDialogController = new XWolInputDialogController();
			xWolInputDialogController.setCaller(caller);
			xWolInputDialogController.setSelectedDevice(selectedDevice);
			xWolInputDialogController.setSelectedRow(selectedRow);

			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xWolInputDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);

			//set CSS to the scene
			scene.getStylesheets().add(XWolInputDialog.class.getResource("/style/XDialog.css").toExternalForm());

			caller.setX(XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2));
			caller.setY(XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2));
			caller.setScene(scene);
			caller.setResizable(false);
			caller.show();
		} catch (IOException e) {
			// When loading fails, the error is only logged and the window is never shown.
			XFinderLogger.log(Level.SEVERE, XWolInputDialog.class.getName() + " XWolInputDialog create error.", e);
		}
	}
}
