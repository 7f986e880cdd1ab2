/*
 * Wraps one shared java.util.logging logger and echoes every message to standard output as well.
 * The logger is built on first use. With -Ddebug=true it accepts all levels and appends to
 * XFinder.log. Otherwise only INFO and above reach the logger's handlers, while the console echo
 * still prints every message, FINE included.
 */
package lib;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class XFinderLogger {
    public static final boolean DEBUG = Boolean.parseBoolean(System.getProperty("debug"));
    private static Logger logger;

    private XFinderLogger() {
        logger = Logger.getLogger(XFinderLogger.class.getName());
        if (DEBUG) {
            try {
                FileHandler fileHandler = new FileHandler("./XFinder.log", true);
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
                logger.setLevel(Level.FINEST);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            logger.setLevel(Level.INFO);
        }
    }

    private static Logger getLogger() {
        if (logger == null) {
            // The constructor assigns the static field, so the new instance itself is discarded.
            new XFinderLogger();
        }
        return logger;
    }

    public static void log(Level level, String msg) {
        getLogger().log(level, msg);
        System.out.println(level.getName() + ": " + msg);
    }

    public static void log(Level level, String msg, Throwable e) {
        getLogger().log(level, msg, e);
        System.out.println(level.getName() + ": " + msg);
        e.printStackTrace();
    }
}
