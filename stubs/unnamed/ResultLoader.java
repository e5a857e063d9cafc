/*
 * Stand-in for the ad SDK's banner loader, which can't be had here: there is no ad server, so a
 * load finds no ad and releases the caller waiting in ImageBannerCanvas.fetchResults.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class ResultLoader {

    static final int NO_AD = -1;
    final Frames frames = new Frames();
    private int status;

    ResultLoader(MIDlet midlet, int width, int height) {
    }

    void start(boolean forceLoad) {
        new LoaderThread(this, forceLoad).start();
    }

    static void setPhase(ResultLoader loader, int phase) {
    }

    /**
     * Finds no ad and notifies the waiter.
     */
    static void load(ResultLoader loader, boolean forceLoad) {
        loader.status = NO_AD;
        ImageBannerCanvas.notifyWaiter();
    }

    static void reset(ResultLoader loader) {
    }

    int getStatus() {
        return status;
    }

    String getUrl() {
        return "";
    }

    Image fetchImage() {
        return null;
    }

    void showFrame(Image frame) {
    }

    /**
     * The frames of an animated banner: none.
     */
    static final class Frames {

        int count() {
            return 0;
        }

        Image get(int index) {
            return null;
        }

        int delay(int index) {
            return 0;
        }
    }
}
