/*
 * Stand-in for the ad SDK, which can't be had here: it shows no ads and hands straight on to the
 * app.
 */
package smapps;

import javax.microedition.midlet.MIDlet;

public class AppAdsManager {

    private final MIDlet midlet;
    private final int appId;
    private final AdAppListener listener;

    public AppAdsManager(MIDlet midlet, int appId, String stats, AdAppListener listener) {
        this.midlet = midlet;
        this.appId = appId;
        this.listener = listener;
    }

    /**
     * Checks the ad status and banner in the background, then lets the app start.
     */
    public void startSession() {
        unnamed.AdsController.startSession(midlet, appId);
        listener.startMainApp();
    }

    public void endSession() {
        listener.ExisMainApp();
    }
}
