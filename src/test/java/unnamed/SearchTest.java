/*
 * Drives searches from the search form against a local job server reached as the HTTP proxy,
 * checking headings, paging, the detail screen, the job link, an empty title and a server that
 * cannot be reached. All tests share one MIDlet, one search form and the server's job list, so a
 * test that changes the form's title puts it back. The server's 404 to the ads status request
 * leaves ads off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.menu.AppMidlet;
import com.dortavex.menu.Host;
import com.dortavex.menu.JobParser;
import com.dortavex.menu.PrefsStore;

import jobserver.JobServer;

/**
 * Searches against the stand-in job server, which answers the ads status request with a 404.
 */
public class SearchTest {

    private static JobServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Host.startJobServer();
        Host.start("Yes");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JobSearchForm searchForm() {
        return AppMidlet.md.searchForm;
    }

    /** Opens the search form, fires its "ok" and waits for the results form. */
    static Form search() throws Exception {
        AppMidlet.md.callformSearch();
        Host.waitFor(() -> Host.current() == searchForm().form);
        Host.fire("ok");
        // The results form is any Form other than the search form, so the wait ends once
        // SearchThread has shown it.
        Host.waitFor(() -> Host.current() instanceof Form && Host.current() != searchForm().form);
        return (Form) Host.current();
    }

    private static String heading(Form results) {
        return ((StringItem) results.get(0)).getText();
    }

    private static String title(int row) {
        return JobParser.jobDetails[row].elementAt(0).toString();
    }

    /** Acts on the results form's Next Page or Prev Page item and waits for the new page. */
    private static Form page(Form results, String label) throws Exception {
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i) instanceof StringItem && label.equals(((StringItem) results.get(i)).getText())) {
                // Calls the search form's item command handler straight from the test thread with
                // a fresh OK command; every item with that label gets one call.
                searchForm().commandAction(new Command("OK", Command.OK, 1), results.get(i));
            }
        }
        Host.waitFor(() -> Host.current() instanceof Form && Host.current() != results);
        return (Form) Host.current();
    }

    @Test
    public void adsStayOffWhenStatusIsNotYes() {
        assertEquals("", PrefsStore.readValue("CheckADD"));
        assertEquals("", AppMidlet.adsMarker);
    }

    @Test
    public void okShowsFirstPageOfResults() throws Exception {
        Form results = search();
        // For the window 1 to 10 SearchThread sends start=0&limit=10, and the server gives its
        // first ten of 24 matching jobs.
        assertEquals("Result :1-10", heading(results));
        assertEquals("IT Support Engineer", title(0));
        assertEquals("IT Business Analyst", title(9));
        assertEquals(24, JobSearchForm.getTotalCount(searchForm()));
    }

    @Test
    public void nextAndPrevPageMoveByTen() throws Exception {
        Form second = page(search(), "Next Page");
        // For the window 11 to 20 SearchThread sends start=10&limit=10, so the page opens with the
        // eleventh matching job.
        assertEquals("Result :11-20", heading(second));
        assertEquals("IT Trainer", title(0));
        Form first = page(second, "Prev Page");
        assertEquals("Result :1-10", heading(first));
        assertEquals("IT Support Engineer", title(0));
    }

    @Test
    public void rowOpensDetailArrowsMoveAndBackReturns() throws Exception {
        ResultItem row = (ResultItem) search().get(2);
        row.pointerPressed(5, 5);
        row.pointerReleased(5, 5);
        Host.waitFor(() -> Host.current() instanceof JobDetailScreen);
        assertTrue(Host.paint().contains("IT Project Manager"));
        // Key -4 moves the detail screen to the next result, and key -3 below moves back to the
        // one before.
        Host.key(-4);
        assertTrue(Host.paint().contains("Senior IT Analyst"));
        assertSnippetWrapped(2);
        Host.key(-3);
        assertSnippetWrapped(1);
        Host.key(-7);
        Host.waitFor(() -> Host.current() instanceof Form);
    }

    /** The result's whole snippet is drawn as more than one line. */
    private static void assertSnippetWrapped(int result) throws Exception {
        List<String> lines = new ArrayList<>();
        for (Object line : JobParser.jobSnippets[result]) {
            lines.add(line.toString());
        }
        assertTrue(lines.toString(), lines.size() > 1 && Host.paint().containsAll(lines));
        // The lines joined with single spaces must give back the whole snippet held at index 6 of
        // the job's details.
        assertEquals(JobParser.jobDetails[result].elementAt(6), String.join(" ", lines));
    }

    @Test
    public void linkOpensJobUrl() throws Exception {
        ((ResultItem) search().get(1)).keyPressed(-5);
        Host.waitFor(() -> Host.current() instanceof JobDetailScreen);
        // Each key -2 press follows a paint; after forty, key -5 acts on the job's link, whose URL
        // the host records.
        for (int i = 0; i < 40; i++) {
            Host.paint();
            Host.key(-2);
        }
        Host.key(-5);
        Host.waitFor(() -> Host.messages.stream().anyMatch(m -> m.endsWith(" http://jobs.appvendor.example/view?jk=1")));
    }

    @Test
    public void emptyFieldShowsAlertAndSearchStillRuns() throws Exception {
        // Cleared first, so the check after the search sees the value set during it: the search
        // form.
        Field shownOver = Alert.class.getDeclaredField("nextDisplayable");
        shownOver.setAccessible(true);
        shownOver.set(null, null);
        TextField title = (TextField) searchForm().form.get(0);
        title.setString("");
        try {
            assertEquals("Result :1-10", heading(search()));
        } finally {
            // Restored so later searches use "IT" and keep their total of 24.
            title.setString("IT");
        }
        assertSame(searchForm().form, shownOver.get(null));
        // An empty title splits into one empty word, which the server matches against every title,
        // so more jobs count: 26 instead of 24.
        assertEquals(26, JobSearchForm.getTotalCount(searchForm()));
    }

    @Test
    public void serverDownLeavesSpinner() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes on leaving the block, so nothing listens on that port and the
            // proxied search cannot connect.
            closed = socket.getLocalPort();
        }
        Host.proxyTo(closed);
        try {
            AppMidlet.md.callformSearch();
            Host.waitFor(() -> Host.current() == searchForm().form);
            Host.fire("ok");
            Host.waitFor(() -> Host.current() instanceof SpinnerScreen);
            // SearchThread ends with the spinner still up when no total is parsed; draining the
            // event queue makes sure no screen change is still pending.
            Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SearchThread));
            Host.onEventThread(() -> { });
            assertTrue(Host.current() instanceof SpinnerScreen);
            assertTrue(AppMidlet.md.spinner.running);
        } finally {
            // Stops the spinner and points the proxy back at the job server for later tests.
            AppMidlet.md.spinner.running = false;
            Host.proxyTo(server.getPort());
        }
    }
}
