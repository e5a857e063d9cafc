/*
 * Stand-in for the ad SDK, which can't be had here: only what the app calls.
 */
package smapps;

/**
 * Told by AppAdsManager when the app may go on and when it may end.
 */
public interface AdAppListener {

    void startMainApp();

    void ExisMainApp();
}
