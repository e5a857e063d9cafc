/*
 * Stand-in for the ad SDK's controller, which can't be had here: there is no ad server, so a
 * request brings nothing back and ads stay disabled.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AdsController {

    private static int pingCount;
    String status;
    String networkId = "";
    private final int appId;
    private boolean enabled;

    private AdsController(int appId) {
        this.appId = appId;
    }

    /**
     * Pings the ad status, then asks for a banner, off the caller's thread.
     */
    public static void startSession(final MIDlet midlet, int appId) {
        final AdsController controller = new AdsController(appId);
        new Thread() {
            public void run() {
                pingCount++;
                new AdsPingTask(controller, String.valueOf(controller.appId)).run();
                ImageBannerCanvas.fetchResults(midlet);
            }
        }.start();
    }

    static byte[] request(AdsController controller, String url, Hashtable params) {
        return null;
    }

    static String buildUrl(AdsController controller) {
        return "";
    }

    static String getPingUrl(AdsController controller) {
        return "";
    }

    static void setEnabled(AdsController controller, boolean enabled) {
        controller.enabled = enabled;
    }

    static boolean isActive(AdsController controller) {
        return controller.enabled;
    }

    static int getPingCount() {
        return pingCount;
    }

    static int getAppId(AdsController controller) {
        return controller.appId;
    }
}
