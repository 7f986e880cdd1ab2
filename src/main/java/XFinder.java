/*
 * Starts the JavaFX application: it builds the status bar, tool bar and device tree table, wires
 * them together and shows them in one fixed-size window. The stage is stored in XFinderGlobal
 * before any other UI object is built. The tree table gets the status bar so it can report counts.
 * The tool bar gets the stage before the tree table controller, because its click handlers copy
 * the stage at the moment that controller is handed over.
 */
import java.util.logging.Level;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.XFinderStatusBar;
import lib.XFinderToolBar;
import lib.XFinderTreeTableView;

public class XFinder extends Application {
    @Override
    public void start(Stage mainCaller) {
        XFinderLogger.log(Level.FINE, XFinder.class.getName() + " XFinder Start!!!");

        XFinderGlobal.mainCaller = mainCaller;
        XFinderStatusBar xFinderStatusBar = new XFinderStatusBar();
        XFinderToolBar xFinderToolBar = new XFinderToolBar();

        // The status bar must exist first, because the tree table's controller keeps it to report
        // how many devices were found.
        XFinderTreeTableView xFinderTreeTableView = new XFinderTreeTableView(xFinderStatusBar);

        // Order matters: setTreeTableViewController creates the tool bar's click handlers, and
        // each one copies the stage set here.
        xFinderToolBar.setMainCaller(mainCaller);
        xFinderToolBar.setTreeTableViewController(xFinderTreeTableView.getTreeTableViewController());

        BorderPane rootPane = new BorderPane();
        BorderPane.setAlignment(xFinderToolBar.getToolBar(), Pos.CENTER);
        BorderPane.setAlignment(xFinderStatusBar, Pos.CENTER);
        rootPane.setTop(xFinderToolBar.getToolBar());
        rootPane.setCenter(xFinderTreeTableView.getTreeTableView());
        rootPane.setBottom(xFinderStatusBar);

        Scene primaryScene = new Scene(rootPane, 1186, 668);
        primaryScene.getStylesheets().add(XFinder.class.getResource("/style/XFinder.css").toExternalForm());
        mainCaller.initStyle(StageStyle.DECORATED);
        mainCaller.getIcons().add(new Image("/images/QFinder-Logo.png"));
        mainCaller.setTitle("XFinder");
        mainCaller.setScene(primaryScene);
        mainCaller.setResizable(false);
        // Closing the main window ends the JavaFX runtime and then the JVM, which the status bar's
        // Swing timer would otherwise keep alive.
        mainCaller.setOnCloseRequest((WindowEvent event) -> {
            System.out.println("Main stage is closing, XFinder will close.");
            Platform.exit();
            System.exit(0);
        });
        mainCaller.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
