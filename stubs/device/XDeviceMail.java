/*
 * Part of the stand-in device (XDeviceStub): mail notification paths.
 */
package device;

class XDeviceMail {
    static void register(XDeviceStub device) {
    }
}
