/*
 * Lets the user choose a UI language from a set of buttons. pressButton shows a modal confirmation
 * alert positioned against the caller stage. Only if that alert reports confirmed does it map the
 * pressed button to a language and country pair, write the pair to a locale file, close this
 * dialog and send a close request to the main stage. languageButtonFocus works the other way,
 * focusing the button that matches the current global locale. Both stages and the bundle from
 * initialize must be in place before any button is pressed.
 */
package lib.dialogs.controllers;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.XAlertDialog;

/**
 * Controller of the Language Dialog
 */
public class XLanguageDialogController implements Initializable {
    /**
     * Main application window, which receives a synthetic close request once a language is
     * confirmed.
     */
    private Stage mainCaller;
    private Stage caller;
    /**
     * Supplies the restartStatement text shown in the confirmation alert.
     */
    private ResourceBundle bundle;

    @FXML
    private Button englishButton;

    @FXML
    private Button polskiButton;

    @FXML
    private Button germanButton;

    @FXML
    private Button italianButton;

    @FXML
    private Button frenchButton;

    @FXML
    private Button koreanButton;

    @FXML
    private Button russianButton;

    @FXML
    private Button japaneseButton;

    @FXML
    private Button traditionalChineseButton;

    @FXML
    private Button simplifiedChineseButton;

    public void setMainCaller(Stage mainCaller) {
        this.mainCaller = mainCaller;
    }

    public void setCaller(Stage caller) {
        this.caller = caller;
    }

    @Override
    public void initialize(URL url, ResourceBundle bundle) {
        this.bundle = bundle;
        XFinderLogger.log(Level.FINE, XLanguageDialogController.class.getName() + " Initailize language dialog");
    }

    @FXML
    protected void pressButton(Event event) {
        // Every language button shares this handler, so the event source decides which locale is
        // written.
        Button source = (Button) event.getSource();

        XAlertDialog dialog = new XAlertDialog(Alert.AlertType.CONFIRMATION, bundle.getString("restartStatement"));// 确认框
        dialog.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
        // showAndWait blocks until the alert closes, so isConfirm is read only after the user has
        // answered.
        dialog.getDialogStage().showAndWait();
        boolean confirm = dialog.isConfirm();

        System.out.println(confirm);

        // If the user declines, nothing is written and both windows stay open.
        if (confirm) {
            // Each pair written here has a matching case in languageButtonFocus, for example zh
            // and TW match zh_TW, so keep the two in step when adding a language.
            if (source.equals(englishButton)) {
                writeLocaleFile("en", "US");
            } else if (source == traditionalChineseButton) {
                writeLocaleFile("zh", "TW");
            } else if (source == polskiButton) {
                writeLocaleFile("pl", "PL");
            } else if (source == germanButton) {
                writeLocaleFile("de", "DE");
            } else if (source == italianButton) {
                writeLocaleFile("it", "IT");
            } else if (source == frenchButton) {
                writeLocaleFile("fr", "FR");
            } else if (source == koreanButton) {
                writeLocaleFile("ko", "KO");
            } else if (source == russianButton) {
                writeLocaleFile("ru", "RU");
            } else if (source == japaneseButton) {
                writeLocaleFile("ja", "JA");
            } else if (source == simplifiedChineseButton) {
                writeLocaleFile("zh", "CN");
            }

            // Closes this dialog first, then fires WINDOW_CLOSE_REQUEST at the main stage so its
            // close-request handlers run as if the user had closed it.
            caller.close();
            mainCaller.fireEvent(new WindowEvent(mainCaller, WindowEvent.WINDOW_CLOSE_REQUEST));
        }
    }

    /**
     * Exceptions are caught and dropped, so the caller gets no sign of whether the choice was
     * saved.
     */
    private void writeLocaleFile(String language, String country) {
        try {
            // Opened with append set to false, so the file is overwritten and holds only the two
            // lines written here: language, then country. The path is relative to the working
            // directory.
            PrintWriter writer = new PrintWriter(new FileOutputStream("locale.txt", false));
            writer.println(language);
            writer.println(country);
            writer.close();
        } catch (Exception ignored) {}
    }

    /**
     * Must run after FXML loading; a locale with no matching case leaves the focus unchanged.
     */
    public void languageButtonFocus() {
        // Locale.toString gives language_COUNTRY, so a locale of zh and TW yields zh_TW and
        // focuses the traditional Chinese button.
        switch (XFinderGlobal.LOCALE.toString()) {
            case "zh_TW":
                traditionalChineseButton.requestFocus();
                break;
            case "en_US":
                englishButton.requestFocus();
                break;
            case "pl_PL":
                polskiButton.requestFocus();
                break;
            case "de_DE":
                germanButton.requestFocus();
                break;
            case "it_IT":
                italianButton.requestFocus();
                break;
            case "fr_FR":
                frenchButton.requestFocus();
                break;
            case "ko_KO":
                koreanButton.requestFocus();
                break;
            case "ru_RU":
                russianButton.requestFocus();
                break;
            case "ja_JA":
                japaneseButton.requestFocus();
                break;
            case "zh_CN":
                simplifiedChineseButton.requestFocus();
                break;
        }
    }
}
