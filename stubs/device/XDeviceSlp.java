/*
 * Part of the stand-in device (XDeviceStub): answers SLP multicast SrvRqst and AttrRqst while on.
 */
package device;

class XDeviceSlp {
    static void start(XDeviceStub device) {
    }
}
