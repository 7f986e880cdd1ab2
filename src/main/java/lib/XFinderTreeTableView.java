/*
 * Loads the device tree table from FXML with localized column text and a controller given before
 * loading, then hands that controller its status bar, bundle and the loaded view. The tool bar and
 * search code use that controller afterwards, reached through getTreeTableViewController.
 */
package lib;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.TreeTableView;

public class XFinderTreeTableView {
    private TreeTableView xFinderTreeTableView;
    private XFinderTreeTableViewController xFinderTreeTableViewController;

    public XFinderTreeTableView(XFinderStatusBar statusBar) {
        try {
            URL fxmlUrl = getClass().getResource("/style/XFinderTreeTableView.fxml");
            XFinderLogger.log(Level.FINE, XFinderTreeTableView.class.getName() + " Load XFinderTreeTableView FXML from: " +
                    fxmlUrl);
            ResourceBundle bundle = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE,
                    new XFinderGlobal.UTF8Control());
            xFinderTreeTableViewController = new XFinderTreeTableViewController();
            FXMLLoader xFinderFxmlLoader = new FXMLLoader(fxmlUrl, bundle);
            xFinderFxmlLoader.setController(xFinderTreeTableViewController);
            xFinderTreeTableView = xFinderFxmlLoader.load();
            // These calls run after load because the view exists only then, and the bundle passed
            // is the same one the FXML text came from.
            xFinderTreeTableViewController.setStatusBar(statusBar);
            xFinderTreeTableViewController.setResourceBundle(bundle);
            xFinderTreeTableViewController.setTreeTableView(xFinderTreeTableView);
            XFinderLogger.log(Level.FINE, XFinderTreeTableView.class.getName() + " XFinderTreeTableView: " +
                    xFinderTreeTableView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public TreeTableView getTreeTableView() {
        return xFinderTreeTableView;
    }

    public XFinderTreeTableViewController getTreeTableViewController() {
        return xFinderTreeTableViewController;
    }

    public void setStatusBar(XFinderStatusBar statusBar) {
        xFinderTreeTableViewController.setStatusBar(statusBar);
    }
}
