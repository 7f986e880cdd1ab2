package lib.dialogs;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.concurrent.Task;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ProgressBar;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import lib.XFinderGlobal;
import lib.XFinderLogger;

/**
 * Prepares a modal "please wait" window with a progress bar but does not show it. The caller
 * positions it, shows it through getDialogStage and closes it when the work is done.
 */
public class XWaitingDialog {

	private Stage			waitingDialog;
	private ProgressBar		progressBar;
	public final double		DialogWidth		= 300;
	public final double		DialogHeight	= 80;

	public XWaitingDialog() {
		waitingDialog = new Stage();

		//initial FXML url
		URL xmlUrl = this.getClass().getResource("/style/XWaitingDialog.fxml");
		XFinderLogger.log(Level.FINE, XWaitingDialog.class.getName() + " Load XWaitingDialog FXML from: " + xmlUrl);

		//set resource bundle for language
		ResourceBundle rb = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());

		waitingDialog.initOwner(XFinderGlobal.mainCaller);
		waitingDialog.initStyle(StageStyle.UNDECORATED);
		waitingDialog.initModality(Modality.APPLICATION_MODAL);

		try {
			FXMLLoader fmlLoader = new FXMLLoader(xmlUrl, rb);
			Parent root = fmlLoader.load();
			progressBar = (ProgressBar) fmlLoader.getNamespace().get("progressBar");
			Scene scene = new Scene(root);

			//set CSS to the scene
			scene.getStylesheets().add(XWaitingDialog.class.getResource("/style/XDialog.css").toExternalForm());

			waitingDialog.setScene(scene);
			waitingDialog.setResizable(false);
			//not show here
		} catch (IOException e) {
			XFinderLogger.log(Level.SEVERE, XWaitingDialog.class.getName() + " XWaitingDialog create error.", e);
		}
	}

	/**
	 * Set Dialog's position to center of Main
	 */
	public void setDialogPosToMain() {
		setDialogPosToCaller(XFinderGlobal.mainCaller.getX(), XFinderGlobal.mainCaller.getY(),
				XFinderGlobal.mainCaller.getWidth(), XFinderGlobal.mainCaller.getHeight());
	}

	/**
	 * Set Dialog's position to center of caller
	 */
	public void setDialogPosToCaller(double xPos, double yPos, double callerWidth, double callerHeight) {
		waitingDialog.setX(xPos + (callerWidth - DialogWidth) / 2);
		waitingDialog.setY(yPos + (callerHeight - DialogHeight) / 2);
	}

	/**
	 * The bar follows the task's progress; a task that reports none keeps it running.
	 */
	public void activateProgressBar(Task task) {
		progressBar.progressProperty().bind(task.progressProperty());
	}

	public Stage getDialogStage() {
		return waitingDialog;
	}
}
