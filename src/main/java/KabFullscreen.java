/*
 * Switches an existing game window between its normal decorated layout and an undecorated,
 * screen-sized mode by moving its first content component onto a painted backdrop panel and back
 * again. A daemon thread or a button call schedules toggle on the Swing event thread, and toggle
 * picks enter or leave from the shared full flag. Enter saves the window's content pane, bounds
 * and current scale so that leave can restore them. While in full mode, a global key dispatcher
 * changes the integer zoom and the backdrop art choice, and size applies the zoom through a
 * reflective rescale call plus 640x480 multiples.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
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
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class KabFullscreen {
	static JFrame frame;
	static Component applet;
	static Container windowPane;
	static Rectangle windowBounds;
	static double windowScale = 1;
	static boolean full, keysInstalled;
	/**
	 * Integer zoom for the game area in full mode. Enter lowers it to fit the screen, F9 and F10
	 * change it, and the value carries over to the next toggle.
	 */
	static int scale = 2;
	/**
	 * Backdrop art index from 0 to 3. Values 0 and 1 pick a stitched image pair, 2 picks the side
	 * strips of background.jpg, and 3 draws nothing beyond the panel colour.
	 */
	static int art;
	/**
	 * Epoch milliseconds until which the key hint overlay is painted.
	 */
	static long hintUntil;
	static JPanel backdrop;

	/**
	 * Returns true once the toggle is queued. The toggle runs later on the event thread, so its
	 * own failures are not reflected in this result.
	 */
	public static boolean button() {
		try {
			SwingUtilities.invokeLater(KabFullscreen::toggle);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	public static void enterWhenReady() {
		Thread t = new Thread(() -> {
			try {
				// Polls every 200 ms until find sees the titled window with content, then waits
				// one more second before switching.
				while (find() == null) {
					Thread.sleep(200);
				}
				Thread.sleep(1000);
				SwingUtilities.invokeLater(() -> {
					// The flag is rechecked on the event thread so that a manual toggle made in
					// the meantime is not reversed.
					if (!full) toggle();
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "kab-fullscreen");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Matches only a showing JFrame with this exact title and at least one content child, because
	 * enter takes child 0 as the game component.
	 */
	static JFrame find() {
		for (Frame w : Frame.getFrames()) {
			if (w instanceof JFrame && w.isShowing()
					&& "Kickabout League Reborn".equals(w.getTitle())
					&& ((JFrame) w).getContentPane().getComponentCount() > 0) {
				return (JFrame) w;
			}
		}
		return null;
	}

	static void toggle() {
		try {
			if (full) leave(); else enter();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	static void rescale(double s) throws Exception {
		Class.forName("sa").getMethod("rescale", double.class).invoke(null, s);
	}

	static double currentScale() {
		try {
			Field f = Class.forName("sa").getDeclaredField("SCALE");
			f.setAccessible(true);
			return f.getDouble(null);
		} catch (Throwable ignored) {
			// Falls back to 1.0 when the field can't be read, which makes leave restore a 640x480
			// window.
			return 1.0;
		}
	}

	static void enter() throws Exception {
		if (frame == null) frame = find();
		if (frame == null) return;
		Rectangle screen = frame.getGraphicsConfiguration().getBounds();
		windowPane = frame.getContentPane();
		windowBounds = frame.getBounds();
		windowScale = currentScale();
		applet = windowPane.getComponent(0);
		while (scale > 1 && 480.0 * scale > screen.height * 0.92) scale--;
		if (scale < 1) scale = 1;
		backdrop = background();

		// Disposing first releases the native peer, which Frame requires before setUndecorated may
		// be called.
		frame.dispose();
		windowPane.remove(applet);
		backdrop.add(applet);
		frame.setContentPane(backdrop);
		frame.setUndecorated(true);
		frame.setBounds(screen);
		size();
		frame.setVisible(true);
		frame.validate();
		full = true;

		// The hint shows for 8 s. The one-shot timer repaints just after that, so paintComponent
		// sees the time has passed and drops the overlay.
		hintUntil = System.currentTimeMillis() + 8000;
		Timer t = new Timer(8100, e -> {
			if (backdrop != null) backdrop.repaint();
		});
		t.setRepeats(false);
		t.start();

		// The dispatcher is global and is never removed, so it is added only once and checks the
		// full flag itself.
		if (!keysInstalled) {
			keysInstalled = true;
			installKeys();
		}
		applet.requestFocus();
		System.out.println("[fullscreen] on, game " + scale + "x on "
				+ screen.width + "x" + screen.height);
	}

	static void leave() throws Exception {
		if (frame == null || windowPane == null) return;
		frame.dispose();
		backdrop.remove(applet);
		windowPane.add(applet, BorderLayout.CENTER);
		frame.setContentPane(windowPane);
		frame.setUndecorated(false);
		// A failed rescale is logged, and the window is still restored at the saved size.
		try {
			rescale(windowScale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Window size is 640x480 times the saved scale, rounded; a scale of 1.5 gives 960x720.
		Dimension d = new Dimension((int) Math.round(640 * windowScale),
				(int) Math.round(480 * windowScale));
		applet.setPreferredSize(d);
		applet.setMinimumSize(d);
		applet.setSize(d);
		frame.pack();
		frame.setLocation(windowBounds.getLocation());
		frame.setVisible(true);
		full = false;
		backdrop = null;
		applet.requestFocus();
		System.out.println("[fullscreen] off, window " + d.width + "x" + d.height);
	}

	static void installKeys() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(e -> {
					// Returns false to pass through other keys and all keys outside full mode. F8,
					// F9 and F10 events are consumed, including their releases.
					if (!full) return false;
					int k = e.getKeyCode();
					if (k != KeyEvent.VK_F8 && k != KeyEvent.VK_F9
							&& k != KeyEvent.VK_F10) return false;
					if (e.getID() == KeyEvent.KEY_PRESSED
							&& k == KeyEvent.VK_F8) {
						art = (art + 1) % 4;
						if (backdrop != null) backdrop.repaint();
					} else if (e.getID() == KeyEvent.KEY_PRESSED) {
						Rectangle screen = frame.getGraphicsConfiguration()
								.getBounds();
						int next = scale + (k == KeyEvent.VK_F10 ? 1 : -1);
						// Zoom may grow only while 480*next fits the full screen height, a looser
						// limit than the 92% used in enter. The resize is queued instead of run
						// inside the dispatcher.
						if (next >= 1 && 480.0 * next <= screen.height) {
							scale = next;
							SwingUtilities.invokeLater(KabFullscreen::size);
						}
					}
					return true;
				});
	}

	static void size() {
		try {
			rescale(scale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sets preferred, minimum and actual size so that the GridBagLayout backdrop centres the
		// game at exactly 640x480 times scale.
		Dimension d = new Dimension(640 * scale, 480 * scale);
		applet.setPreferredSize(d);
		applet.setMinimumSize(d);
		applet.setSize(d);
		frame.getContentPane().revalidate();
		frame.getContentPane().repaint();
	}

	/**
	 * Lookup order is the preview.art property, then a fullscreen folder beside the code source
	 * location, then one in its parent. If neither folder exists, the parent's path is returned;
	 * any exception gives the relative path.
	 */
	static String artDir() {
		String forced = System.getProperty("preview.art");
		if (forced != null) return forced;
		try {
			File here = new File(KabFullscreen.class.getProtectionDomain()
					.getCodeSource().getLocation().toURI());
			File dir = new File(here, "fullscreen");
			if (!dir.isDirectory()) dir = new File(here.getParentFile(), "fullscreen");
			return dir.getPath();
		} catch (Exception e) {
			return "fullscreen";
		}
	}

	static BufferedImage read(String name) {
		File f = new File(artDir(), name);
		try {
			// A missing or unreadable file yields null, which paintArt treats as having no art.
			return f.isFile() ? ImageIO.read(f) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Takes the largest of the red, green and blue bytes, which paintArt compares against 24 to
	 * find dark pixels.
	 */
	static int bright(int rgb) {
		return Math.max((rgb >> 16) & 255,
				Math.max((rgb >> 8) & 255, rgb & 255));
	}

	static JPanel background() {
		BufferedImage bg = read("background.jpg");
		BufferedImage[][] pairs = {
				{read("bg_body_voidhunters.jpg"),
						read("bg_body_voidhunters_repeat.jpg")},
				{read("bg_body_kickabout_update.jpg"),
						read("bg_body_kickabout_update_repeat.jpg")}
		};
		JPanel p = new JPanel(new GridBagLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D gg = (Graphics2D) g;
				gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				paintArt(gg, this, bg, pairs);
				if (System.currentTimeMillis() < hintUntil) {
					String s = "Fullscreen   F9 / F10: smaller / bigger"
							+ "     F8: background"
							+ "     Fullscreen button: back to a window";
					gg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					gg.setFont(new Font("SansSerif", Font.BOLD,
							Math.max(14, getHeight() / 70)));
					FontMetrics fm = gg.getFontMetrics();
					int w = fm.stringWidth(s);
					int x = (getWidth() - w) / 2;
					// The baseline sits a quarter of the way into the margin above the centred
					// game. It is never closer to the top than one line height plus 8.
					int y = Math.max(fm.getHeight() + 8,
							(getHeight() - 480 * scale) / 4);
					gg.setColor(new Color(0, 0, 0, 170));
					gg.fillRoundRect(x - 16, y - fm.getAscent() - 10,
							w + 32, fm.getHeight() + 20, 14, 14);
					gg.setColor(Color.WHITE);
					gg.drawString(s, x, y);
				}
			}
		};
		// Uses black behind the background image when it loaded, else a dark navy fill.
		p.setBackground(bg != null ? Color.BLACK : new Color(11, 16, 34));
		return p;
	}

	static void paintArt(Graphics2D g, JPanel p, BufferedImage solid,
						 BufferedImage[][] pairs) {
		// Art values 0 and 1 index the image pairs; values 2 and 3 fall through to the solid image
		// branch.
		BufferedImage top = art < 2 ? pairs[art][0] : null;
		BufferedImage band = art < 2 ? pairs[art][1] : null;
		if (top != null && band != null) {
			int w = top.getWidth();
			int left = 207, right = 993;
			// Scales the art so that columns 207 to 993 cover 104% of the game width. At scale 2
			// that is 1331.2/786, about 1.69.
			double s = (640.0 * scale * 1.04) / (right - left);
			// Places the midpoint of that column span at the panel's horizontal centre.
			int canvasX = (int) Math.round((double) p.getWidth() / 2
					- ((double) (left + right) / 2) * s);
			int dw = (int) Math.round(w * s);
			int dh = (int) Math.round(top.getHeight() * s);
			g.drawImage(top, canvasX, 0, dw, dh, null);
			int tile = (int) Math.round(band.getHeight() * s);
			// Repeats the band image below the top image until the panel height is filled.
			for (int y = dh; y < p.getHeight(); y += tile) {
				g.drawImage(band, canvasX, y, dw, tile, null);
			}
			return;
		}
		if (solid != null && art == 2) {
			int w = solid.getWidth(), h = solid.getHeight();
			int mid = h / 2;
			int left = 0, right = w;
			// bright side art ends where the middle row turns dark
			while (left < w && bright(solid.getRGB(left, mid)) > 24) left++;
			while (right > left && bright(solid.getRGB(right - 1, mid)) > 24) right--;
			// The image is fitted to the panel height. Only the strip left of the first dark pixel
			// and the strip right of the last dark pixel on the middle row are drawn, butting
			// against the game's left and right edges.
			double s = (double) p.getHeight() / h;
			int canvasX = (p.getWidth() - 640 * scale) / 2;
			int canvasW = 640 * scale;
			g.drawImage(solid,
					canvasX - (int) Math.round(left * s), 0, canvasX, p.getHeight(),
					0, 0, left, h, null);
			g.drawImage(solid,
					canvasX + canvasW, 0,
					canvasX + canvasW + (int) Math.round((w - right) * s),
					p.getHeight(), right, 0, w, h, null);
		}
	}
}
