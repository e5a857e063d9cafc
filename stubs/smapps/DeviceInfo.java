/*
 * Stand-in for the ad SDK, which can't be had here: only what the app calls.
 */
package smapps;

public class DeviceInfo {

    static boolean touch;

    /**
     * What the app last told AdView.setTouchSupported.
     */
    public static boolean isTouchDevice() {
        return touch;
    }
}
