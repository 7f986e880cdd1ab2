/*
 * Builds and shows a modal About window from an FXML layout, and keeps the XAboutDialogController
 * it creates so callers can reach it through getController. The constructor does everything in one
 * pass: it resolves the layout, loads the strings for XFinderGlobal.LOCALE, sets owner and
 * modality on a new Stage, and loads the FXML into the controller. It then adds the shared dialog
 * stylesheet, centers the stage over XFinderGlobal.mainCaller and shows it.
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
import lib.dialogs.controllers.XAboutDialogController;

public class XAboutDialog {
	
	private XAboutDialogController xAboutDialogController;
	/**
	 * These sizes are used only to center the stage, so if they differ from the size the layout
	 * really takes, the window will be off center.
	 */
	public final double	DialogWidth = 250;
	public final double DialogHeight = 275;
	
	public XAboutDialog() { 
		//initial XAboutDialogController
		xAboutDialogController = new XAboutDialogController();
		
		//initial caller
		Stage caller = new Stage();
		
		//initial FXML url
		URL xmlUrl = this.getClass().getResource("/style/XAboutDialog.fxml");
		XFinderLogger.log(Level.FINE, XAboutDialog.class.getName() + " Load XAboutDialog FXML from: " + xmlUrl);
		
		//set resource bundle for language
		ResourceBundle rb = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
		
		//initialize caller
		caller.initOwner(XFinderGlobal.mainCaller);
		// In JavaFX, owner and modality must be set before the stage is shown. APPLICATION_MODAL
		// blocks input to every other window of the application while this one is open.
		caller.initModality(Modality.APPLICATION_MODAL);
		caller.setTitle(rb.getString("about"));
		
		try {
			//initialize FXML loader
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			// The controller is set before load so that the FXML's fields and handlers bind to
			// this same instance, which getController returns.
			fmlLoader.setController(xAboutDialogController);
			Parent root = fmlLoader.load();
			Scene scene = new Scene(root);
			
			//set CSS to the scene
			scene.getStylesheets().add(XAboutDialog.class.getResource("/style/XDialog.css").toExternalForm());
			
			// For example, a main window at x 100 with width 800 gives 100 + (800 - 250) / 2 =
			// 375.
			double xPos = XFinderGlobal.mainCaller.getX() + ((XFinderGlobal.mainCaller.getWidth() - DialogWidth) / 2);
			double yPos = XFinderGlobal.mainCaller.getY() + ((XFinderGlobal.mainCaller.getHeight() - DialogHeight) / 2);
			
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
			// If the load fails, the stage is never shown, but getController still returns the
			// controller.
			XFinderLogger.log(Level.SEVERE, XAboutDialog.class.getName() + " XAboutDialog create error.", e);
		}
	}
	
	/**
	 * get XAboutDialogController
	 * @return XAboutDialogController
	 */
	public XAboutDialogController getController() {
		return xAboutDialogController;
	}
}
