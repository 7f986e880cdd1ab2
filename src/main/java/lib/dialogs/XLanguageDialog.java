/*
 * Shows a modal language picker that is owned by, and centered over, the Stage passed in, not the
 * global main window. Before the FXML load, the controller receives both that owner stage (through
 * setMainCaller) and the new dialog stage. After the dialog is shown, the constructor asks the
 * controller to focus its language button.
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

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XLanguageDialogController;

public class XLanguageDialog {

	private XLanguageDialogController	xLanguageDialogController;
	public final double					DialogWidth		= 173;
	public final double					DialogHeight	= 223;

	public XLanguageDialog(Stage caller) {
		//initialize XLanguageDialogController
		xLanguageDialogController = new XLanguageDialogController();
		
		//initial caller
		Stage dialog = new Stage();
		
		//initial FXML url
		URL xmlUrl = this.getClass().getResource("/style/XLanguageDialog.fxml");
		XFinderLogger.log(Level.FINE, XLanguageDialog.class.getName() + " Load XLanguageDialog FXML from: " + xmlUrl);
		
		//set resource bundle for language
		ResourceBundle rb = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		
		//initialize caller
		dialog.initOwner(caller);
		// APPLICATION_MODAL blocks every other window of the application, not just the owner,
		// until this dialog closes.
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.setTitle(rb.getString("language"));
		
		try {
			// Both stages are handed over before the load, so the controller has them once
			// FXMLLoader has bound it.
			xLanguageDialogController.setMainCaller(caller);
			xLanguageDialogController.setCaller(dialog);
		
			//initialize FXML loader
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xLanguageDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);

			//set CSS to the scene
			scene.getStylesheets().add(XLanguageDialog.class.getResource("/style/XDialog.css").toExternalForm());

			// Centering uses the caller's current position and size. For example, a caller at x 0
			// with width 400 gives (400 - 173) / 2 = 113.5.
			double xPos = caller.getX() + ((caller.getWidth() - DialogWidth) / 2);
			double yPos = caller.getY() + ((caller.getHeight() - DialogHeight) / 2);

			//set dialog position to main caller position
			dialog.setX(xPos);
			dialog.setY(yPos);

			//set scene
			dialog.setScene(scene);
			
			//not resizable
			dialog.setResizable(false);
			
			//show dialog
			dialog.show();
			
			// This runs after show(), so the dialog's window is already visible when the
			// controller sets focus.
			xLanguageDialogController.languageButtonFocus();

		} catch (IOException e) {
			// If the load fails, the error is logged and no dialog appears; the caller stage is
			// left as it was.
			XFinderLogger.log(Level.SEVERE, XLanguageDialog.class.getName() + " XLanguageDialog create error.", e);
		}
	}
}
