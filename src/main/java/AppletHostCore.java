/*
 * Decides whether this JVM runs the game, then builds the window and starts the client. start
 * saves the arguments and lets proceed decide whether to go on. It then scales the rendering and
 * builds the window on the Swing thread, and only after that calls Client.start on the calling
 * thread. restartCommand rebuilds a java command line from the running JVM's home and class path,
 * its kickabout.* and preview.* properties, and the arguments saved by start, so a restart repeats
 * whatever start last received. launchHost sets kickabout.host through resolveTransportHost before
 * it reruns start with those saved arguments.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start of the program: asks for the game mode, opens the game window around the client's
 * canvas and starts the client. LocalAppletHost forwards every call here.
 */
final class AppletHostCore {
    /** KabView, KabFullscreen and CentredPreview find the game window by this title. */
    static final String TITLE = "Kickabout League Reborn";

    /**
     * Arguments from the last start call, reused by restartCommand and launchHost; until start
     * runs it stays empty, so a restart or launchHost before then passes no arguments.
     */
    private static String[] startArgs = new String[0];

    private AppletHostCore() {}

    static void start(String[] args) {
        // Cloned, so later changes to the caller's array don't alter what a restart passes on.
        startArgs = args.clone();
        // A false answer ends the JVM with status 0 before any scaling or window work.
        if (!proceed(System.getProperty("user.dir"))) {
            System.exit(0);
            return;
        }
        // Defaults to 1; a value that is not a number throws NumberFormatException before any
        // window opens.
        double scale = Double.parseDouble(System.getProperty("kickabout.scale", "1"));
        sa.rescale(scale);
        try {
            // invokeAndWait blocks until the window is visible, so Client.start below never runs
            // before the canvas exists; any failure inside is rethrown wrapped.
            SwingUtilities.invokeAndWait(() -> {
                JFrame frame = new JFrame(TITLE);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                java.awt.Canvas game = Display.create(0);
                // 640x480 times the scale, rounded: 1.5 gives 960x720, 1.25 gives 800x600.
                java.awt.Dimension size = new java.awt.Dimension((int) Math.round(640 * scale),
                        (int) Math.round(480 * scale));
                game.setPreferredSize(size);
                game.setSize(size);
                frame.getContentPane().add(game);
                // pack sizes the frame to the canvas's preferred size set above.
                frame.pack();
                // A null component centres the frame on the screen.
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
                // Gives the canvas keyboard input without a click.
                game.requestFocus();
            });
        } catch (Exception e) {
            throw new IllegalStateException("game window could not open", e);
        }
        Client.start();
    }

    /**
     * True when this JVM goes on as the game. With kickabout.mode set it always does; otherwise
     * the mode chooser decides: "maxed" goes on, while "classic" (started in its own JVM) and
     * "cancel" end this one.
     */
    static boolean proceed(String gameRoot) {
        // Any value, even an empty one, skips the chooser; restartCommand carries the property
        // into a restarted JVM, so a restart doesn't ask again.
        if (System.getProperty("kickabout.mode") != null) return true;
        // Comparing from the constant treats a null answer like cancel: this JVM ends.
        return "maxed".equals(KabModeChooser.decide(gameRoot));
    }

    /** Starts this program again in a new JVM with the same options and arguments, then ends this one. */
    static void restartAndExit() {
        try {
            // inheritIO lets the new JVM share this console; a failed launch is only printed, and
            // this JVM exits either way.
            new ProcessBuilder(restartCommand()).inheritIO().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    static List<String> restartCommand() {
        List<String> command = new ArrayList<>();
        // Uses the java binary of the installation this JVM runs on.
        command.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath());
        for (String name : System.getProperties().stringPropertyNames()) {
            // Only kickabout.* and preview.* properties are passed on; other -D options and JVM
            // flags are not.
            if (name.startsWith("kickabout.") || name.startsWith("preview.")) {
                command.add("-D" + name + "=" + System.getProperty(name));
            }
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // Fixed main class, followed by the arguments saved by start.
        command.add("LocalAppletHost");
        command.addAll(Arrays.asList(startArgs));
        return command;
    }

    /**
     * The host the game's transport connects to: the configured one when given, else, with the
     * legacy fallback, the kickabout.host property (this machine when unset), else none.
     */
    static String resolveTransportHost(String configuredHost, boolean useLegacyFallback) {
        // A blank or whitespace-only host counts as missing; " example.test " gives
        // "example.test".
        if (configuredHost != null && !configuredHost.trim().isEmpty()) return configuredHost.trim();
        // Without the fallback a missing host gives null; with it, an unset kickabout.host gives
        // localhost.
        return useLegacyFallback ? System.getProperty("kickabout.host", "localhost") : null;
    }

    /**
     * Starts the game against the named host. A dedicated server has no game window, so in that
     * mode only the host is set.
     */
    static void launchHost(String hostLabel, boolean dedicatedServerMode) {
        // The fallback is always on here, so the value is never null; a blank label keeps the
        // current kickabout.host, or localhost when unset.
        System.setProperty("kickabout.host", resolveTransportHost(hostLabel, true));
        System.out.println("[host] " + System.getProperty("kickabout.host")
                + (dedicatedServerMode ? " (dedicated server, no window)" : ""));
        // Reruns start with the arguments it saved earlier, or none if start never ran.
        if (!dedicatedServerMode) start(startArgs);
    }
}
