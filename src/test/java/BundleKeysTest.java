/*
 * Loads the res/XFinder bundles through UTF8Control with German as the default locale. For each
 * listed locale, the bundle must come from that locale's own file, or from the base file for
 * English. That file alone must define every key of the English base bundle.
 */
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import lib.XFinderGlobal;

public class BundleKeysTest {
    /** The locales XLanguageDialogController writes to locale.txt. */
    private static final String[][] LOCALES = {{"zh", "TW"}, {"en", "US"}, {"pl", "PL"}, {"de", "DE"},
            {"it", "IT"}, {"fr", "FR"}, {"ko", "KO"}, {"ru", "RU"}, {"ja", "JA"}, {"zh", "CN"}};

    @Test
    public void everyLanguageHasItsOwnFileWithEveryEnglishKey() {
        // The machine's own language must not stand in for English.
        Locale.setDefault(Locale.GERMANY);
        ResourceBundle english = ResourceBundle.getBundle("res/XFinder", Locale.ROOT, new XFinderGlobal.UTF8Control());
        for (String[] l : LOCALES) {
            Locale locale = new Locale(l[0], l[1]);
            PropertyResourceBundle bundle = (PropertyResourceBundle) ResourceBundle.getBundle("res/XFinder", locale,
                    new XFinderGlobal.UTF8Control());
            String own = bundle.getLocale().toString();
            // English passes only when the base file answered, which gives an empty locale. Any
            // other language passes only when a file of its own answered and the requested locale
            // starts with that file's locale: zh_TW may be served by zh_TW or zh, but not by the
            // German default or the base file.
            assertTrue(l[0].equals("en") ? own.isEmpty() : !own.isEmpty() && locale.toString().startsWith(own),
                    locale + " got " + own);
            // handleGetObject looks in this file alone, not in the English parent.
            for (String key : english.keySet()) {
                assertNotNull(bundle.handleGetObject(key), locale + " lacks " + key);
            }
        }
    }
}
