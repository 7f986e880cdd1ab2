/*
 * Holds one device's identification and network details as JavaFX observable properties, so UI
 * bindings can watch each value, alongside a plain root flag and an attached XLoginSession. Each
 * property has a getter and setter plus an accessor that returns the live property object. Setters
 * update that same object, so anything bound to it sees the change. toJsonString renders the
 * property values and the root flag as a flat JSON object, and toString gives a debug form that
 * also includes the session.
 */
package lib.objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class XDevice {
    /**
     * Each property field is final and created once. Setters change its value instead of replacing
     * it, so listeners attached through the ...Property() accessors stay attached for the object's
     * whole life.
     */
    private final SimpleBooleanProperty wol = new SimpleBooleanProperty(false);
    private final SimpleStringProperty deviceName = new SimpleStringProperty("");
    private final SimpleStringProperty type = new SimpleStringProperty("");
    private final SimpleStringProperty model = new SimpleStringProperty("");
    private final SimpleStringProperty ip = new SimpleStringProperty("");
    private final SimpleStringProperty mac = new SimpleStringProperty("");
    private final SimpleStringProperty firmwareVersion = new SimpleStringProperty("");
    private final SimpleStringProperty notification = new SimpleStringProperty("");
    private final SimpleStringProperty serial = new SimpleStringProperty("");
    private final SimpleStringProperty httpPort = new SimpleStringProperty("");
    private final SimpleStringProperty httpsPort = new SimpleStringProperty("");
    /**
     * Unlike the other strings, qlink starts as "--" and power starts as 1, and toJsonString
     * writes these defaults when nothing has been set.
     */
    private final SimpleStringProperty qlink = new SimpleStringProperty("--");
    private final SimpleIntegerProperty power = new SimpleIntegerProperty(1);
    /**
     * Kept outside the property set: it is not observable, it is left out of toJsonString, and it
     * is printed by toString.
     */
    private XLoginSession xLoginSession;
    private boolean root = false;

    /**
     * Leaves every property at its field default (empty strings, wol false, qlink "--", power 1)
     * and attaches no login session; only the root flag comes from the caller.
     */
    public XDevice(boolean root) {
        this.root = root;
    }

    /**
     * Fills every property except type, which stays an empty string; root stays false and no login
     * session is attached.
     */
    public XDevice(boolean wol, String deviceName, String model, String ip, String mac, String firmwareVersion, String notification, String serial, String httpPort, String httpsPort, String qlink, int power) {
        this.wol.set(wol);
        this.deviceName.set(deviceName);
        this.model.set(model);
        this.ip.set(ip);
        this.mac.set(mac);
        this.firmwareVersion.set(firmwareVersion);
        this.notification.set(notification);
        this.serial.set(serial);
        this.httpPort.set(httpPort);
        this.httpsPort.set(httpsPort);
        this.qlink.set(qlink);
        this.power.set(power);
    }

    public boolean isWol() {
        return wol.get();
    }

    public void setWol(boolean wol) {
        this.wol.set(wol);
    }

    public BooleanProperty wolProperty() {
        return wol;
    }

    public String getDeviceName() {
        return deviceName.get();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName.set(deviceName);
    }

    public StringProperty deviceNameProperty() {
        return this.deviceName;
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public StringProperty typeProperty() {
        return this.type;
    }

    public String getModel() {
        return model.get();
    }

    public void setModel(String model) {
        this.model.set(model);
    }

    public StringProperty modelProperty() {
        return this.model;
    }

    public String getIp() {
        return ip.get();
    }

    public void setIp(String ip) {
        this.ip.set(ip);
    }

    public StringProperty ipProperty() {
        return this.ip;
    }

    public String getMac() {
        return mac.get();
    }

    public void setMac(String mac) {
        this.mac.set(mac);
    }

    public StringProperty macProperty() {
        return this.mac;
    }

    public String getFirmwareVersion() {
        return firmwareVersion.get();
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion.set(firmwareVersion);
    }

    public StringProperty firmwareVersionProperty() {
        return this.firmwareVersion;
    }

    public String getNotification() {
        return notification.get();
    }

    public void setNotification(String notification) {
        this.notification.set(notification);
    }

    public StringProperty notificationProperty() {
        return this.notification;
    }

    public String getSerial() {
        return serial.get();
    }

    public void setSerial(String serial) {
        this.serial.set(serial);
    }

    public StringProperty serialProperty() {
        return this.serial;
    }

    public String getHttpPort() {
        return httpPort.get();
    }

    public void setHttpPort(String httpPort) {
        this.httpPort.set(httpPort);
    }

    public StringProperty httpPortProperty() {
        return this.httpPort;
    }

    public String getHttpsPort() {
        return httpsPort.get();
    }

    public void setHttpsPort(String httpsPort) {
        this.httpsPort.set(httpsPort);
    }

    public StringProperty httpsPortProperty() {
        return this.httpsPort;
    }

    public String getQlink() {
        return qlink.get();
    }

    public void setQlink(String qlink) {
        this.qlink.set(qlink);
    }

    public StringProperty qlinkProperty() {
        return this.qlink;
    }

    public int getPower() {
        return power.get();
    }

    public void setPower(int power) {
        this.power.set(power);
    }

    public IntegerProperty powerProperty() {
        return this.power;
    }

    public XLoginSession getLoginSession() {
        return xLoginSession;
    }

    public void setLoginSession(XLoginSession xLoginSession) {
        this.xLoginSession = xLoginSession;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * Builds the JSON by plain concatenation. String values go between quotes exactly as stored,
     * so a null value appears as "null" in quotes. wol, power and Root are written as bare
     * literals, and the firmware version uses the key version. For new XDevice(true) with nothing
     * else set, the text ends with "qlink":"--","wol":false,"power":1,"Root":true}.
     */
    public String toJsonString() {
        return "{\"deviceName\":\"" + getDeviceName() + "\"" +
                ",\"type\":\"" + getType() + "\"" +
                ",\"model\":\"" + getModel() + "\"" +
                ",\"ip\":\"" + getIp() + "\"" +
                ",\"mac\":\"" + getMac() + "\"" +
                ",\"version\":\"" + getFirmwareVersion() + "\"" +
                ",\"notification\":\"" + getNotification() + "\"" +
                ",\"serial\":\"" + getSerial() + "\"" +
                ",\"httpPort\":\"" + getHttpPort() + "\"" +
                ",\"httpsPort\":\"" + getHttpsPort() + "\"" +
                ",\"qlink\":\"" + getQlink() + "\"" +
                ",\"wol\":" + Boolean.toString(isWol()) +
                ",\"power\":" + Integer.toString(getPower()) +
                ",\"Root\":" + Boolean.toString(isRoot()) + "}";
    }

    @Override
    public String toString() {
        // Debug form. The login session is printed through its own toString, or as null when none
        // is attached.
        return "XDevice{" +
                "deviceName=" + getDeviceName() +
                ", type=" + getType() +
                ", model=" + getModel() +
                ", ip=" + getIp() +
                ", mac=" + getMac() +
                ", version=" + getFirmwareVersion() +
                ", notification=" + getNotification() +
                ", serial=" + getSerial() +
                ", httpPort=" + getHttpPort() +
                ", qlink=" + getQlink() +
                ", wol=" + Boolean.toString(isWol()) +
                ", power=" + Integer.toString(getPower()) +
                ", LoginSession=" + (getLoginSession() == null ? "null" : getLoginSession().toString()) +
                ", Root=" + Boolean.toString(isRoot()) +
                '}';
    }
}
