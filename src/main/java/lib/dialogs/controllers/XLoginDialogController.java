/*
 * Runs a device login dialog and then opens the management action that was chosen for that device.
 * Setters supply the hosting stage, the device, its IP and tree row, and the action text. The
 * device must be set before FXML loading calls initialize, because initialize reads it. Confirming
 * checks that both fields are filled, then posts the credentials on a background task. A 200 reply
 * parses into a login session, and success closes the dialog and calls createActionDialog, which
 * dispatches on the action string. Shutdown and restart also send a request, mark the row's power
 * state, and poll the device through SLP on daemon threads until it goes off or comes back.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Duration;

import lib.XFinderLogger;
import lib.dialogs.XAlertDialog;
import lib.dialogs.XMonitorDialog;
import lib.dialogs.XNotificationDialog;
import lib.dialogs.XSystemDialog;
import lib.dialogs.XWaitingDialog;
import lib.manager.DataManager;
import lib.objects.XDevice;
import lib.objects.XLoginSession;
import lib.utils.HttpUtils;
import lib.utils.JsonUtils;
import lib.utils.SlpUtils;

import okhttp3.FormBody;

import org.controlsfx.control.PopOver;

/**
 * One controller instance serves one dialog. Its fields carry the device, session and last reply
 * from the login step into the action step.
 */
public class XLoginDialogController implements Initializable {

    // constants
    private static final String LOGIN_URL = "/login/login_auth.php";

    @FXML private Label accountLabel;
    @FXML private Label passwordLabel;
    @FXML private TextField accountTextField;
    @FXML private PasswordField passwordPasswordField;
    /**
     * When ticked, a successful login stores the typed credentials in the device's session. When
     * unticked, a successful login clears any stored session.
     */
    @FXML private CheckBox rebemberCheckBox;
    @FXML private Button confirmButton;
    @FXML private Button cancelButton;
    @FXML private ToolBar loginDialogHeader;

    /**
     * The hosting stage. The header drag moves it, success and cancel close it, and each child
     * dialog is positioned against its bounds.
     */
    private Stage caller;
    /**
     * Shutdown and restart read the device and tree item from this row, so those actions need
     * setSelectedRow to have received a non-null row.
     */
    private TreeTableRow selectedRow = null;
    private PopOver accountValidPopOver;
    private PopOver passwordValidPopOver;
    /**
     * The pointer's offset from the window corner at press time, kept so a drag holds the same
     * grip point. Example: window at x=100, press at screen x=130 gives initX=30, and dragging to
     * x=250 moves the window to x=220.
     */
    private double initX;
    private double initY;
    /**
     * Written both by the login request and by the shutdown/restart requests. It holds the last
     * such code, with a login whose reply says it failed rewritten to 401.
     */
    private int statusCode;
    /**
     * Compared against strings from the resource bundle, so it must be the localized action text
     * from the same bundle.
     */
    private String xFinderAction;
    private String selectedIp;
    private String selectedMac;
    private String selectedDeviceName;
    private String selectedSerial;
    private String content;

    private ResourceBundle bundle;
    private HttpUtils.HttpResponse response = null;
    /**
     * This instance is the one handed to the action dialogs. pressConfirmButton uses its own local
     * waiting dialog for the login step.
     */
    private XWaitingDialog xWaitingDialog = new XWaitingDialog();
    /**
     * Prefilled from the device in initialDialog and replaced by the parsed reply after a 200. It
     * is then passed to DataManager and to every action dialog.
     */
    private XLoginSession xLoginSession;
    private XDevice selectedDevice;

    public void setCaller(Stage caller) {
        this.caller = caller;
    }

    public void setAction(String xFinderAction) {
        this.xFinderAction = xFinderAction;
    }

    /**
     * Copies IP and serial out of the device, so a later setSelectedIp overrides the IP. A null
     * device throws here.
     */
    public void setSelectedDevice(XDevice device) {
        XFinderLogger.log(Level.FINE, getClass().getName() + " Set selected device: " + device);
        selectedDevice = device;
        selectedIp = selectedDevice.getIp();
        selectedSerial = selectedDevice.getSerial();
    }

    /**
     * This IP is the login target and also the address polled during shutdown and restart.
     */
    public void setSelectedIp(String ip) {
        XFinderLogger.log(Level.FINE, getClass().getName() + " Set selected IP: " + ip);
        selectedIp = ip;
    }

    public void setSelectedMac(String mac) {
        XFinderLogger.log(Level.FINE, getClass().getName() + " Set selected Mac: " + mac);
        selectedMac = mac;
    }

    /**
     * A null row is ignored and leaves any earlier row in place. The row's value must be an
     * XDevice, or the cast throws.
     */
    public void setSelectedRow(TreeTableRow treeRow) {
        if (treeRow != null) {
            selectedRow = treeRow;
            selectedDeviceName = ((XDevice) selectedRow.getTreeItem().getValue()).getDeviceName();
        }
    }

    /**
     * Applies a power status to a device group. For a leaf, the group is its parent plus all
     * siblings; if the parent is the root, the group is only the item itself. For a non-leaf item,
     * it is the item plus its children. Status 0 removes group members without WOL and sets the
     * rest; other statuses are set on every member. Example: leaf under parent P with WOL child A
     * and plain child B, status 0: P is removed unless it has WOL, B is removed, A gets 0.
     */
    private void setPowerStatus(XDevice device, TreeItem item, int status) {
        TreeItem parent = null;
        TreeItem target = null;
        // Starts as an empty list so the root case can hold just the item itself.
        ObservableList<TreeItem<XDevice>> treeItems = FXCollections.observableArrayList();
        ObservableList<XDevice> results = FXCollections.observableArrayList();

        // A row that a search has since taken out of the table (an unpinned device it missed)
        // has nothing left to update.
        if ( item.getParent() == null ) {
            return;
        }
        // A leaf stands for its group, so the parent becomes the target whose status or removal is
        // decided.
        if ( item.isLeaf() ) {
            parent = item.getParent();
            target = parent;
            XDevice parentDevice = (XDevice) parent.getValue();
            if ( !parentDevice.isRoot() ) {
                treeItems = parent.getChildren();
            } else {
                treeItems.add(item);
            }
        } else {
            target = item;
            treeItems = item.getChildren();
        }
        XDevice targetDevice = (XDevice) target.getValue();
        // The root is never removed, even with status 0.
        if ( status == 0 && !targetDevice.isWol() && !targetDevice.isRoot() ) {
            XFinderLogger.log(Level.FINE, getClass().getName() + " Remove tree item " + target);
            // The target is removed at once, while its own children stay attached to it.
            target.getParent().getChildren().remove(target);
        } else {
            results.add(targetDevice);
        }

        Iterator<TreeItem<XDevice>> itor = treeItems.iterator();
        while(itor.hasNext()) {
            TreeItem<XDevice> child = itor.next();
            XDevice childDevice = child.getValue();
            if ( status == 0 && !childDevice.isWol() ) {
                XFinderLogger.log(Level.FINE, getClass().getName() + " Remove tree item " + child);
                // Deferred with runLater because removing from the list now would change it while
                // the iterator is still walking it.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        child.getParent().getChildren().remove(child);
                    }
                });
            } else {
                results.add(childDevice);
            }
        }

        // Collected first, then set together, so removals and status changes are decided before
        // any device changes.
        Iterator<XDevice> resultItor = results.iterator();
        while(resultItor.hasNext()) {
            XDevice resultDevice = resultItor.next();
            XFinderLogger.log(Level.FINE, getClass().getName() + " Change " + resultDevice + " to power status " + Integer.toString(status));
            resultDevice.setPower(status);
        }
    }

    /**
     * Installs the header drag handlers, then builds the dialog content. Caller must be set before
     * the first press on the header.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        bundle = resources;

        loginDialogHeader.setOnMousePressed((event) -> {
            initX = event.getScreenX() - caller.getX();
            initY = event.getScreenY() - caller.getY();
        });

        loginDialogHeader.setOnMouseDragged((event) -> {
            caller.setX(event.getScreenX() - initX);
            caller.setY(event.getScreenY() - initY);
        });

        // initial dialog content
        XFinderLogger.log(Level.FINE, getClass().getName() + " Initailize login dialog for " + selectedDevice.toString());
        initialDialog();
    }

    /**
     * Both popovers use the same warning image and hold localized prompts. The login session is
     * read from the device here, so the device must already be set.
     */
    private void initialDialog() {
        ImageView infoImage = new ImageView("/images/popover-warning.png");
        ImageView checkImage = new ImageView("/images/popover-warning.png");

        HBox accountBox = new HBox(5,
                infoImage,
                new Label(bundle.getString("enterAccountPopOver")));
        HBox checkBox = new HBox(5,
                checkImage,
                new Label(bundle.getString("enterPasswordPopOver")));

        accountBox.setAlignment(Pos.CENTER_LEFT);
        checkBox.setAlignment(Pos.CENTER_LEFT);

        accountValidPopOver = new PopOver(accountBox);
        passwordValidPopOver = new PopOver(checkBox);

        xLoginSession = selectedDevice.getLoginSession();

        // login dialog
        accountTextField.setOnMouseClicked((event) -> {
            if ( accountValidPopOver != null ) {
                if ( !accountValidPopOver.isDetached() ) {
                    accountValidPopOver.hide();
                }
            }
        });

        passwordPasswordField.setOnMouseClicked((event) -> {
            if ( passwordValidPopOver != null ) {
                if ( !passwordValidPopOver.isDetached() ) {
                    passwordValidPopOver.hide();
                }
            }
        });

        // Enter in the password field submits the same way as the confirm button.
        passwordPasswordField.setOnKeyPressed((event) -> {
            if ( event.getCode() == KeyCode.ENTER ) {
                pressConfirmButton(event);
            }
        });

        // A stored session means credentials were remembered earlier, so the fields are prefilled
        // and the box ticked again. That way a further successful login keeps storing them.
        if( xLoginSession != null ) {
            // Ports come from the device, not from the stored session, so the session carries the
            // device's current ports.
            xLoginSession.setHttpPort(selectedDevice.getHttpPort());
            xLoginSession.setHttpsPort(selectedDevice.getHttpsPort());
            accountTextField.setText(xLoginSession.getUsername());
            passwordPasswordField.setText(xLoginSession.getPassword());
            rebemberCheckBox.setSelected(true);
        }
    }

    /**
     * Posts the form to the device's HTTP port and records code and body in fields. Any code other
     * than 200 is returned unchanged. A 200 whose parsed session reports failure becomes 401. A
     * null parse result fails with a NullPointerException at the next line, and CheckLoginTask
     * turns that into 400. It runs on the background task thread.
     */
    private int sendLoginRequest(String targetIp, String url, FormBody body) {
        HttpUtils httpUtils = new HttpUtils();
        JsonUtils jsonUtils = new JsonUtils();

        // submit a POST request to server, and get a JSON string from server.
        response = httpUtils.sendReuest("POST", targetIp, selectedDevice.getHttpPort(), url, null, body);
        statusCode = response.getResponseStatusCode();
        content = response.getResponseContent();

        if (statusCode == 200)  {
            xLoginSession = jsonUtils.parseJsonString(content, XLoginSession.class);
            xLoginSession.setHttpPort(selectedDevice.getHttpPort());
            xLoginSession.setHttpsPort(selectedDevice.getHttpsPort());

            // The server answers 200 even for bad credentials, so success is read from the JSON
            // body.
            if ( !xLoginSession.isSuccess() ) {
                statusCode = 401; // login fail
            } else {
                if (rebemberCheckBox.isSelected()) {
                    xLoginSession.setUsername(accountTextField.getText());
                    xLoginSession.setPassword(passwordPasswordField.getText());
                    selectedDevice.setLoginSession(xLoginSession);
                } else {
                    selectedDevice.setLoginSession(null);
                }
            }
        }

        return statusCode;
    }

    /**
     * Builds the form with op, username and password from the text fields, and targets the
     * selected IP.
     */
    private int checkLogin() {
        String account = accountTextField.getText();
        String password = passwordPasswordField.getText();

        FormBody body = new FormBody.Builder()
                .add("op", "login")
                .add("username", account)
                .add("password", password)
                .build();

        return sendLoginRequest(selectedIp, LOGIN_URL, body);
    }

    /**
     * Called on the FX thread after a successful login, once the login dialog has been closed. The
     * session and IP are captured in a DataManager before dispatch. The system and device-name
     * actions both open the systemInfo page.
     */
    public void createActionDialog() {
        // construct SLP utilities
        SlpUtils slpUtils = new SlpUtils();
        DataManager dataManager = new DataManager(xLoginSession, selectedIp);

        if (xFinderAction.equals(bundle.getString("system"))) {
            new XSystemDialog(selectedIp, "systemInfo", xLoginSession, xWaitingDialog, selectedSerial);
        } else if (xFinderAction.equals(bundle.getString("deviceNameSetting"))) {
            new XSystemDialog(selectedIp, "systemInfo", xLoginSession, xWaitingDialog, selectedSerial);
        } else if (xFinderAction.equals(bundle.getString("networkSetting"))) {
            new XSystemDialog(selectedIp, "network", xLoginSession, xWaitingDialog, selectedSerial);
        } else if (xFinderAction.equals(bundle.getString("changePassword"))) {
            new XSystemDialog(selectedIp, "password", xLoginSession, xWaitingDialog, selectedSerial);
        } else if (xFinderAction.equals(bundle.getString("upgradeFirmware"))) {
            new XSystemDialog(selectedIp, "upgrade", xLoginSession, xWaitingDialog, selectedSerial);
        } else if (xFinderAction.equals(bundle.getString("monitor"))) {
            new XMonitorDialog(selectedIp, xLoginSession, xWaitingDialog);
        } else if (xFinderAction.equals(bundle.getString("notification"))) {
            new XNotificationDialog(selectedIp, xLoginSession, xWaitingDialog);
        } else if (xFinderAction.equals(bundle.getString("shutdown"))) {
            // showAndWait blocks until the user answers, so isConfirm below reads the final
            // choice.
            XAlertDialog xAlertDialog = new XAlertDialog(Alert.AlertType.CONFIRMATION, bundle.getString("shutdownConfirmStatement") + " " + selectedDeviceName + "?");
            xAlertDialog.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
            xAlertDialog.getDialogStage().showAndWait();

            if (xAlertDialog.isConfirm()) {
                // confirm to shutdown
                XDevice device = (XDevice) selectedRow.getItem();
                TreeItem deviceTreeItem = selectedRow.getTreeItem();
                response = dataManager.sendRequest("POST", "/app/Desktop/backend/Taskbar.php", dataManager.genRequestBody("{\"op\":\"shutdown\"}"));
                statusCode = response.getResponseStatusCode();
                if (statusCode == 200) {
                    // Status 3 marks the group as shutting down while polling runs.
                    setPowerStatus(device, deviceTreeItem, 3);
                    Task shutdownTask = new Task<Boolean>() {
                        @Override
                        protected Boolean call() throws Exception {
                            // Waits 2 s, then polls once a second up to 600 times, about ten
                            // minutes, until the device stops answering. It waits 20 s more before
                            // returning. The result is true only if the device went quiet before
                            // the polls ran out or the task was cancelled.
                            boolean isShutdown = false;
                            Thread.sleep(2000);

                            // Check shutdown state.
                            for(int i = 0; i < 600; i++) {
                                if ( isCancelled() ) {
                                    break;
                                }
                                isShutdown = !slpUtils.isQsanDevicePowerOn(selectedIp);
                                System.out.print(selectedIp + " isQsanDevicePowerOn? ");
                                System.out.println(!isShutdown);
                                if (isShutdown) {
                                    break;
                                }
                                Thread.sleep(1000);
                            }

                            Thread.sleep(20000);

                            return isShutdown;
                        }

                        {
                            // Handlers are set in the task's initializer so they exist before the
                            // thread starts.
                            setOnSucceeded((event) -> {
                                XFinderLogger.log(Level.FINE, XLoginDialogController.class.getName() + " Shutdown task success event: " + event);
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Off once the device stopped answering; else still on.
                                        setPowerStatus(device, deviceTreeItem, getValue() ? 0 : 1);
                                    }
                                });

                            });

                            setOnFailed((event) -> {
                                XFinderLogger.log(Level.SEVERE, XLoginDialogController.class.getName() + " Shutdown task failed.", getException());
                            });
                        }
                    };

                    // A daemon thread, so polling does not keep the JVM running after the
                    // application's other threads end.
                    Thread shutdownThread = new Thread(shutdownTask);
                    shutdownThread.setDaemon(true);
                    shutdownThread.start();
                }
            } else {
                // don't shutdown
                caller.close();
            }
        } else if (xFinderAction.equals(bundle.getString("restart"))) {
            XAlertDialog xAlertDialog = new XAlertDialog(Alert.AlertType.CONFIRMATION, bundle.getString("restartConfirmStatement") + " " + selectedDeviceName + "?");
            xAlertDialog.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
            xAlertDialog.getDialogStage().showAndWait();

            if (xAlertDialog.isConfirm()) {
                // confirm to restart
                XDevice item = (XDevice) selectedRow.getItem();
                TreeItem treeItem = selectedRow.getTreeItem();
                // Only the status code is kept; the response field is not updated on this path.
                statusCode = dataManager.sendRequest("POST", "/app/Desktop/backend/Taskbar.php", dataManager.genRequestBody("{\"op\":\"restart\"}")).getResponseStatusCode();
                if (statusCode == 200) {
                    // Status 2 marks the group as restarting while polling runs.
                    setPowerStatus(item, treeItem, 2);
                    Task restartTask = new Task<Boolean>() {
                        @Override
                        protected Boolean call() throws Exception {
                            // After 2 s it first waits, with no limit, for the device to stop
                            // answering. Then it polls once a second up to 600 times for it to
                            // answer again. It returns true as soon as it answers, and false when
                            // the polls run out or the task is cancelled.
                            boolean isPowerOn = false;
                            Thread.sleep(2000);
                            while (true) {
                                System.out.print(selectedIp + " isQsanDevicePowerOn? ");
                                System.out.println(slpUtils.isQsanDevicePowerOn(selectedIp));
                                if (!slpUtils.isQsanDevicePowerOn(selectedIp)) {
                                    for(int i = 0; i < 600; i++) {
                                        if ( isCancelled() ) {
                                            break;
                                        }
                                        isPowerOn = slpUtils.isQsanDevicePowerOn(selectedIp);
                                        System.out.print(selectedIp + " isQsanDevicePowerOn? ");
                                        System.out.println(isPowerOn);
                                        if (isPowerOn) {
                                            return isPowerOn;
                                        }
                                        Thread.sleep(1000);
                                    }
                                    return isPowerOn;
                                } else {
                                    Thread.sleep(1000);
                                }
                            }
                        }

                        {
                            // onSucceeded already runs on the FX thread, so the tree is updated
                            // directly here.
                            setOnSucceeded((event) -> {
                                XFinderLogger.log(Level.FINE, XLoginDialogController.class.getName() + " Restart task success event: " + event);
                                // On once the device answers again; else it stayed off.
                                setPowerStatus(item, treeItem, getValue() ? 1 : 0);
                            });

                            setOnFailed((event) -> {
                                XFinderLogger.log(Level.SEVERE, XLoginDialogController.class.getName() + " Restart task failed.", getException());
                            });
                        }
                    };
                    // Daemon for the same reason as the shutdown thread.
                    Thread restartThread = new Thread(restartTask);
                    restartThread.setDaemon(true);
                    restartThread.start();
                }
            } else {
                // don't restart
                caller.close();
            }
        } else {
            // No dialog opens when the action text matches none of the bundle strings.
            XFinderLogger.log(Level.FINE, getClass().getName() + " Unknown action type.");
        }
    }


    /**
     * Bound from FXML: Enter in the bound control acts like pressing confirm.
     */
    @FXML protected void pressKeyboard(KeyEvent keyEvent) {
        if ( keyEvent.getCode() == KeyCode.ENTER ) {
            pressConfirmButton(keyEvent);
        }
    }

    /**
     * The account field is checked first, so an empty account shows only its warning even when the
     * password is also empty. With both filled, the login runs on a daemon thread while a waiting
     * dialog tracks the task.
     */
    @FXML
    protected void pressConfirmButton(Event event) {
        if (accountTextField.getLength() == 0) {
            accountValidPopOver.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
            accountValidPopOver.setFadeOutDuration(new Duration(100));
            accountValidPopOver.show(accountTextField);
        } else if (passwordPasswordField.getLength() == 0) {
            passwordValidPopOver.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
            passwordValidPopOver.setFadeOutDuration(new Duration(100));
            passwordValidPopOver.show(passwordPasswordField);
        } else {
            Task checkLoginTask = new CheckLoginTask();
            XWaitingDialog xWaitingDialog = new XWaitingDialog();
            xWaitingDialog.activateProgressBar(checkLoginTask);
            xWaitingDialog.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
            xWaitingDialog.getDialogStage().show();

            // Runs on the FX thread, so it can close stages and show alerts. Codes route as
            // follows: 200 opens the action, 401 shows the login-failure warning, and anything
            // else, such as 400 or 500, shows the connection error.
            checkLoginTask.setOnSucceeded((d) -> {
                XFinderLogger.log(Level.FINE, getClass().getName() + " checkLoginTask run success event: " + d);
                // The task yields an Integer, which is unboxed here.
                int rtn = (int) checkLoginTask.getValue();
                switch (rtn) {
                    case 200:
                        XFinderLogger.log(Level.FINE, getClass().getName() + " Check login : Success.");
                        xWaitingDialog.getDialogStage().close();
                        // The login dialog closes before createActionDialog runs. That method
                        // still reads the closed stage's position for its alerts.
                        caller.close();
                        createActionDialog();
                        break;
                    case 400:
                    default:
                        XFinderLogger.log(Level.FINE, getClass().getName() + " Check login : Connection Error.");
                        XAlertDialog xAlertError = new XAlertDialog(Alert.AlertType.ERROR, bundle.getString("connectionError"));
                        xAlertError.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
                        xAlertError.getDialogStage().show();
                        xWaitingDialog.getDialogStage().close();
                        break;
                    case 401:
                        XFinderLogger.log(Level.FINE, getClass().getName() + " Check login : Fail.");
                        XAlertDialog xAlertWarning = new XAlertDialog(Alert.AlertType.WARNING, bundle.getString("loginFail"));
                        xAlertWarning.setDialogPosToCaller(caller.getX(), caller.getY(), caller.getWidth(), caller.getHeight());
                        xAlertWarning.getDialogStage().show();
                        xWaitingDialog.getDialogStage().close();
                        break;
                }
            });

            Thread checkLoginThread = new Thread(checkLoginTask);
            checkLoginThread.setDaemon(true);
            checkLoginThread.start();
        }
    }

    /**
     * Closes the dialog without sending any request.
     */
    @FXML
    protected void pressCancelButton(ActionEvent event) {
        //A debug message
        XFinderLogger.log(Level.FINE, getClass().getName() + " Press cancel on login dialog. " + event);
        caller.close();
    }

    /**
     * An inner class, so checkLogin reads this controller's fields and stores the reply into them.
     */
    class CheckLoginTask extends Task<Integer> {

        @Override
        protected Integer call() throws InterruptedException {
            try {
                return checkLogin();
            } catch (RuntimeException e) {
                // A reply that cannot be read is shown as a connection error.
                XFinderLogger.log(Level.WARNING, XLoginDialogController.class.getName() + " Check login failed.", e);
                return 400;
            }
        }
    }
}
