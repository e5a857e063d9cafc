/*
 * Runs the MIDlet on the Asha device profile, with the job server answering searches through the
 * proxy. The tests run in name order, so a to c form one sequence: the menu item, a result's
 * detail screen, then help and exit, which ends the MIDlet and so must come last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.dortavex.menu.AppMidlet;
import com.dortavex.menu.AppTexts;
import com.dortavex.menu.Host;
import com.dortavex.menu.MainMenuCanvas;

import jobserver.JobServer;

/**
 * A device whose platform names the Asha 501: BACK commands instead of drawn back images, and menu
 * item 3 opens the privacy policy. The last test exits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AshaTest {

    private static JobServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Host.startJobServer();
        Host.start("Yes", "--device", "org/microemu/device/default/asha.xml");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static boolean drawsBackImage(List<String> drawn) {
        Displayable d = Host.current();
        // Anchor 40 is Graphics.BOTTOM | RIGHT at the screen's width and height: an image hanging
        // from the bottom-right corner.
        return drawn.stream().anyMatch(s -> s.startsWith("image " + d.getWidth() + "," + d.getHeight() + ",40 "));
    }

    @Test
    public void aMenuItem3OpensPrivacyPolicy() throws Exception {
        assertTrue(AppMidlet.ASHA_501);
        Host.key(-4);
        Host.key(-4);
        Host.key(-4);
        Host.key(-5);
        // The privacy page is opened through the host, which records the requested URL among its
        // messages.
        Host.waitFor(() -> Host.messages.stream().anyMatch(m -> m.endsWith(" " + AppTexts.privacyUrl)));
        assertTrue(Host.current() instanceof MainMenuCanvas);
    }

    @Test
    public void bDetailCarriesBackCommand() throws Exception {
        ((ResultItem) SearchTest.search().get(1)).keyPressed(-5);
        Host.waitFor(() -> Host.current() instanceof JobDetailScreen);
        assertFalse(drawsBackImage(Host.paint()));
        Host.fire("BACK");
        Host.waitFor(() -> Host.current() instanceof Form);
    }

    @Test
    public void cMenuBackCommandLeavesHelpThenExits() throws Exception {
        AppMidlet.md.callMainMenu();
        Host.waitFor(() -> Host.current() instanceof MainMenuCanvas);
        Host.key(-5);
        Host.paint();
        assertEquals(AppTexts.searchHint, String.join(" ", Host.texts(Host.paint())));
        assertFalse(drawsBackImage(Host.paint()));
        Host.fire("BACK");
        assertEquals(0, Host.texts(Host.paint()).size());
        Displayable menu = Host.current();
        // Called directly rather than through Host.fire, whose wait on the event thread would not
        // end once the MIDlet and its display are gone.
        Host.access().commandAction(Host.command(menu, "BACK"), menu);
        Host.waitFor(() -> MIDletBridge.getMIDletContext(AppMidlet.md) == null);
    }
}
