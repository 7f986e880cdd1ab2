/*
 * Starts the program with a locale.txt holding only "de", then expects the German search label, so
 * a language line without a country is enough.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

/**
 * Start with a locale.txt that holds the language line alone.
 */
public class LanguageLineTest extends XFinderTestBase {
    static {
        // This static block runs after XFinderTestBase's, which deletes locale.txt, and before the
        // program is started.
        try {
            Files.write(Paths.get("locale.txt"), "de\n".getBytes());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void languageLineAloneStartsInThatLanguage() {
        assertEquals("Suchen", lookup("#searchButton").queryAs(Button.class).getText());
    }
}
