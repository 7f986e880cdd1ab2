/*
 * Part of the stand-in device (XDeviceStub): system dialog paths: name, date and time, network, password, firmware.
 */
package device;

class XDeviceSystem {
    static void register(XDeviceStub device) {
    }
}
