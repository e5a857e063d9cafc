/*
 * Stand-in for the ad SDK's ad view, which can't be had here: it has no ads, so it draws nothing
 * and a full-screen ad slot ends at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdView {

    public static AdView create(MIDlet midlet, int width, int height, Canvas canvas,
            AdCanvasListener listener, String adsEnabled) {
        return new AdView();
    }

    public static void setTouchSupported(boolean touch) {
        DeviceInfo.touch = touch;
    }

    public static boolean isBusy() {
        return false;
    }

    public void setShown(boolean shown) {
    }

    public void setCanvas(Canvas canvas) {
    }

    public void setFullAdMode(boolean fullAd) {
    }

    /**
     * False: no full-screen ad was drawn.
     */
    public boolean paintFullAd(Graphics g) {
        return false;
    }

    public void paintBanner(Graphics g, int x, int y) {
    }

    public void setFocus(boolean top, boolean bottom) {
    }

    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }
}
