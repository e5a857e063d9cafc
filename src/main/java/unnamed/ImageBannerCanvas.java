/*
 * Shows one banner image from a ResultLoader on the full screen, and turns taps or keys into
 * either opening the loader's URL or leaving the canvas. fetchResults runs on the caller's thread.
 * It stores the MIDlet, creates a fresh results Vector and loader, starts the loader, then blocks
 * on the static lock until notifyWaiter clears waiting. paint asks the loader for its image on
 * every call and records the drawn rectangle that pointerPressed hit-tests. The running flag is
 * shared by openUrl, dismiss and the frame loop in run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ImageBannerCanvas extends Canvas implements Runnable, CommandListener {

    private static ImageBannerCanvas instance = new ImageBannerCanvas();
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Set by fetchResults and used by openUrl, dismiss and closeDisplay, so fetchResults must run
     * before any of them.
     */
    protected static MIDlet midlet;
    private ResultLoader loader;
    private static Object lock = new Object();
    private int pointerX;
    private int pointerY;
    private Image image;
    protected Vector results;
    /**
     * Size and position of the image as last painted, read by pointerPressed; all four stay 0
     * until a paint finds an image.
     */
    private int imageWidth;
    private int imageHeight;
    private int imageLeft;
    private int imageTop;
    private static boolean waiting = false;
    /**
     * Last horizontal game key: 1 after RIGHT, 2 after LEFT, 0 before either. FIRE opens the URL
     * only when it is 1, and dismisses otherwise.
     */
    private int keyState;
    static boolean disabled = false;
    static boolean running = false;

    private ImageBannerCanvas() {
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public static Vector fetchResults(MIDlet parent) {
        try {
            midlet = parent;
            getInstance().results = new Vector(2);
            disabled = false;
            getInstance().loader = new ResultLoader(midlet, screenWidth, screenHeight);
            // Set before start so that a notifyWaiter running before this thread reaches the lock
            // is not lost: the loop below then sees waiting false and skips the wait.
            waiting = true;
            getInstance().loader.start(false);
            // blocks until the loader calls notifyWaiter(), unless it already has
            synchronized (lock) {
                try {
                    // Waits with no timeout, so a loader that never notifies blocks forever.
                    while (waiting) {
                        lock.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Results are returned only for loader status 0 or 3; any other status, like any
            // exception above, yields null.
            if (getInstance().loader.getStatus() == 0 || getInstance().loader.getStatus() == 3) {
                return getInstance().results;
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    static ImageBannerCanvas getInstance() {
        if (null != instance) {
            return instance;
        }
        instance = new ImageBannerCanvas();
        return instance;
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd.getCommandType() == Command.OK) {
            openUrl();
        } else if (cmd.getCommandType() == Command.EXIT) {
            dismiss();
        }
    }

    private void openUrl() {
        running = false;
        String url = loader.getUrl();
        try {
            // Under MIDP, platformRequest returns true when the MIDlet must exit before the
            // request can be served, so the MIDlet is destroyed; either way the display is then
            // cleared. A ConnectionNotFoundException skips closeDisplay and leaves the canvas
            // shown.
            if (midlet.platformRequest(url)) {
                midlet.notifyDestroyed();
            }
            closeDisplay();
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private static void dismiss() {
        running = false;
        Display.getDisplay(midlet).setCurrent(null);
    }

    protected static void notifyWaiter() {
        synchronized (ImageBannerCanvas.lock) {
            try {
                ImageBannerCanvas.lock.notify();
                // Clearing waiting under the lock is what ends the wait loop in fetchResults,
                // because that loop rechecks the flag after every wake-up.
                waiting = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        repaint();
    }

    public final void paint(Graphics graphics) {
        int[] clipOld = new int[]{graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};
     graphics.setColor(0xf5f5f5);
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (null != getInstance().loader) {
            getInstance().image = getInstance().loader.fetchImage();
            Image displayImage;
            if (null != getInstance().image) {
                imageWidth = getInstance().image.getWidth();
                imageHeight = getInstance().image.getHeight();
                // Images taller than 100 px are stretched to exactly screenWidth by screenHeight
                // in two nearest-neighbour passes, so imageLeft and imageTop become 0 and any tap
                // on the screen hits. Shorter images keep their own size, centred.
                if (imageHeight > 100) {
                    Image img = getInstance().image;
                int width = img.getWidth();
                int height = img.getHeight();
                Image scaled = Image.createImage(screenWidth, height);
                Graphics g = scaled.getGraphics();
                // 16.16 fixed-point step, with sx starting at half a step. Example: width 480 and
                // screenWidth 240 give xRatio 131072 (2.0) and sx 65536, so column i samples
                // source column 2i+1 (1, 3, 5...).
                int xRatio = (width << 16) / screenWidth;
                int sx = xRatio >> 1;
                for (int i = 0; i < screenWidth; i++) {
                    g.setClip(i, 0, 1, height);
                    // Placing the image at i minus the sampled column, under a one-column clip,
                    // copies just that source column into column i.
                    g.drawImage(img, i - (sx >> 16), 0, Graphics.TOP | Graphics.LEFT);
                    sx += xRatio;
                }


                displayImage = Image.createImage(screenWidth, screenHeight);
                Graphics chunkG = displayImage.getGraphics();
                // The same sampling is done vertically, from the source height to screenHeight,
                // reading from the already width-scaled image.
                xRatio = (height << 16) / screenHeight;
                sx = xRatio >> 1;
                for (int i = 0; i < screenHeight; i++) {
                    chunkG.setClip(0, i, screenWidth, 1);
                    chunkG.drawImage(scaled, 0, i - (sx >> 16), Graphics.TOP | Graphics.LEFT);
                    sx += xRatio;
                }
                    imageWidth = displayImage.getWidth();
                    imageHeight = displayImage.getHeight();
                } else {
                    displayImage = getInstance().image;
                }
                imageLeft = (screenWidth - imageWidth) / 2;
                imageTop = (screenHeight - imageHeight) / 2;
                graphics.drawImage(displayImage, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);

            } else {
                // A loader with no image closes the display; with no loader at all only the
                // background is painted.
                closeDisplay();
            }
        }
        graphics.setClip(clipOld[0], clipOld[1], clipOld[2], clipOld[3]);
    }

    protected final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        if ((pointerX >= imageLeft) && (pointerX <= imageLeft + imageWidth)) {
            if ((pointerY >= imageTop) && (pointerY <= imageTop + imageHeight)) {
                openUrl();
            }
        }
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                keyState = 2;
                break;
            case Canvas.RIGHT:
                keyState = 1;
                break;
            case Canvas.FIRE:
                if (keyState == 1) {
                    openUrl();
                    break;
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
        repaint();
    }

    private static void closeDisplay() {
        Display.getDisplay(midlet).setCurrent(null);
    }

    public final void run() {
        // While disabled is false this loop repaints about every 50 ms and does not return, so the
        // frame animation below runs only when disabled is true.
        if (!disabled) {
            while (true) {
                try {
                    repaint();
                    synchronized (this) {
                        this.wait(50);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (null == loader) {
            return;
        }
        if (null == getInstance().loader.fetchImage()) {
            return;
        }
        // running is checked only between full passes, so openUrl or dismiss stop the animation
        // after the current cycle of frames.
        while (running) {
            int count = loader.frames.count();
            for (int i = 0; i < count; i++) {
                loader.showFrame(loader.frames.get(i));
                int delay = loader.frames.delay(i);
                repaint();
                // serviceRepaints makes the frame just set by showFrame get painted before the
                // thread sleeps for that frame's delay.
                serviceRepaints();
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                }
            }
        }
    }
}
