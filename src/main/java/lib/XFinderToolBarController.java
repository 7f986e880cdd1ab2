/*
 * Controller for the tool bar FXML: the loader injects four buttons and two hyperlinks, and once
 * the tree table controller is handed over, each control gets its own click handler. The stage
 * must be set before that hand-over, since every handler stores the stage it is given when
 * created.
 */
package lib;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class XFinderToolBarController implements Initializable {
    @FXML
    private Button searchButton, systemButton, monitorButton, notificationButton;
    @FXML
    private Hyperlink aboutHyperlink, languageHyperlink;
    /**
     * Must be set before setTableViewController for the handlers to receive it.
     */
    private Stage mainCaller;
    private XFinderTreeTableViewController tableViewController;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        XFinderLogger.log(Level.FINE, XFinderToolBarController.class.getName() + " Initialize XFinderToolBarController...");
    }

    /**
     * The FXML load must have finished first, or the injected controls are null. Calling this
     * again adds a second set of handlers, because addEventHandler keeps the earlier ones.
     */
    public void setTableViewController(XFinderTreeTableViewController tableViewController) {
        this.tableViewController = tableViewController;
        XFinderToolBarEventHandler eventHandler =
                new XFinderToolBarEventHandler(mainCaller, this.tableViewController, searchButton);
        searchButton.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        eventHandler = new XFinderToolBarEventHandler(mainCaller, this.tableViewController, systemButton);
        systemButton.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        eventHandler = new XFinderToolBarEventHandler(mainCaller, this.tableViewController, monitorButton);
        monitorButton.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        eventHandler = new XFinderToolBarEventHandler(mainCaller, this.tableViewController, notificationButton);
        notificationButton.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        // Hyperlinks get no button, so this handler reads its action from the hyperlink text set
        // next.
        eventHandler = new XFinderToolBarEventHandler(mainCaller, this.tableViewController, null);
        eventHandler.setHyperlink(aboutHyperlink);
        aboutHyperlink.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        eventHandler = new XFinderToolBarEventHandler(mainCaller, this.tableViewController, null);
        eventHandler.setHyperlink(languageHyperlink);
        languageHyperlink.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
    }

    public void setMainCaller(Stage mainCaller) {
        this.mainCaller = mainCaller;
    }
}
