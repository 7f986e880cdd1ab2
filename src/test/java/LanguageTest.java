/*
 * Opens the language dialog from the main window. Choosing German and cancelling must write
 * nothing and request no close. Choosing German and confirming must write the language and country
 * lines and ask the main window to close.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

import lib.XFinderGlobal;

public class LanguageTest extends XFinderTestBase {

    @Test
    public void cancelKeepsLanguageAndConfirmWritesLocaleAndCloses() throws Exception {
        File localeFile = new File("locale.txt");
        // The main window's close request ends the JavaFX runtime, which the test still needs:
        // the request is recorded and stopped here.
        AtomicBoolean closeRequested = new AtomicBoolean();
        // Filters run before the stage's handlers, so consuming the event here keeps them from
        // acting on it.
        XFinderGlobal.mainCaller.addEventFilter(WindowEvent.WINDOW_CLOSE_REQUEST, event -> {
            closeRequested.set(true);
            event.consume();
        });
        clickOn("#languageHyperlink");
        clickOn("#germanButton");
        clickOn("#cancelButton");
        // The base class deleted locale.txt when it was loaded, so a file here could only come
        // from the cancelled choice.
        assertFalse(localeFile.exists());
        assertFalse(closeRequested.get());

        clickOn("#germanButton");
        clickOn("#okButton");
        assertTrue(closeRequested.get());
        assertEquals(List.of("de", "DE"), Files.readAllLines(localeFile.toPath()));
    }
}
