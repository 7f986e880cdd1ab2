/*
 * Builds a modal, undecorated alert window whose header, icon and cancel button depend on the
 * Alert.AlertType given, but does not show it. After constructing it, the caller places the stage
 * with setDialogPosToMain or setDialogPosToCaller and shows it through getDialogStage. Afterwards
 * the caller can read isConfirm, which asks the controller. The stage and the controller are kept
 * in fields so these later calls reach the same instances the constructor set up.
 */
package lib.dialogs;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XAlertDialogController;

public class XAlertDialog {

	private Stage					alertDialog;
	private XAlertDialogController	xAlertDialogController;
	/**
	 * Only the two positioning methods use these sizes, to center the dialog.
	 */
	public final double				DialogWidth		= 420;
	public final double				DialogHeight	= 130;

	public XAlertDialog(Alert.AlertType type, String content) {
		alertDialog	= new Stage();
		xAlertDialogController	= new XAlertDialogController();

		//initial FXML url
		URL xmlUrl	= this.getClass().getResource("/style/XAlertDialog.fxml");
		XFinderLogger.log(Level.FINE, XAlertDialog.class.getName() + " Load XAlertDialog FXML from: " + xmlUrl);
		
		//set resource bundle for language
		ResourceBundle rb	= ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		alertDialog.initOwner(XFinderGlobal.mainCaller);
		alertDialog.initStyle(StageStyle.UNDECORATED);
		alertDialog.initModality(Modality.APPLICATION_MODAL);
		
		try {
			//print type and content
			System.out.println(type);
			System.out.println(content);

			//initialize Dialog Controller
			xAlertDialogController.setCaller(alertDialog);
			// The caller stage and the type are passed before the load; the content, header, image
			// and cancel flag are passed after it.
			xAlertDialogController.setType(type);

			//initialize FXML loader
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			fmlLoader.setController(xAlertDialogController);
			Parent root = fmlLoader.load();
			xAlertDialogController.setContent(content);
			
			//set header, image and cancel button by type
			if (type == Alert.AlertType.INFORMATION) {
				xAlertDialogController.setHeader(rb.getString("information"));
				xAlertDialogController.setContentImage(new Image("images/alert-information.png"));
				xAlertDialogController.setCancelButton(false);
			} else if (type == Alert.AlertType.WARNING) {
				xAlertDialogController.setHeader(rb.getString("warning"));
				xAlertDialogController.setContentImage(new Image("images/alert-warning.png"));
				xAlertDialogController.setCancelButton(false);
			} else if (type == Alert.AlertType.ERROR) {
				xAlertDialogController.setHeader(rb.getString("error"));
				xAlertDialogController.setContentImage(new Image("images/alert-error.png"));
				xAlertDialogController.setCancelButton(false);
			} else if (type == Alert.AlertType.CONFIRMATION) {
				xAlertDialogController.setHeader(rb.getString("confirmation"));
				xAlertDialogController.setContentImage(new Image("images/alert-confirmation.png"));
				xAlertDialogController.setCancelButton(true);
			} else {
				// Any other type, such as NONE, gets this fixed header, which is not taken from
				// the bundle, so it stays the same in every locale. It sets no image and does show
				// a cancel button.
				xAlertDialogController.setHeader("Alert");
				xAlertDialogController.setCancelButton(true);
			}

			Scene scene = new Scene(root);
			
			//set CSS to the scene
			scene.getStylesheets().add(XAlertDialog.class.getResource("/style/XDialog.css").toExternalForm());

			alertDialog.setScene(scene);
			// Showing is left to the caller, for example through getDialogStage().showAndWait()
			// once a position has been set.
			alertDialog.setResizable(false);
			//not show here
		} catch (IOException e) {
			// If the load fails, the stage has no scene, yet getDialogStage still returns it.
			XFinderLogger.log(Level.SEVERE, XAlertDialog.class.getName() + " XAlertDialog create error.", e);
		}
	}

	/**
	 * Set Dialog's position to center of Main
	 */
	public void setDialogPosToMain() {
		// For example, a main window at y 50 with height 600 gives 50 + (600 - 130) / 2 = 285.
		double xPos = XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2);
		double yPos = XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2);
		
		alertDialog.setX(xPos);
		alertDialog.setY(yPos);
	}

	/**
	 * Set Dialog's position to center of caller
	 * @param xPos : caller X position
	 * @param yPos : caller Y position
	 * @param callerWidth : caller width
	 * @param callerHeight : caller height
	 */
	public void setDialogPosToCaller(double xPos, double yPos, double callerWidth, double callerHeight) {
		// The parameters are overwritten with the centered position. A caller at x 200 with width
		// 500 gives 200 + (500 - 420) / 2 = 240. A caller narrower than 420 puts the dialog to the
		// left of the caller's own x.
		xPos += (callerWidth - DialogWidth)/2;
		yPos += (callerHeight - DialogHeight)/2;

		alertDialog.setX(xPos);
		alertDialog.setY(yPos);
	}
	
	/**
	 * Get stage 
	 * @return stage
	 */
	public Stage getDialogStage() {
		return alertDialog;
	}
	
	public boolean isConfirm() {
		// This returns whatever the controller has recorded at the moment of the call.
		return xAlertDialogController.isConfirm();
	}
}
