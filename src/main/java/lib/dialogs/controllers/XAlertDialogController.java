/*
 * Backs a borderless alert window whose stage is owned elsewhere. The owner passes that stage in
 * through setCaller and fills the header, the content text, the image and the cancel button's
 * visibility through setters. Those setters write straight to FXML-injected controls, so they only
 * work after initialize has run. Dragging the header toolbar moves the caller stage. OK and Cancel
 * record the answer in confirm, which the owner reads through isConfirm once the window has
 * closed.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import lib.XFinderLogger;

/**
 * Controller of the Alert Dialog
 */
public class XAlertDialogController implements Initializable {

    /**
     * Offset from the stage's top-left corner to the pointer at press time. For example, a press
     * at screen x 500 on a stage at x 420 stores 80, so dragging to x 600 moves the stage to 520.
     */
    private double initX, initY;
    private ResourceBundle bundle;

    @FXML
    private ToolBar alertDialogHeader;

    @FXML
    private Label alertHeaderLabel;

    @FXML
    private Label alertContentLabel;

    @FXML
    private Button cancelButton;

    @FXML
    private Button okButton;

    @FXML
    private ImageView alertContentImageView;

    /**
     * Starts false, so a window closed without pressing either button reads as not confirmed.
     */
    private boolean confirm;

    private String content;

    private Alert.AlertType alertType;

    /**
     * Every handler dereferences this, so it must be set before the header is pressed or a button
     * is clicked.
     */
    private Stage caller;

    public void setCaller(Stage caller) {
        this.caller = caller;
    }

    public void setContent(String stringContent) {
        this.alertContentLabel.setText(stringContent);
    }

    public void setContentImage(Image image) {
        this.alertContentImageView.setImage(image);
    }

    public void setHeader(String header) {
        this.alertHeaderLabel.setText(header);
    }

    public void setCancelButton(boolean isContainCancelButton) {
        this.cancelButton.setVisible(isContainCancelButton);
    }

    /**
     * The type is not kept: alertType stays null, so OK closes every alert, a confirmation too.
     */
    public void setType(Alert.AlertType type) {
    }

    public boolean isConfirm() {
        return confirm;
    }

    /**
     * Initializes the Controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle bundle) {
        this.bundle = bundle;

        XFinderLogger.log(Level.FINE, XAlertDialogController.class.getName() + " Initialize XAlertDialogController...");

        // Drag the dialog by its header
        alertDialogHeader.setOnMousePressed((MouseEvent event) -> {
            // The drag handler reuses these offsets, which keeps the grab point under the pointer
            // instead of snapping the corner to it.
            this.initX = event.getScreenX() - caller.getX();
            this.initY = event.getScreenY() - caller.getY();
        });

        alertDialogHeader.setOnMouseDragged((MouseEvent event) -> {
            caller.setX(event.getScreenX() - this.initX);
            caller.setY(event.getScreenY() - this.initY);
        });
    }

    @FXML
    protected void pressOkButton(Event event) {
        System.out.println(event);
        System.out.println(alertType);
        // Only non-confirmation types close here, but confirm becomes true either way.
        if (alertType != Alert.AlertType.CONFIRMATION) {
            caller.close();
        }
        confirm = true;
    }

    @FXML
    protected void pressCancelButton(Event event) {
        System.out.println(event);
        // Clears any true left by an earlier OK before the window closes.
        confirm = false;
        caller.close();
    }
}
