package com.dortavex.menu;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import jobserver.JobServer;

/**
 * Starts the real AppMidlet in MicroEmulator headless, once per test JVM, and drives it through the
 * host's own display access, on its event thread.
 */
public final class Host {

    /** What the host was asked to show the user, platformRequest URLs among them. */
    public static final List<String> messages = new Vector<>();

    public static void start(String iof, String... hostArgs) throws Exception {
        String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/app.jad")), "UTF-8");
        Path file = Files.createTempFile("app", ".jad");
        // "." stops at a line end, so only the value on the IOF line is replaced; for example,
        // "IOF: No" becomes "IOF: Yes".
        Files.write(file, jad.replaceFirst("IOF: .*", "IOF: " + iof).getBytes("UTF-8"));
        Message.addListener((level, title, text, error) -> messages.add(text));
        String[] args = {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", file.toString()};
        // One extra slot for the MIDlet class name, which goes last, after any host arguments such
        // as "--device" and a path.
        String[] all = new String[args.length + hostArgs.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(hostArgs, 0, all, args.length, hostArgs.length);
        all[all.length - 1] = AppMidlet.class.getName();
        Headless.main(all);
        // Returns only once the menu is shown; otherwise the assert inside waitFor fails the
        // caller.
        waitFor(() -> current() instanceof MainMenuCanvas);
    }

    /** Sends the host's HTTP to 127.0.0.1:port as its proxy. */
    public static void proxyTo(int port) {
        // These are JVM-wide, so calling proxyTo again sends every later connection to the new
        // port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Starts the stand-in job server and sends the host's HTTP to it. */
    public static JobServer startJobServer() throws IOException {
        JobServer server = new JobServer(0, "stubs/jobserver/jobs.json");
        proxyTo(server.getPort());
        return server;
    }

    public static Displayable current() {
        // null until the MIDlet has set its display.
        return AppMidlet.display == null ? null : AppMidlet.display.getCurrent();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 waits of 50 ms, about 10 s. The condition is checked again after the loop,
        // so a change at the last moment still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(AppMidlet.md).getDisplayAccess();
    }

    /** Runs the task on the host's event thread after all events queued before it. */
    public static void onEventThread(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down in finally, so a task that throws still frees the caller. The
        // exception itself stays on the event thread.
        AppMidlet.display.callSerially(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue("event thread stuck", done.await(10, TimeUnit.SECONDS));
    }

    public static void key(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        // The empty task returns only after the key event queued before it has been handled.
        onEventThread(() -> { });
    }

    /** Paints the current screen as the host does and returns what was drawn. */
    public static List<String> paint() throws InterruptedException {
        Recorder g = new Recorder();
        onEventThread(() -> access().paint(g));
        return g.drawn;
    }

    public static List<String> texts(List<String> drawn) {
        return drawn.stream().filter(s -> !s.startsWith("image ")).collect(Collectors.toList());
    }

    public static Command command(Displayable d, String label) throws Exception {
        // getCommands is not public on Displayable, hence the reflection. A label that no command
        // carries gives null.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Fires the screen's command with that label as a soft key would. */
    public static void fire(String label) throws Exception {
        Displayable d = current();
        Command c = command(d, label);
        onEventThread(() -> access().commandAction(c, d));
    }

    /** Keeps each string drawn, and each image as "image x,y,anchor wxh". */
    static final class Recorder extends Graphics {
        final List<String> drawn = new Vector<>();

        public void drawString(String text, int x, int y, int anchor) {
            drawn.add(text);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            drawn.add("image " + x + "," + y + "," + anchor + " " + img.getWidth() + "x" + img.getHeight());
        }

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }
    }
}
