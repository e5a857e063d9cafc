/*
 * Makes the app's HTTP requests over MIDP connections. fetchAdsEnabled sends a POST tagged with
 * AppConfig.smid and returns one response header, which AppMidlet compares with its ads-on marker.
 * httpGet reads a whole response body into a String for JobParser. The single instance is created
 * on the first getInstance call and reused after that.
 */
package com.dortavex.menu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AdsClient {

    private static AdsClient instance;
    private String adsStatusUrl = "http://www.appvendor.example/vAppAdsController";
    private static String lastUrl;

    /**
     * Creates the instance on first use and returns that same instance on every later call.
     */
    public static AdsClient getInstance() {
        try {
            if (instance == null) {
                instance = new AdsClient();
            }
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns the header value, or null when the response lacks that header. I/O failures reach
     * the caller only after each opened stream and the connection have been closed.
     */
    public final String fetchAdsEnabled() throws IOException {
        String adsEnabled = null;
        HttpConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpConnection) Connector.open(adsStatusUrl);
            connection.setRequestMethod(HttpConnection.POST);

            // AppConfig.smid is read here, so loadAppProperties must already have run.
            connection.setRequestProperty("smAppId", AppConfig.smid);

            connection.setRequestProperty("RequestCode", "get");
            out = connection.openOutputStream();

            StringBuffer body = new StringBuffer();

            in = connection.openDataInputStream();

            // The body is read to its end and then dropped.
            int ch;
            while ((ch = in.read()) != -1) {
                body.append((char) ch);
            }

            // the answer is carried in a response header, not in the body
            adsEnabled = connection.getHeaderField("VservAppAdsEnabled");
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return adsEnabled;
    }

    /**
     * Returns whatever was read even on failure: a network error is only logged, so the result is
     * empty or partial but never null. Each byte becomes one char, so multibyte UTF-8 text arrives
     * as several chars.
     */
    public static String httpGet(String url) {
        HttpConnection hc = null;
        InputStream in = null;
        OutputStream os = null;
        StringBuffer s = new StringBuffer();
        try {
            // Keeps the last requested URL in the static lastUrl.
            lastUrl = url;

            hc = (HttpConnection) Connector.open(lastUrl);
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
