import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Kickabout view - a small startup prompt that picks the window size, then
 * hands off to the normal launcher. Sizes up to 2x go through the
 * kickabout.scale system property; larger sizes are applied to the live
 * frame once it shows (see grow). "full" switches to fullscreen.
 */
public final class KabView {

    // Every size choice, in dialog order. "full" is a sentinel -> fullscreen
    // (KabFullscreen).
    static final String[] KEYS = { "1", "1.5", "2", "3", "4", "full" };

    /**
     * Picks a size key, sets the system properties the launcher reads, then starts LocalAppletHost
     * by reflection. Every property is set before the launcher runs, so this order must stay.
     */
    public static void main(String[] args) throws Exception {
        // kickabout.choosesize ignores the remembered choice and always asks
        boolean alwaysAsk = Boolean.getBoolean("kickabout.choosesize");
        // the game must not see this property
        System.clearProperty("kickabout.choosesize");

        // With the override set, the saved choice is skipped here, but prompt() still preselects
        // it.
        String key = alwaysAsk ? null : load();
        if (key == null) {
            key = prompt();
        }
        // Null means the dialog was closed without Play, so nothing is launched.
        if (key == null) {
            System.exit(0);
            return;
        }
        System.out.println("[view] " + key);

        if ("full".equals(key)) {
            // Fullscreen starts from the 2x scale.
            System.setProperty("kickabout.scale", "2");
            // A preview.art already set on the command line wins over the bundled folder.
            if (System.getProperty("preview.art") == null) {
                System.setProperty("preview.art", artFolder());
            }
            // start waiting now so fullscreen is entered when the frame appears
            KabFullscreen.enterWhenReady();
        } else {
            // Every key other than "full" from load() or prompt() is a numeric KEYS token, so this
            // parse succeeds.
            double scale = Double.parseDouble(key);
            // the startup scale is capped at 2x; anything larger is applied
            // to the live frame by grow()
            System.setProperty("kickabout.scale", String.valueOf(Math.min(scale, 2.0)));
            // Example: "3" starts at 2x, and grow(3.0) enlarges the frame later.
            if (scale > 2.0) {
                Thread t = new Thread(() -> grow(scale), "kab-view");
                // Daemon, so a frame that never appears does not keep the JVM running on its own.
                t.setDaemon(true);
                t.start();
            }
        }
        // Looked up by name, so LocalAppletHost must keep a public static main(String[]).
        Class<?> launcher = Class.forName("LocalAppletHost");
        Method main = launcher.getMethod("main", String[].class);
        main.invoke(null, new Object[] { args });
    }

    // Blow the live applet frame up to the chosen scale, once when it shows.
    // The rescale and the resize run on the EDT.
    static void grow(double goal) {
        try {
            JFrame target = null;
            // Polls every 200 ms with no time limit until a showing frame with this title has
            // content. If several match, the last one listed wins.
            while (target == null) {
                Thread.sleep(200);
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof JFrame && f.isShowing()
                            && "Kickabout League Reborn".equals(f.getTitle())
                            && ((JFrame) f).getContentPane().getComponentCount() > 0) {
                        target = (JFrame) f;
                    }
                }
            }
            // let the first frames settle before touching the geometry
            Thread.sleep(1000);
            // Looked up before switching to the EDT, so a missing class or method is reported by
            // the outer catch.
            final Method rescale = Class.forName("sa").getMethod("rescale", double.class);
            final JFrame frame = target;
            SwingUtilities.invokeAndWait(() -> {
                try {
                    rescale.invoke(null, goal);
                    Component game = frame.getContentPane().getComponent(0);
                    // The 640x480 base times goal, rounded: goal 3 gives 1920x1440 and goal 4
                    // gives 2560x1920.
                    Dimension d = new Dimension((int) Math.round(640 * goal),
                            (int) Math.round(480 * goal));
                    // pack() sizes the frame from the preferred size, so that one must be set
                    // before pack().
                    game.setPreferredSize(d);
                    game.setMinimumSize(d);
                    game.setSize(d);
                    frame.pack();
                    frame.setLocationRelativeTo(null);
                    System.out.println("[view] window " + d.width + "x" + d.height);
                } catch (Exception e) {
                    // Errors are only printed, so the frame keeps its startup size and
                    // invokeAndWait returns normally.
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** True if a window at this scale fits the screen work area. */
    static boolean fits(double scale) {
        Rectangle workArea = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // room for the window borders and title bar
        return 640 * scale + 16 <= workArea.width && 480 * scale + 40 <= workArea.height;
    }

    // ----- last-choice memory: <user.home>/kickabout_view.pref holds one
    //       KEYS token (an older bare-number file is read if it is missing). ---
    static File prefFile() {
        return new File(System.getProperty("user.home", "."), "kickabout_view.pref");
    }

    /**
     * Returns a KEYS token, or null to show the dialog. Any read or parse error also gives null.
     */
    static String load() {
        try {
            File f = prefFile();
            if (f.isFile()) {
                String s = new String(Files.readAllBytes(f.toPath())).trim();
                for (String k : KEYS) {
                    if (k.equals(s)) {
                        // re-screen: a saved huge size may not fit this display;
                        // fullscreen and sizes up to 2x are always kept
                        if (k.equals("full") || fits(Double.parseDouble(k)) || Double.parseDouble(k) <= 2) {
                            return k;
                        }
                        return null; // fall through to dialog
                    }
                }
                // An unrecognised token returns null without trying the older file.
                return null;
            }
            // migration from the old <home>/kickabout_size.pref (bare
            // number); map to the nearest of 1, 1.5 and 2
            File legacy = new File(System.getProperty("user.home", "."), "kickabout_size.pref");
            if (legacy.isFile()) {
                double d = Double.parseDouble(new String(Files.readAllBytes(legacy.toPath())).trim());
                // Example: 1.8 gives "2", 1.3 gives "1.5" and 0.9 gives "1".
                return d >= 1.75 ? "2" : d >= 1.25 ? "1.5" : "1";
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Write failures are ignored, and any earlier file stays as it was.
     */
    static void save(String key) {
        try {
            Files.write(prefFile().toPath(), key.getBytes());
        } catch (Exception ignored) {
        }
    }

    /** The bundled fullscreen background folder (next to the shipped classes). */
    static String artFolder() {
        try {
            File code = new File(KabView.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File f = new File(code, "fullscreen");
            return (f.isDirectory() ? f : new File(code.getParentFile(), "fullscreen")).getPath();
        } catch (Exception e) {
            return "fullscreen";
        }
    }

    /** Radio dialog; returns the key (a KEYS token) or null if the user closed it. */
    static String prompt() {
        // An array holder, because the Play listener can only capture effectively final locals.
        final String[] chosen = { null };
        final JDialog d = new JDialog((Frame) null, "Kickabout League Reborn", true);
        // Closing the window disposes it without setting chosen, so prompt() returns null.
        d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        URL iconUrl = KabView.class.getResource("/branding/icon.png");
        if (iconUrl != null) {
            d.setIconImage(new ImageIcon(iconUrl).getImage());
        }

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(BorderFactory.createEmptyBorder(20, 24, 20, 24));

        URL splashUrl = KabView.class.getResource("/branding/splash.png");
        if (splashUrl != null) {
            Image splash = new ImageIcon(splashUrl).getImage();
            int width = 420;
            // Keeps the splash aspect ratio at 420 px wide. Example: an 840x630 image gives 315 px
            // high.
            int height = (int) Math.round(width * (double) splash.getHeight(null) / splash.getWidth(null));
            JLabel logo = new JLabel(new ImageIcon(splash.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
            logo.setAlignmentX(Component.CENTER_ALIGNMENT);
            p.add(logo);
            p.add(Box.createVerticalStrut(4));
        }

        Font rowFont = new Font(Font.SANS_SERIF, Font.PLAIN, 20);
        Font titleFont = new Font(Font.SANS_SERIF, Font.BOLD, 26);
        Font descFont = new Font(Font.SANS_SERIF, Font.ITALIC, 16);

        JLabel title = new JLabel("Choose your window size:", SwingConstants.CENTER);
        title.setFont(titleFont);
        title.setAlignmentX(Component.CENTER_ALIGNMENT);
        p.add(title);
        p.add(Box.createVerticalStrut(14));

        // KEY, friendly label, description.
        String[][] opts = {
            { "1",    "Original (640x480)",  "The classic size, exactly like the original game." },
            { "1.5",  "Medium (1.5x)",       "A bit bigger. Text and edges may look slightly softer." },
            { "2",    "Large (2x)",          "Sharp and clean." },
            { "3",    "Bigger (3x)",         "Bigger = raise your mouse sensitivity: the same hand "
                                             + "movement covers less of the game." },
            { "4",    "Huge (4x)",           "Bigger = raise your mouse sensitivity: the same hand "
                                             + "movement covers less of the game." },
            { "full", "Fullscreen",          "The game in the middle of your screen on the FunOrb "
                                             + "space background. F9 / F10 = smaller / bigger, "
                                             + "F8 = background, Alt+F4 = quit." },
        };

        ButtonGroup group = new ButtonGroup();
        final List<JRadioButton> radios = new ArrayList<>();
        final List<String> keyOf = new ArrayList<>();
        // load() screens sizes with the same rule as the row filter below, so a remembered key
        // always has a visible row.
        String remembered = load();
        for (String[] o : opts) {
            // hide the huge sizes this screen can't actually fit (2x always shows)
            if (o[0].equals("full") || Double.parseDouble(o[0]) <= 2 || fits(Double.parseDouble(o[0]))) {
                JRadioButton rb = new JRadioButton(o[1]);
                JLabel desc = new JLabel("<html><div style='text-align:center;width:400px'>" + o[2] + "</div></html>",
                        SwingConstants.CENTER);
                rb.setFont(rowFont);
                desc.setFont(descFont);
                rb.setAlignmentX(Component.CENTER_ALIGNMENT);
                desc.setAlignmentX(Component.CENTER_ALIGNMENT);
                desc.setBorder(BorderFactory.createEmptyBorder(1, 0, 10, 0));
                group.add(rb);
                p.add(rb);
                p.add(desc);
                radios.add(rb);
                keyOf.add(o[0]);
                // With nothing remembered, the "1" row is preselected.
                if (o[0].equals(remembered != null ? remembered : "1")) {
                    rb.setSelected(true);
                }
            }
        }
        if (group.getSelection() == null) {
            radios.get(0).setSelected(true); // safe default = original, always shown
        }

        p.add(Box.createVerticalStrut(6));
        final JCheckBox remember = new JCheckBox("Remember my choice", true);
        remember.setFont(rowFont);
        remember.setAlignmentX(Component.CENTER_ALIGNMENT);
        p.add(remember);
        p.add(Box.createVerticalStrut(14));

        JButton play = new JButton("Play");
        play.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        play.setMargin(new Insets(10, 36, 10, 36));
        play.setAlignmentX(Component.CENTER_ALIGNMENT);
        play.addActionListener(e -> {
            for (int i = 0; i < radios.size(); i++) {
                if (radios.get(i).isSelected()) {
                    chosen[0] = keyOf.get(i);
                }
            }
            // Unticking only skips saving, so an earlier saved choice is kept.
            if (remember.isSelected() && chosen[0] != null) {
                save(chosen[0]);
            }
            d.dispose();
        });
        p.add(play);

        d.getContentPane().add(p);
        d.pack();
        d.setLocationRelativeTo(null); // centre on screen
        d.setVisible(true);            // modal: blocks until the dialog is closed
        return chosen[0];
    }
}
