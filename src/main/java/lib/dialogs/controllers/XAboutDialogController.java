/*
 * Fills in the About dialog once its FXML controls are injected: initialize logs at FINE, copies
 * the global version string into the version-number label and hides both link controls. The link
 * handler hands a fixed address to the global browser helper.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

import lib.XFinderGlobal;
import lib.XFinderLogger;

/**
 * Controller of the About Dialog
 */
public class XAboutDialogController implements Initializable {

    /**
     * Declared as a Label despite its name, and hidden in initialize.
     */
    @FXML
    private Label downloadHyperlink;
    @FXML
    private Label appNameLabel;
    @FXML
    private Label versionLabel;
    @FXML
    private Label versionNumberLabel;
    @FXML
    private Hyperlink qsanHyperlink;
    @FXML
    private ImageView xFinderImageView;


    /**
     * Initializes the Controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle bundle) {

        XFinderLogger.log(Level.FINE, XAboutDialogController.class.getName() + " Initialize XAboutDialogController...");

        versionNumberLabel.setText(XFinderGlobal.version);

        // Both start hidden, so neither takes clicks until something makes it visible again.
        downloadHyperlink.setVisible(false);
        qsanHyperlink.setVisible(false);
    }

    @FXML
    protected void pressQsanHyperlink(ActionEvent actionEvent) {
        XFinderGlobal.showInBrowser("http://www.storage-vendor.example");
    }
}
