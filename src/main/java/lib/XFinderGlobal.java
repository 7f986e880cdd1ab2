/*
 * Holds process-wide state and helpers shared by the UI classes: the locale chosen at class load,
 * the main stage, a lazily built thread pool and a map of dialog controllers, plus helpers for
 * opening a URL, changing the case of a first letter and saving pinned devices. LOCALE is computed
 * once when the class initializes, so a change to locale.txt takes effect only on the next start.
 * UTF8Control is passed to every ResourceBundle.getBundle call in these files, so the res/XFinder
 * properties are read as UTF-8 with no fallback to the machine's locale.
 */
package lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;

import javafx.collections.ObservableList;
import javafx.stage.Stage;

import lib.dialogs.controllers.XSystemDialogController;
import lib.objects.XDevice;

public class XFinderGlobal {
    /**
     * This must stay declared above LOCALE: static fields initialize in textual order, and
     * getLocale reads this field while LOCALE is being set.
     */
    private static File localeConfig = new File("locale.txt");
    public static Locale LOCALE = getLocale();
    public static String version = "1.0.0";
    /**
     * Null until checkExecutor first runs.
     */
    public static ExecutorService executor = null;
    /**
     * Set by the application's start method before any other UI object is built.
     */
    public static Stage mainCaller = null;
    public static Map<String, XSystemDialogController> allSystemDialogController = new HashMap<>();

    /**
     * If locale.txt exists, the language is read from line one and the country from line two; a
     * missing line is taken as empty. Otherwise, or if an IOException occurs, the JVM default is
     * used.
     */
    private static Locale getLocale() {
        Locale locale = null;
        if (localeConfig.exists()) {
            try (FileInputStream fis = new FileInputStream("locale.txt")) {
                InputStreamReader inputStreamReader = new InputStreamReader(fis, Charset.forName("UTF-8"));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // Example: a file whose lines are zh and TW gives Locale zh_TW, and a file with
                // only zh gives zh with an empty country.
                locale = new Locale(Objects.toString(bufferedReader.readLine(), ""), Objects.toString(bufferedReader.readLine(), ""));
                System.out.println(locale.toString());
            } catch (IOException e) {
                e.printStackTrace();
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Replaces the pool only when there is none or it has been shut down, so repeated calls reuse
     * one live pool. Its threads are daemons, so pending work does not keep the JVM running.
     */
    public static void checkExecutor() {
        if (executor != null) {
            System.out.print("executor.isShutdown? ");
            System.out.println(executor.isShutdown());
        }
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    /**
     * Picks a launch command from the lower-cased os.name. True means the command was started
     * without an IOException, not that a page opened; false means an IOException occurred or the
     * OS name contains none of win, mac, nix or nux.
     */
    public static boolean showInBrowser(String url) {
        String osName = System.getProperty("os.name").toLowerCase();
        Runtime rt = Runtime.getRuntime();
        try {
            if (osName.indexOf("win") >= 0) {
                //windows系統
                rt.exec("rundll32 url.dll,FileProtocolHandler " + url);
                return true;
            } else if (osName.indexOf("mac") >= 0) {
                //mac系統
                rt.exec("open " + url);
                return true;
            } else if (osName.indexOf("nix") >= 0 || osName.indexOf("nux") >= 0) {
                //unix or linux
                String[] browsers = {"epiphany", "firefox", "mozilla", "konqueror", "netscape", "opera", "links",
                        "lynx"};

                // The URL is passed as $1 so the shell never parses it as code.
                StringBuffer cmd = new StringBuffer();
                for (int i = 0; i < browsers.length; i++) {
                    // Builds a chain such as epiphany "$1"  || firefox "$1" and so on, so sh tries
                    // each browser in turn until one exits successfully.
                    cmd.append((i == 0 ? "" : " || ") + browsers[i] + " \"$1\" ");
                }

                // After the script, the extra sh becomes $0 and the URL becomes $1.
                rt.exec(new String[]{"sh", "-c", cmd.toString(), "sh", String.valueOf(url)});
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Example: abc gives Abc; null and the empty string come back unchanged.
     */
    public static String capitalizeFirstLetter(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Example: Abc gives abc; null and the empty string come back unchanged.
     */
    public static String decapitalizeFirstLetter(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return str.substring(0, 1).toLowerCase() + str.substring(1);
    }

    /**
     * pin.txt is overwritten on every call. It gets one JSON line per device whose isWol() is
     * true; null entries and other devices are left out. A failure to write is logged.
     */
    public static void savePinnedDevice(ObservableList<XDevice> pinnedDeviceList) {
        try (PrintWriter pw = new PrintWriter(new FileOutputStream("pin.txt", false))) {
            for (XDevice device : pinnedDeviceList) {
                if (device == null) {
                    continue;
                }
                if (device.isWol()) {
                    pw.println(device.toJsonString());
                }
            }
        } catch (Exception e) {
            XFinderLogger.log(Level.WARNING, XFinderGlobal.class.getName() + " Saving pinned devices failed.", e);
        }
    }

    /**
     * Control handed to getBundle for the res/XFinder bundles; together with the fallback rule
     * below, it decides which properties file each locale gets and how that file is decoded.
     */
    public static class UTF8Control extends ResourceBundle.Control {
        /**
         * No fallback to the machine's own locale: a language without a file of its own (English)
         * takes the base file.
         */
        @Override
        public Locale getFallbackLocale(String baseName, Locale locale) {
            return null;
        }

        @Override
        public ResourceBundle newBundle(
                String baseName, Locale locale, String format, ClassLoader loader,
                boolean reload) throws IllegalAccessException, InstantiationException, IOException
        {
            // Turns the base name and locale into a resource path; for example, res/XFinder with
            // zh_TW becomes res/XFinder_zh_TW.properties.
            final String bundleName = toBundleName(baseName, locale);
            final String resourceName = toResourceName(bundleName, "properties");
            ResourceBundle bundle = null;
            InputStream stream = null;
            // On reload the URL connection is opened with caching off, so an edited file is read
            // again rather than served from a cached copy.
            if (reload) {
                final URL url = loader.getResource(resourceName);
                if (url != null) {
                    URLConnection connection = url.openConnection();
                    if (connection != null) {
                        connection.setUseCaches(false);
                        stream = connection.getInputStream();
                    }
                }
            } else {
                stream = loader.getResourceAsStream(resourceName);
            }
            if (stream != null) {
                try {
                    // Reads the properties file as UTF-8.
                    bundle = new PropertyResourceBundle(new InputStreamReader(stream, "UTF-8"));
                } finally {
                    stream.close();
                }
            }
            // Null when no resource exists, which lets getBundle move on to the next candidate and
            // finally to the base file.
            return bundle;
        }
    }
}
