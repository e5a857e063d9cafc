/*
 * Checks start-up when the JAD's IOF is "Yes": an in-process HTTP server, reached as the JVM's
 * proxy, records each request and holds back its answer to the ads status request until the test
 * has seen the main menu. The setup runs once, so both tests share the recorded requests and the
 * one started MIDlet; the second test reads only the last request, so it works whichever test runs
 * first.
 */
package com.dortavex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/**
 * IOF other than "No": the app asks this test's own ads status server, which answers "Yes" once
 * the menu is shown.
 */
public class AdsStatusTest {

    private static HttpServer server;
    /**
     * A Vector, because requests are added on the server's handler thread and read on the test
     * thread.
     */
    private static final List<String> requests = new Vector<>();
    private static final CountDownLatch menuShown = new CountDownLatch(1);
    private static volatile boolean answered;
    private static boolean menuBeforeAnswer;
    private static Displayable firstMenu;

    @BeforeClass
    public static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler's wait ties its answer to the menu: if Host.start blocked until the ads
        // status came back, the handler would answer only after its ten-second wait ran out, so
        // answered would already be true and menuBeforeAnswer false.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("smAppId") + " "
                    + exchange.getRequestHeaders().getFirst("RequestCode"));
            try {
                menuShown.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] body = {'o', 'k', (byte) 0xE9, (byte) 0xFF};
            exchange.getResponseHeaders().set("VservAppAdsEnabled", "Yes");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            answered = true;
        });
        server.start();
        // Set before the app starts, so its first request, the ads status POST, already comes here
        // with the absolute URL in its request line.
        Host.proxyTo(server.getAddress().getPort());
        Host.start("Yes");
        menuBeforeAnswer = !answered;
        firstMenu = Host.current();
        menuShown.countDown();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void yesAnswerStoresMarkerAndExitEndsThroughAdSession() throws Exception {
        assertTrue("menu waited for the ads status", menuBeforeAnswer);
        // the ad session opens the menu anew
        Host.waitFor(() -> Host.current() instanceof MainMenuCanvas && Host.current() != firstMenu);
        assertEquals("POST http://www.appvendor.example/vAppAdsController 1001 get", requests.get(0));
        assertEquals("Yes", PrefsStore.readValue("CheckADD"));
        assertEquals("Yes", AppMidlet.adsMarker);
        Host.key(-4);
        Host.key(-4);
        Host.key(-4);
        Host.access().keyPressed(-5); // the display closes with the MIDlet: no waiting on its events
        Host.waitFor(() -> MIDletBridge.getMIDletContext(AppMidlet.md) == null);
    }

    @Test
    public void httpGetGivesEachBodyByteAsOneChar() {
        assertEquals("ok\u00e9\u00ff", AdsClient.httpGet("http://www.appvendor.example/page"));
        assertEquals("GET http://www.appvendor.example/page null null", requests.get(requests.size() - 1));
    }
}
