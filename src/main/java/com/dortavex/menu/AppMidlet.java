/*
 * Runs the MIDlet life cycle and screen navigation. The constructor loads settings into AppConfig
 * and decides from a stored preference or a server reply whether ads are on. It then either shows
 * the main menu at once or starts an ad session. Other classes reach the running instance through
 * the static md and display and call the call* methods to switch screens. adsMarker is the shared
 * flag that MainMenuCanvas and midpStop read to decide how ads and exit behave.
 */
package com.dortavex.menu;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.JobDetailScreen;
import unnamed.JobSearchForm;
import unnamed.SpinnerScreen;

public class AppMidlet extends MIDlet implements smapps.AdAppListener {

    /**
     * md and display are set in the constructor before any screen is built, because showAlert and
     * MainMenuCanvas read them.
     */
    public static AppMidlet md;
    public static Display display;
    /**
     * Ads count as on when this matches adsOnMarker. It is set from PrefsStore and by the
     * background server check.
     */
    public static String adsMarker = "";
    private smapps.AppAdsManager adManager;
    /**
     * Marker value. Ads count as on when adsMarker equals it, ignoring case.
     */
    public static String adsOnMarker = "Yes";
    private String checkKey = "CheckADD";
    /**
     * Becomes true only when the background server check got a yes during this run.
     */
    private boolean serverEnabled = false;
    public int fulladSkipAction;
    public static int callBackJuggar = -1;
    public static String uniqueID;
    public static String leaderBoardId = "15090";
    public boolean started;
    public static boolean ASHA_501;
    public static String[] liveScoreID;
    public static String[] teamOne;
    public static String[] teamTwo;
    public JobSearchForm searchForm;
    private int detailState;
    public SpinnerScreen spinner;

    public AppMidlet() {

        md = this;
        ASHA_501 = isNokiaAsha501();
        display = Display.getDisplay(this);
        searchForm = new JobSearchForm();
        loadAppProperties();

        try {
            // An IOF property of "No" forces ads on and stores that choice, so the read below
            // returns the marker.
            if (AppConfig.iofCode.equalsIgnoreCase("No")) {
                adsMarker = AppMidlet.adsOnMarker;
                PrefsStore.writeValue(checkKey, AppMidlet.adsOnMarker);
            }
            adsMarker = PrefsStore.readValue(checkKey);
            System.out.println("adsMarker:" + adsMarker);

            // Ads not yet enabled. The menu is shown first and then the server is asked on its own
            // thread, so the constructor does not wait on the network. A "Yes" reply is stored, so
            // later launches skip the request.
            if (!adsMarker.equalsIgnoreCase(AppMidlet.adsOnMarker)) {

                callMainMenu();
                new Thread() {
                    public void run() {
                        String adsStatus = "";
                        try {
                            // Network failures are ignored. adsStatus stays "" and ads stay off for
                            // this run.
                            adsStatus = AdsClient.getInstance().fetchAdsEnabled();
                        } catch (Exception e) {
                        }

                        // A missing header gives null, which is turned into "" so the comparison
                        // below cannot throw.
                        if (adsStatus == null) {
                            adsStatus = "";
                        }


                        if (adsStatus.equalsIgnoreCase(AppMidlet.adsOnMarker)) {
                            serverEnabled = true;
                            adsMarker = AppMidlet.adsOnMarker;
                            PrefsStore.writeValue(checkKey, AppMidlet.adsOnMarker);
                            startAds();
                        }
                    }
                }.start();
                // The menu is already current, so startAds is skipped here; the thread calls it
                // only if the server agrees.
                return;

            } else {
                // Ads were already on from storage, so only the ad session is started and the
                // constructor sets no screen itself.
                startAds();
            }


        } catch (Exception e) {
        }

    }

    public void searchJobs(String url) {
        try {
            new JobParser(url, false);
        } catch (SecurityException e) {
        }
    }

    public void callformSearch() {
        display.setCurrent(searchForm.form);

    }

    public void callMainMenu() {

        display.setCurrent(new MainMenuCanvas());

    }

    /**
     * detailState cycles 1, 2, …, 7, 0 and then repeats. Each call passes the next value.
     */
    public void callJobDetail(int resultIndex) {
        if (this.detailState > 6) {
            this.detailState = 0;
        } else {
            this.detailState++;
        }

        display.setCurrent(new JobDetailScreen(resultIndex, this.detailState));

    }

    public void callResultForm() {

        display.setCurrent(searchForm.createResultForm());
    }

    public void callProccessBar() {
        // The spinner is built once and reused, and each call restarts its animation before
        // showing it.
        if (spinner == null) {
            spinner = new SpinnerScreen();
        }
        spinner.startAnimation();
        display.setCurrent(spinner);
    }

    /**
     * smid, stats and iofCode are assigned before SMID is parsed. A non-numeric SMID therefore
     * leaves appId at 0 while the string fields stay set, and the exception is swallowed.
     */
    private void loadAppProperties() {
        try {
            String version = "Version " + getAppProperty("MIDlet-Version");

            AppConfig.vendor = getAppProperty("MIDlet-Vendor");
            getAppProperty("MIDlet-Name");

            AppConfig.smid = getAppProperty("SMID");
            AppConfig.stats = getAppProperty("STATS");
            AppConfig.iofCode = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");

            AppConfig.appId = Integer.parseInt(AppConfig.smid);

        } catch (Exception e) {
        }
    }

    public void iOpenUrl(String url) {
        String u = url;
        System.out.println("iOpenUrl " + url);
        if (u.length() == 0) {
            showAlert("Check Url");
            return;
        } else if (!u.startsWith("http")) {
            u = "http://" + u;
        }
        try {
            System.out.println("iOpenUrl " + u);
            platformRequest(u);

        } catch (Exception e) {
        }
    }

    /**
     * Returns true when microedition.platform contains both "Asha" and "50" anywhere, so numbers
     * such as 502 or 1050 also match. A missing property gives false.
     */
    public static boolean isNokiaAsha501() {
        boolean isAsha = false;
        String model = System.getProperty("microedition.platform");
        System.out.println("model:" + model);
        if (model != null) {
            int mType = model.indexOf("50");
            int aType = model.indexOf("Asha");
            if (mType != -1 && aType != -1) {
                isAsha = true;
            }
        }

        System.out.println("isAsha:" + isAsha);
        return isAsha;
    }

    public void startApp() {
        // A screen set while the constructor was still busy is painted only when shown again.
        display.setCurrent(display.getCurrent());
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * With ads off the MIDlet is destroyed at once. With ads on, exit goes through endSession on a
     * new AppAdsManager, and this method does not destroy the MIDlet itself.
     */
    public void midpStop() {
        if (!adsMarker.equalsIgnoreCase(adsOnMarker)) {
            destroyApp(true);
            return;
        }


        adManager = new smapps.AppAdsManager(this, AppConfig.appId, AppConfig.stats, this);
        adManager.endSession();
    }

    private void startAds() {
        adManager = new smapps.AppAdsManager(this, AppConfig.appId, AppConfig.stats, this);
        adManager.startSession();
    }

    /**
     * Both ad branches are empty, so every call ends by showing a new main menu.
     */
    public void startMainApp() {
        if (adsMarker.equalsIgnoreCase(adsOnMarker)) {
            if (this.serverEnabled == true) {
            } else {
            }
        }

        callMainMenu();
    }

    public void ExisMainApp() {
        destroyApp(true);
    }

    /**
     * Shows an alert over the current screen, and its ok command returns to a new main menu
     * through MenuReturnListener. md must already be set.
     */
    public static void showAlert(String msg) {
        Alert alert = new Alert("Info");
        alert.setString(msg);
        Display.getDisplay(AppMidlet.md).setCurrent(alert);
        Command commandOk = new Command("ok", Command.OK, 1);
        alert.addCommand(commandOk);
        alert.setCommandListener(new MenuReturnListener());
    }
}
