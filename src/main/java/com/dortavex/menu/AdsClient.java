package com.dortavex.menu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Lazily created single instance holding the ad-status request.
 */
public final class AdsClient {

    private static AdsClient i_ins;
    private String iUrl = "http://www.appvendor.example/vAppAdsController";
    private static String iLastU;

    public static AdsClient getInstance() {
        try {
            if (i_ins == null) {
                i_ins = new AdsClient();
            }
        } catch (Exception e) {
        }
        return i_ins;
    }

    /**
     * POSTs SMID with RequestCode "get" and returns one response header, or null if absent. The
     * body is read to the end and discarded. IOException reaches the caller after everything is
     * closed.
     */
    public final String fetchAdsEnabled() throws IOException {
        String fetchAdsEnabled = null;
        HttpConnection aHR = null;
        InputStream i = null;
        OutputStream v = null;
        try {
            aHR = (HttpConnection) Connector.open(iUrl);
            aHR.setRequestMethod(HttpConnection.POST);

            aHR.setRequestProperty("smAppId", AppConfig.smid);

            aHR.setRequestProperty("RequestCode", "get");
            v = aHR.openOutputStream();

            StringBuffer b = new StringBuffer();

            i = aHR.openDataInputStream();

            int ch;
            while ((ch = i.read()) != -1) {
                b.append((char) ch);
            }

            // the answer is carried in a response header, not in the body
            fetchAdsEnabled = aHR.getHeaderField("VservAppAdsEnabled");
        } finally {
            if (i != null) {
                i.close();
            }
            if (v != null) {
                v.close();
            }
            if (aHR != null) {
                aHR.close();
            }
        }
        return fetchAdsEnabled;
    }

    /**
     * Returns the body, mapping each byte to one char, so multibyte text is not decoded. Read
     * errors are only logged. An error while closing also shows an alert.
     */
    public static String httpGet(String URL) {
        HttpConnection hc = null;
        InputStream in = null;
        OutputStream os = null;
        StringBuffer s = new StringBuffer();
        try {
            // Keeps the last requested URL in the static iLastU.
            iLastU = URL;

            hc = (HttpConnection) Connector.open(iLastU);
            hc.setRequestMethod(HttpConnection.GET);


            in = hc.openDataInputStream();

            int ch;
            while ((ch = in.read()) != -1) {
                s.append((char) ch);
            }
        } catch (Exception e) {
            System.out.println("http EXp:" + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
                if (hc != null) {
                    hc.close();
                }
            } catch (Exception e) {
                System.out.println("http EXp2:" + e.getMessage());
                AppMidlet.showAlert(e.getMessage() + ":" + "Please check your data connection");
            }


        }
        return s.toString();
    }
}
