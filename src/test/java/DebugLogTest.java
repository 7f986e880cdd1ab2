import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;

import lib.XFinderLogger;

public class DebugLogTest {
    static {
        // As -Ddebug=true does, before XFinderLogger is loaded (each test class has its own JVM).
        System.setProperty("debug", "true");
    }

    @Test
    public void debugAppendsFineMessagesToLogFile() throws Exception {
        File log = new File("XFinder.log");
        log.delete();
        XFinderLogger.log(Level.FINE, "debug log test");
        assertTrue(Files.readString(log.toPath()).contains("FINE: debug log test"));
    }
}
