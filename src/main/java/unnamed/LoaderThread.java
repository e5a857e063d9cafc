/*
 * Background thread that sets the loader's phase to 1, or to 2 when forceLoad is set, and then
 * runs ResultLoader.load. On any exception it resets the loader and calls notifyWaiter, releasing
 * a caller blocked in ImageBannerCanvas.fetchResults.
 */
package unnamed;

final class LoaderThread extends Thread {

    private final ResultLoader loader;
    private final boolean forceLoad;

    LoaderThread(ResultLoader loader, boolean forceLoad) {
        this.loader = loader;
        this.forceLoad = forceLoad;
    }

    public final void run() {
        try {
            if (!forceLoad) {
                ResultLoader.setPhase(loader, 1);
            } else {
                ResultLoader.setPhase(loader, 2);
            }
            ResultLoader.load(loader, forceLoad);
        } catch (Exception e) {
            e.printStackTrace();
            ResultLoader.reset(loader);
            ImageBannerCanvas.getInstance().notifyWaiter();
        }
    }
}
