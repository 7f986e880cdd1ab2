/*
 * Controls a small draggable dialog that confirms a Wake-on-LAN packet was sent. Its header drag
 * moves the caller stage, and OK closes it. setCaller must be called before the header is pressed
 * or OK is clicked, because both handlers use the stored stage.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

import lib.XFinderLogger;

public class XWolSuccessDialogController implements Initializable {

	@FXML private Label headLabel;

	@FXML private Button okButton;

	@FXML private ToolBar wolSuccessDialogHeader;

	private double initX, initY;
	private Stage caller;

	public XWolSuccessDialogController() {
		/* Do nothing. */
	}

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		XFinderLogger.log(Level.FINE, XWolSuccessDialogController.class.getName() + " Initailize WolSuccess dialog...");

		/* Initialize dialog header constituents. */
		wolSuccessDialogHeader.setOnMousePressed(e -> {
			/* Record a delta distance for the drag and drop operation. */
			initX = e.getScreenX() - caller.getX();
			initY = e.getScreenY() - caller.getY();
		});

		// Moves the stage by the same offset stored on press, so the grabbed point stays under the
		// pointer.
		wolSuccessDialogHeader.setOnMouseDragged(e -> {
			caller.setX(e.getScreenX() - initX);
			caller.setY(e.getScreenY() - initY);
		});

		initialDialog();
	}

	// Initialize WolSuccess Dialog
	private void initialDialog() {
		headLabel.setText("Wake-on-Lan is success. Please select another\ndevice to wake up.");
	}

	@FXML
	protected void pressOkButton(Event event) {
		System.out.println(event);
		// Closing the caller stage is the only way this controller ends the dialog.
		caller.close();
	}
}
