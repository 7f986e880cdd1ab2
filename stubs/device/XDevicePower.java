/*
 * Part of the stand-in device (XDeviceStub): power: POST /app/Desktop/backend/Taskbar.php (shutdown, restart) and the Wake-on-LAN listener.
 */
package device;

class XDevicePower {
    static void register(XDeviceStub device) {
    }
}
