/*
 * Loads the tool bar from FXML with localized text and a controller supplied before loading, then
 * passes the stage and the tree table controller on to that controller. setMainCaller has to run
 * before setTreeTableViewController, because the latter builds the click handlers and they copy
 * the stage at that moment.
 */
package lib;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Background;
import javafx.stage.Stage;

public class XFinderToolBar {
    private ToolBar toolBar;
    private String selectedIp;
    private XFinderToolBarController toolBarController;
    private XFinderTreeTableViewController tableViewController;

    public XFinderToolBar() {
        try {
            URL fxmlUrl = getClass().getResource("/style/XFinderToolBar.fxml");
            XFinderLogger.log(Level.FINE, XFinderToolBar.class.getName() + " Load XFinderToolBar FXML from: " +
                    fxmlUrl);
            ResourceBundle bundle = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE,
                    new XFinderGlobal.UTF8Control());
            toolBarController = new XFinderToolBarController();
            FXMLLoader xFinderFxmlLoader = new FXMLLoader(fxmlUrl, bundle);
            // Set before load so the @FXML fields are injected into this instance.
            xFinderFxmlLoader.setController(toolBarController);
            toolBar = xFinderFxmlLoader.load();
            toolBar.setBackground(Background.EMPTY);
            XFinderLogger.log(Level.FINE, XFinderToolBar.class.getName() + " XFinderToolBar: " + toolBar);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    public void setMainCaller(Stage mainCaller) {
        this.toolBarController.setMainCaller(mainCaller);
    }

    public void setSelectedIp(String selectedIp) {
        this.selectedIp = selectedIp;
    }

    public void setTreeTableViewController(XFinderTreeTableViewController treeTableViewController) {
        this.tableViewController = treeTableViewController;
        this.toolBarController.setTableViewController(this.tableViewController);
    }
}
