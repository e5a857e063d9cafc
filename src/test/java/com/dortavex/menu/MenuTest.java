/*
 * Runs the main menu with IOF "No" and checks its screens, its alert, two key-value settings
 * stores and how the banner fetch handles its lock. Before each test the menu is opened anew, so
 * every test starts on a fresh MainMenuCanvas whatever screen the previous test left.
 */
package com.dortavex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ImageBannerCanvas;
import unnamed.RecordStoreHelper;

/**
 * IOF "No": the ads marker is stored at once and the ad session opens the menu.
 */
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start("No");
    }

    @Before
    public void freshMenu() throws Exception {
        Displayable old = Host.current();
        AppMidlet.md.callMainMenu();
        // Comparing with the old screen makes the wait end on the new canvas, not on the one
        // already showing.
        Host.waitFor(() -> Host.current() instanceof MainMenuCanvas && Host.current() != old);
    }

    @Test
    public void startReachesMenuWithAdsMarkerStored() {
        assertEquals("Yes", PrefsStore.readValue("CheckADD"));
        assertEquals("Yes", AppMidlet.adsMarker);
    }

    @Test
    public void helpShowsHintTextAndBackReturnsToMenu() throws Exception {
        Host.key(-5);
        Host.paint(); // the full-screen ad slot, empty on the stand-in, gives way to the hint
        assertEquals(AppTexts.searchHint, String.join(" ", Host.texts(Host.paint())));
        Host.key(-7);
        // Back is seen by no string being drawn, since texts keeps only drawString calls.
        assertEquals(0, Host.texts(Host.paint()).size());
    }

    @Test
    public void aboutShowsImageAndBackReturnsToMenu() throws Exception {
        Displayable menu = Host.current();
        // Anchor 3 is Graphics.HCENTER | VCENTER, so this prefix matches an image centred on the
        // screen, whatever its size.
        String centred = "image " + menu.getWidth() / 2 + "," + menu.getHeight() / 2 + ",3 ";
        Host.key(-4);
        Host.key(-4);
        Host.key(-5);
        Host.paint();
        List<String> about = Host.paint();
        assertTrue(about.toString(), about.stream().anyMatch(s -> s.startsWith(centred)));
        Host.key(-7);
        assertTrue(Host.paint().stream().noneMatch(s -> s.startsWith(centred)));
    }

    @Test
    public void alertOkReturnsToMenu() throws Exception {
        Displayable menu = Host.current();
        AppMidlet.showAlert("Check Url");
        Host.waitFor(() -> Host.current() instanceof Alert);
        Host.fire("ok");
        Host.waitFor(() -> Host.current() instanceof MainMenuCanvas && Host.current() != menu);
    }

    @Test
    public void settingsKeepOneValuePerKey() throws Exception {
        checkRules("loveSMS_11", PrefsStore::writeValue, PrefsStore::readValue);
        checkRules("SMadsserver", RecordStoreHelper::putValue, RecordStoreHelper::getValue);
    }

    private static void checkRules(String storeName, BiConsumer<String, String> write,
            Function<String, String> read) throws Exception {
        // A key never written reads as the empty string, not null.
        assertEquals("", read.apply("lang"));
        write.accept("lang", "en");
        assertEquals("en", read.apply("lang"));
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        // Appends a raw second record for the same key in the stores' "#key#value" form; 8 is the
        // byte length of "#lang#fr".
        store.addRecord("#lang#fr".getBytes(), 0, 8);
        int records = store.getNumRecords();
        store.closeRecordStore();
        // With both "#lang#en" and "#lang#fr" stored, the read must give the later record's value.
        assertEquals("fr", read.apply("lang"));
        write.accept("lang", "de");
        store = RecordStore.openRecordStore(storeName, true);
        // Writing again adds no record; with ids running 1 to n and nothing deleted, the last two
        // ids are the "en" and "fr" records, and both must now hold "de".
        assertEquals(records, store.getNumRecords());
        assertEquals("#lang#de", new String(store.getRecord(records - 1)));
        assertEquals("#lang#de", new String(store.getRecord(records)));
        store.closeRecordStore();
    }

    @Test(timeout = 10000)
    public void bannerFetchFindsNoAdWithoutBlocking() throws Exception {
        // No ad is found, so the fetch gives null; the timeout fails the test if the call blocks.
        assertNull(ImageBannerCanvas.fetchResults(AppMidlet.md));
        // The loader may notify before the caller waits: both are held at the lock, and the
        // loader, which came last, is woken first.
        Field field = ImageBannerCanvas.class.getDeclaredField("lock");
        field.setAccessible(true);
        Thread caller = new Thread(() -> ImageBannerCanvas.fetchResults(AppMidlet.md));
        // Daemon, so a caller left waiting cannot keep the JVM alive.
        caller.setDaemon(true);
        // The test holds the lock while the caller and the loader start, so both stop as BLOCKED
        // on entering it, which the wait checks by thread state and the loader's class name.
        synchronized (field.get(null)) {
            caller.start();
            Host.waitFor(() -> caller.getState() == Thread.State.BLOCKED && Thread.getAllStackTraces().keySet()
                    .stream().anyMatch(t -> t.getClass().getSimpleName().equals("LoaderThread")
                            && t.getState() == Thread.State.BLOCKED));
        }
        caller.join(5000);
        assertFalse("caller still waits", caller.isAlive());
    }
}
