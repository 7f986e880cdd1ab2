/*
 * Opens an undecorated, application-modal window owned by the main window and shows it as soon as
 * it is built. The controller, created here, is given only the stage, and it gets it before the
 * FXML is loaded.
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
import lib.dialogs.controllers.XWolSuccessDialogController;

/**
 * Shows, centred on the main window, that the wake packet was sent.
 */
public class XWolSuccessDialog {

	/**
	 * Used only for centring: y = main y + (main height - 150) / 2, so a main window at y 50 and
	 * 600 high puts the dialog at y 275.
	 */
	public final double DialogWidth		= 400;
	public final double DialogHeight	= 150;

	public XWolSuccessDialog() {
		URL xmlUrl = this.getClass().getResource("/style/XWolSuccessDialog.fxml");
		XFinderLogger.log(Level.FINE, XWolSuccessDialog.class.getName() + " Load XWolSuccessDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		Stage caller = new Stage();
		caller.initOwner(XFinderGlobal.mainCaller);
		caller.initStyle(StageStyle.UNDECORATED);
		caller.initModality(Modality.APPLICATION_MODAL);

		try {
			XWolSuccessDialogController xWolSuccessDialogController = new XWolSuccessDialogController();
			xWolSuccessDialogController.setCaller(caller);

			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xWolSuccessDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);

			//set CSS to the scene
			scene.getStylesheets().add(XWolSuccessDialog.class.getResource("/style/XDialog.css").toExternalForm());

			caller.setX(XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2));
			caller.setY(XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2));
			caller.setScene(scene);
			caller.setResizable(false);
			caller.show();
		} catch (IOException e) {
			// When loading fails nothing is shown; the error only goes to the log.
			XFinderLogger.log(Level.SEVERE, XWolSuccessDialog.class.getName() + " XWolSuccessDialog create error.", e);
		}
	}
}
