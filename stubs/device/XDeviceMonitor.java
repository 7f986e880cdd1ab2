/*
 * Part of the stand-in device (XDeviceStub): monitor dialog paths.
 */
package device;

class XDeviceMonitor {
    static void register(XDeviceStub device) {
    }
}
