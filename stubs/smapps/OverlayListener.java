/*
 * Stand-in for the ad SDK, which can't be had here: only what the app calls.
 */
package smapps;

/**
 * A canvas that carries an OverlayManager: told when a full-screen ad is done and when to repaint.
 */
public interface OverlayListener {

    void resetState();

    void refresh();
}
