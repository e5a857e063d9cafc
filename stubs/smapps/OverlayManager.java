/*
 * Stand-in for the ad SDK's overlay, which can't be had here: it has no ads, so it draws nothing
 * and a full-screen ad slot ends at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class OverlayManager {

    public static OverlayManager create(MIDlet midlet, int width, int height, Canvas canvas,
            OverlayListener listener, String adsEnabled) {
        return new OverlayManager();
    }

    /**
     * False: no full-screen ad was drawn.
     */
    public boolean drawFullScreen(Graphics g) {
        return false;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void draw(Graphics g, int x, int y) {
    }

    public void setFocus(boolean top, boolean bottom) {
    }

    public void handleKey(int keyCode) {
    }

    public void handlePointer(int x, int y) {
    }
}
