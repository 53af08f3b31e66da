/*
 * Starts the game host through reflection and, from a daemon watcher thread, waits for its window
 * and rebuilds it as an undecorated full-screen frame with the game component centred at an
 * integer multiple of 640x480. The watcher polls every 200 ms for a showing JFrame with the game's
 * title and some content, waits one more second, looks up a static rescale(double) method, and
 * runs setUp on the Swing event thread. setUp paints one of several backdrops behind the game and
 * installs global F8, F9 and F10 keys, and size applies the current scale. The static fields are
 * shared state written by the watcher, setUp and the key handler, and read by the painter and
 * size.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Launches the game and shows it centred on a full-screen frame with background art. */
public class CentredPreview {
    /**
     * frame and rescale are set by the watcher, applet and scale by setUp, and background by the
     * F8 key, which cycles it through 0..3.
     */
    static JFrame frame;
    static Component applet;
    static Method rescale;
    static int scale;
    static int background;

    public static void main(String[] args) throws Exception {
        // The watcher runs alongside the host's main, which is invoked last on the calling thread.
        Thread watcher = new Thread(() -> {
            try {
                JFrame target = null;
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
                // There is a further one-second pause after the frame is found and before the
                // window is taken over.
                Thread.sleep(1000);
                rescale = Class.forName("sa").getMethod("rescale", double.class);
                rescale.setAccessible(true);
                frame = target;
                // invokeAndWait runs setUp on the event thread, where Swing components may be
                // changed, and blocks the watcher until setUp returns.
                SwingUtilities.invokeAndWait(CentredPreview::setUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "centred-preview");
        // As a daemon thread, the watcher does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
        // The host class is looked up only at run time; an exception thrown by its main arrives
        // here wrapped in InvocationTargetException.
        Class.forName("LocalAppletHost").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    static BufferedImage loadBackground() {
        // The three names are tried in order under the directory from the preview.art property,
        // default centred-preview; the first existing file that reads is returned, and a read
        // failure is printed before the next name is tried.
        for (String name : new String[]{"background.png", "background.jpg", "background.jpeg"}) {
            File f = new File(System.getProperty("preview.art", "centred-preview"), name);
            try {
                if (f.isFile()) return ImageIO.read(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static BufferedImage read(String name) {
        File f = new File(System.getProperty("preview.art", "centred-preview"), name);
        // Returns null when the file is missing or cannot be read, and the painter then skips that
        // art pair.
        try { return f.isFile() ? ImageIO.read(f) : null; }
        catch (Exception e) { e.printStackTrace(); return null; }
    }

    /**
     * Returns the brightest of the red, green and blue channels; 0x102030 gives max(16, 32, 48) =
     * 48.
     */
    static int bright(int rgb) {
        return Math.max((rgb >> 16) & 255, Math.max((rgb >> 8) & 255, rgb & 255));
    }

    static void setUp() {
        Rectangle bounds = frame.getGraphicsConfiguration().getBounds();
        // The default of 2 can be overridden by the preview.size property; the scale is lowered
        // until 480*scale fits within 92% of the screen height, so on a 1080-pixel screen 3 gives
        // 1440 > 993.6 and drops to 2, where 960 fits.
        scale = Integer.getInteger("preview.size", 2);
        while (scale > 1 && 480 * scale > bounds.height * 0.92) scale--;
        // This also lifts a configured zero or negative value to 1, since the loop only runs while
        // scale > 1.
        if (scale < 1) scale = 1;
        BufferedImage bg = loadBackground();
        // Two body/repeat art pairs, picked by background 0 and 1; a missing image disables its
        // pair.
        final BufferedImage[][] sets = {
            {read("bg_body_voidhunters.jpg"), read("bg_body_voidhunters_repeat.jpg")},
            {read("bg_body_kickabout_update.jpg"), read("bg_body_kickabout_update_repeat.jpg")}
        };

        JPanel content = new JPanel(new GridBagLayout()) {
            @Override protected void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);
                Graphics2D g = (Graphics2D) graphics;
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                // Backgrounds 0 and 1 draw tiled art and 2 draws the side strips of the loaded
                // background; 3 falls through both branches and leaves only the panel colour.
                BufferedImage body = CentredPreview.background < 2 ? sets[CentredPreview.background][0] : null;
                BufferedImage repeat = CentredPreview.background < 2 ? sets[CentredPreview.background][1] : null;
                if (body != null && repeat != null) {
                    int sourceWidth = body.getWidth();
                    int innerLeft = 207, innerRight = 993;
                    // The art's inner column spans source x 207 to 993, 786 pixels, and is scaled
                    // to 1.04 times the game width, so at scale 2 artScale is 1331.2/786, about
                    // 1.69; the column is then centred on the panel.
                    double artScale = 640 * scale * 1.04 / (innerRight - innerLeft);
                    int x = (int) Math.round(getWidth() / 2.0 - (innerLeft + innerRight) / 2.0 * artScale);
                    int width = (int) Math.round(sourceWidth * artScale);
                    // y first holds the scaled body height and then becomes the top of each repeat
                    // tile, stacked until the panel height is covered.
                    int y = (int) Math.round(body.getHeight() * artScale);
                    g.drawImage(body, x, 0, width, y, null);
                    int repeatHeight = (int) Math.round(repeat.getHeight() * artScale);
                    while (y < getHeight()) {
                        g.drawImage(repeat, x, y, width, repeatHeight, null);
                        y += repeatHeight;
                    }
                    return;
                }
                if (bg == null || CentredPreview.background != 2) return;
                int width = bg.getWidth(), height = bg.getHeight(), mid = height / 2;
                int left = 0, right = width;
                while (left < width && bright(bg.getRGB(left, mid)) > 24) left++;
                while (right > left && bright(bg.getRGB(right - 1, mid)) > 24) right--;
                // The image is scaled to the panel height; its left part ends at the game's left
                // edge and its right part starts at the game's right edge.
                double factor = getHeight() / (double) height;
                int x = (getWidth() - 640 * scale) / 2, gameWidth = 640 * scale;
                int bottom = getHeight();
                g.drawImage(bg, x - (int) Math.round(left * factor), 0, x, bottom, 0, 0, left, height, null);
                g.drawImage(bg, x + gameWidth, 0, x + gameWidth + (int) Math.round((width - right) * factor), bottom, right, 0, width, height, null);
            }
        };
        // The panel is filled dark blue when there is no background file and black when there is
        // one.
        content.setBackground(bg == null ? new Color(0x0b1022) : Color.BLACK);

        // The host's first content component is taken as the game; dispose comes before
        // setUndecorated because Swing accepts that call only on a frame that is not displayable.
        applet = frame.getContentPane().getComponent(0);
        frame.dispose();
        frame.getContentPane().remove(applet);
        content.add(applet);
        frame.setContentPane(content);
        frame.setUndecorated(true);
        frame.setBounds(bounds);
        // size sets the game's preferred size, which the GridBagLayout uses to centre it in the
        // frame.
        size();
        frame.setVisible(true);
        frame.validate();
        // This dispatcher sees keys before any component; returning true consumes every F8, F9 and
        // F10 event, presses and releases alike, while other keys return false and pass through.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(event -> {
            int key = event.getKeyCode();
            if (key != KeyEvent.VK_F8 && key != KeyEvent.VK_F9 && key != KeyEvent.VK_F10) return false;
            if (event.getID() == KeyEvent.KEY_PRESSED && key == KeyEvent.VK_F8) {
                // F8 cycles background 0, 1, 2, 3 and back to 0.
                background = (background + 1) % 4;
                frame.getContentPane().repaint();
                System.out.println("[preview] background " + background);
                return true;
            }
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                // F10 adds one and F9 subtracts one; the step is taken only if the result is at
                // least 1 and 480 times it fits the full screen height, without the 92% margin.
                int next = scale + (key == KeyEvent.VK_F10 ? 1 : -1);
                if (next >= 1 && 480 * next <= bounds.height) {
                    scale = next;
                    // invokeLater queues the resize to run after this key dispatch has finished.
                    SwingUtilities.invokeLater(CentredPreview::size);
                }
            }
            return true;
        });
        System.out.println("[preview] centred " + scale + "x on " + bounds
                + (bg == null ? ", no background file" : ", background loaded"));
    }

    static void size() {
        // The reflected static rescale is called first; if it fails, the error is printed and the
        // component is resized anyway.
        try { rescale.invoke(null, (double) scale); } catch (Exception e) { e.printStackTrace(); }
        // The game size is 640x480 times scale, so 1280x960 at 2.
        Dimension d = new Dimension(640 * scale, 480 * scale);
        applet.setPreferredSize(d);
        applet.setMinimumSize(d);
        applet.setSize(d);
        // revalidate lets the layout re-centre the new size, and repaint redraws the backdrop to
        // match it.
        frame.getContentPane().revalidate();
        frame.getContentPane().repaint();
        System.out.println("[preview] game " + scale + "x = " + d.width + "x" + d.height);
    }
}
