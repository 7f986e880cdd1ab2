/*
 * Status strip along the bottom of the window: the left field shows how many systems a search
 * found, and the right field shows a clock updated about once a second.
 */
package lib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.TextField;

import javax.swing.Timer;

import lib.modules.XStatusBar;

public class XFinderStatusBar extends XStatusBar {
    private TextField statusTextField, timerTextField;
    private ResourceBundle bundle = null;

    public XFinderStatusBar() {
        setPrefSize(1266, 20);
        bundle = ResourceBundle.getBundle("res/XFinder", XFinderGlobal.LOCALE, new XFinderGlobal.UTF8Control());
        statusTextField = createTextField();
        timerTextField = createTextField();
        statusTextField.setPrefWidth(683);
        timerTextField.setPrefWidth(683);
        timerTextField.setAlignment(Pos.CENTER_RIGHT);

        // Only the JavaFX thread formats with df, which matters because SimpleDateFormat is not
        // thread-safe.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
        // The timer runs on Swing's event thread, so each tick hands the text change to the JavaFX
        // thread through Platform.runLater.
        Timer timer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        timerTextField.setText(df.format(new Date()));
                    }
                });
            }
        });
        timer.start();
        addNodes(statusTextField, timerTextField);
    }

    public void setStatus(int deviceListSize) {
        XFinderLogger.log(Level.FINE, XFinderStatusBar.class.getName() + " setStatus: " +
                Integer.toString(deviceListSize));
        // Counts above 1 take the plural bundle text and all other counts the singular one: 3
        // gives "3 " plus systemsFound, while 0 and 1 take systemFound.
        if (deviceListSize > 1) {
            statusTextField.setText(Integer.toString(deviceListSize) + " " + bundle.getString("systemsFound"));
        } else {
            statusTextField.setText(Integer.toString(deviceListSize) + " " + bundle.getString("systemFound"));
        }
    }
}
