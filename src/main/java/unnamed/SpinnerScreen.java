/*
 * Full-screen waiting animation: twelve dots on a circle, shaded by their distance from a moving
 * tick, with the overlay drawn full screen or as a strip. The constructor sizes a centred square a
 * quarter of the screen wide and starts the animation thread. That thread advances tick, repaints
 * every 50 ms and stops with a connection alert after about 45 seconds of sleeping. Keys and taps
 * go only to the overlay.
 */
package unnamed;

import com.dortavex.menu.AppMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import smapps.OverlayListener;
import smapps.OverlayManager;

public final class SpinnerScreen extends Canvas implements Runnable, OverlayListener {

    private int angle = 0;
    private int delay = 50;
    public boolean running;
    private int originX;
    private int originY;
    private int areaWidth;
    private int areaHeight;
    private OverlayManager overlay;
    private int tick;
    private int elapsed;

    public SpinnerScreen() {
        setFullScreenMode(true);
        areaWidth = getWidth() / 4;
        areaHeight = areaWidth;
        originX = (getWidth()-areaWidth) / 2;
        originY = (getHeight()-areaHeight) / 2;
        overlay = OverlayManager.create(AppMidlet.md, getWidth(), getHeight(), this, this, AppMidlet.adsMarker);
        startAnimation();
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        boolean shown = overlay.drawFullScreen(g);
        if (!shown) {
            overlay.setFullScreen(false);
            overlay.draw(g, 0, 0);
        } else {
            overlay.setFullScreen(true);
        }
        int minSize = Math.min(areaWidth, areaHeight);
        int dotSize = minSize / 6;
        int radius = minSize / 2 - (dotSize / 2);
        double radiusF = minSize / 3;
        int centerX = originX + radius + (areaWidth - minSize) / 2;
        int centerY = originY + radius;
        for (int i =  1; i <= 12; i++) {
            // Dot i sits at the i o'clock position: i=3 gives 0 degrees (right) and i=12 gives 90
            // (top). dy is negated because screen y grows downward.
            int degrees = ((360 + (-30 * (i - 3))) % 360);
            double radians = Math.toRadians(degrees);
            int dx = (int) (Math.cos(radians) * radiusF);
            int dy = - (int) (Math.sin(radians) * radiusF);
            // distance 0 is the dot at the current tick. Its channels run from (204,204,102) at
            // distance 0 to (17,72,234) at 11, all within 0 to 255.
            int distance = (i - this.tick + 12) % 12;
            int r = 0xCC + (-17 * distance);
            int gm = 0xCC + (-12 * distance);
            int b = 0x66 + (12 * distance);
            g.setColor(r, gm, b);
            g.fillRoundRect(centerX + dx, centerY + dy, dotSize, dotSize, dotSize, dotSize);
        }
    }

    public final void startAnimation() {
        running = true;
        new Thread(this).start();
        elapsed = 0;
    }

    public final void run() {
        while (running) {
            angle = (angle + 1) % 360;
            tick = (tick + 1) % 12;
            // elapsed grows on every third tick, so passing 300 takes 903 loop passes, about 45 s
            // of 50 ms sleeps.
            if (tick % 3 == 0) {
                elapsed++;
            }
            if (elapsed > 300) {
                running = false;
                elapsed = 0;
                AppMidlet.showAlert("Check Your Data Connection");
                break;
            }
            repaint();
            try {
                Thread.sleep(delay);
                System.out.println("time:" + elapsed);
            } catch (InterruptedException ie) {
            }
        }
    }

    protected final void keyPressed(int k) {
        overlay.setFocus(true, false);
        overlay.handleKey(k);
    }

    protected final void pointerPressed(int x, int y) {
        overlay.handlePointer(x, y);
    }

    public final void resetState() {
    }

    public final void refresh() {
    }
}
