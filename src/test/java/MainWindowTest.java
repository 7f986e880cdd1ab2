/*
 * Checks the main window right after start: the toolbar and device table are present, and the
 * status bar reports no systems while its clock advances. The About dialog shows the name and
 * XFinderGlobal.version, and a device action with nothing selected raises an information alert.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import lib.XFinderGlobal;
import lib.XFinderStatusBar;

public class MainWindowTest extends XFinderTestBase {

    @Test
    public void startShowsToolbarTableAndTickingClock() throws Exception {
        for (String id : new String[] {"#searchButton", "#systemButton", "#monitorButton", "#notificationButton",
                "#aboutHyperlink", "#languageHyperlink", ".tree-table-view"}) {
            assertTrue(lookup(id).tryQuery().isPresent(), id);
        }
        XFinderStatusBar statusBar = lookup(".status-bar").queryAs(XFinderStatusBar.class);
        // The casts depend on child order: the status text comes first and the clock second.
        TextField status = (TextField) statusBar.getChildren().get(0);
        TextField clock = (TextField) statusBar.getChildren().get(1);
        assertEquals("0 system found", status.getText());
        waitUntil(3, () -> !clock.getText().isEmpty());
        String first = clock.getText();
        // The clock must first be non-empty and then differ from that first reading, so the test
        // passes only if it ticks within three seconds.
        waitUntil(3, () -> !clock.getText().equals(first));
        assertNotEquals(first, clock.getText());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        clickOn("#aboutHyperlink");
        assertEquals("XFinder", lookup("#appNameLabel").queryAs(Label.class).getText());
        assertEquals(XFinderGlobal.version, lookup("#versionNumberLabel").queryAs(Label.class).getText());
    }

    @Test
    public void deviceActionWithoutSelectionShowsInformation() throws Exception {
        clickOn("#systemButton");
        assertEquals("Information", lookup("#alertHeaderLabel").queryAs(Label.class).getText());
        assertEquals("Please select a device first.", lookup("#alertContentLabel").queryAs(Label.class).getText());
        clickOn("#okButton");
        // Waits until the alert's window no longer shows, so the dismissal has taken effect before
        // the test ends.
        waitUntil(3, () -> !showing("#alertHeaderLabel"));
    }
}
