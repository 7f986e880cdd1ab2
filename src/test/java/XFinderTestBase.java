import java.io.File;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;

import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;

import device.XDeviceStub;
import lib.objects.XDevice;

/**
 * Starts the program as XFinder.main does, in the test's JVM, beside the stand-in device.
 */
public abstract class XFinderTestBase extends ApplicationTest {
    protected XDeviceStub device;

    static {
        // Each test class starts from no saved language and no pinned device.
        new File("locale.txt").delete();
        new File("pin.txt").delete();
    }

    @Override
    public void start(Stage stage) throws Exception {
        device = XDeviceStub.start();
        // A stage can take its style only once, so each test starts the program on a new one.
        new XFinder().start(new Stage());
    }

    /** Waits, up to the given seconds, for the condition checked on the JavaFX thread. */
    protected void waitUntil(int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        WaitForAsyncUtils.waitFor(seconds, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(condition).get());
    }

    /** Whether the node of the query, e.g. "#okButton", stands in a window that is showing. */
    protected boolean showing(String query) {
        return lookup(query).tryQuery().map(node -> node.getScene().getWindow().isShowing()).orElse(false);
    }

    /** Search, then select the stand-in device's row; returns its row item. */
    @SuppressWarnings("unchecked")
    protected TreeItem<XDevice> searchAndSelectDevice() throws Exception {
        clickOn("#searchButton");
        waitUntil(30, () -> findRow() != null);
        TreeItem<XDevice> row = findRow();
        TreeTableView<XDevice> table = lookup(".tree-table-view").queryAs(TreeTableView.class);
        interact(() -> table.getSelectionModel().select(row));
        return row;
    }

    @SuppressWarnings("unchecked")
    protected TreeItem<XDevice> findRow() {
        TreeTableView<XDevice> table = lookup(".tree-table-view").queryAs(TreeTableView.class);
        for (TreeItem<XDevice> item : table.getRoot().getChildren()) {
            if (item.getValue().getSerial().equals(device.serial)) {
                return item;
            }
        }
        return null;
    }

    /** Fills and confirms the login dialog that is showing. */
    protected void login(String account, String password) {
        clickOn("#accountTextField").write(account);
        clickOn("#passwordPasswordField").write(password);
        clickOn("#confirmButton");
    }
}
