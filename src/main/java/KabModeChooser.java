/*
 * Decides at startup whether the game continues in the current JVM or starts a separate classic
 * process, using either a saved choice file or a modal Swing dialog. decide reads the saved choice
 * unless a test property forces the dialog. It calls launchClassic only for a classic choice, and
 * a failed launch leads it back to maxed. prompt builds the dialog on the event thread and blocks
 * until it closes. card and style build and highlight the two option panels, and remember writes
 * or deletes the file under prefPath.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/*
 * CLASSIC / MAXED mode chooser.
 *
 * KabModeChooser.decide(game-root) returns where the game should go:
 *
 *   "maxed"   -> continue in this JVM
 *   "classic" -> a new JVM was started against the Classic server
 *   "cancel"  -> the dialog was closed
 *
 * Only Launch clicked inside the dialog stores or clears the remembered
 * choice.  The dialog preselects the remembered choice, else CLASSIC, and the
 * preference is stored outside lib/.
 */
public final class KabModeChooser {
	/**
	 * Blurbs shown under each mode's art, where a four-row text area wraps them.
	 */
	static final String CLASSIC_TEXT = "Start from scratch and experience the original Kickabout League" +
		" progression system, featuring ratings, leagues, the auction house," +
		" EXP, and CPU opponents that populate the world alongside real players";
	static final String MAXED_TEXT =
		"All kits and pitches are unlocked from the start, and all players" +
		" have maxed stats. No progression or CPU opponents.";

	/**
	 * Where the game goes next: "maxed", "classic" or "cancel" - see the class
	 * comment above.
	 */
	public static String decide(String gameRoot) {
		try {
			File newEra = new File(gameRoot, "lib" + File.separator + "newera");
			// launchClassic runs KabView with this folder first on the class path, so without it
			// the dialog is skipped entirely.
			if (!newEra.isDirectory() || !new File(newEra, "KabView.class").isFile()) return "maxed";

			/*
			 * -Dkickabout.choosemode or -Dkickabout.choosesize always shows the
			 * dialog instead of using a remembered choice.
			 */
			boolean test = Boolean.getBoolean("kickabout.choosemode")
				|| Boolean.getBoolean("kickabout.choosesize");
			String choice = test ? null : remembered();
			if (choice == null) choice = prompt();
			if (choice == null) return "cancel";
			// Any choice other than classic, which here means maxed, continues in this JVM.
			if (!choice.equals("classic")) return "maxed";
			// A classic launch that fails, such as one with missing server properties, falls back
			// to maxed here.
			return launchClassic(gameRoot, newEra) ? "classic" : "maxed";
		} catch (Throwable t) {
			t.printStackTrace();
			return "maxed";
		}
	}

	static java.nio.file.Path prefPath() {
		// Uses LOCALAPPDATA when it is set, else the user home, else the current directory.
		String localAppData = System.getenv("LOCALAPPDATA");
		if (localAppData == null) localAppData = System.getProperty("user.home", ".");
		return java.nio.file.Paths.get(localAppData, "Kickabout League Reborn", "mode-choice.json");
	}

	static String remembered() {
		try {
			// Reads the whole file and tests it with patterns instead of parsing JSON. A missing
			// file throws and is treated as unset.
			String text = new String(java.nio.file.Files.readAllBytes(prefPath()),
				java.nio.charset.StandardCharsets.UTF_8);
			/* an unknown version or mode is treated as unset */
			if (!text.replaceAll("\\s", "").contains("\"version\":1")) return null;
			// Whitespace around the colon is allowed. Classic is tested first, so a file naming
			// both modes yields classic.
			if (text.matches("(?s).*\"mode\"\\s*:\\s*\"classic\".*")) return "classic";
			if (text.matches("(?s).*\"mode\"\\s*:\\s*\"maxed\".*")) return "maxed";
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	static void remember(String choice) {
		try {
			java.nio.file.Path target = prefPath();
			if (choice == null) {
				// A null choice deletes any saved file, so launching with the box unticked forgets
				// the earlier choice.
				java.nio.file.Files.deleteIfExists(target);
				return;
			}
			java.nio.file.Files.createDirectories(target.getParent());
			// Writes a sibling temp file and then moves it over the target, so the target is
			// replaced only after the full text is written.
			java.nio.file.Path temp = target.resolveSibling("mode-choice.json.tmp");
			// The written spacing around version collapses to "version":1 once remembered strips
			// whitespace, so the file reads back correctly.
			java.nio.file.Files.write(temp,
				("{\n    \"version\":  1,\n    \"mode\":  \"" + choice + "\"\n}")
					.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			java.nio.file.Files.move(temp, target,
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ignored) {
			/* a failure to remember is ignored */
		}
	}

	/* @return "classic", "maxed", or null when the dialog was closed */
	static String prompt() throws Exception {
		// A one-element array lets the event-thread lambda hand back the choice. It stays null
		// unless Launch is clicked.
		final String[] result = {null};
		// Read again here even when decide skipped it, so the test properties still preselect the
		// saved mode.
		final String remembered = remembered();
		// invokeAndWait combined with a modal dialog blocks the caller until the dialog is
		// disposed.
		SwingUtilities.invokeAndWait(() -> {
			JDialog dialog = new JDialog((Frame) null, "Kickabout League Reborn", true);
			// Closing from the title bar only disposes the dialog, leaving result null, which
			// decide turns into cancel.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			java.net.URL icon = KabModeChooser.class.getResource("/branding/icon.png");
			if (icon != null) dialog.setIconImage(new ImageIcon(icon).getImage());

			/* near-white page with a grey subtitle */
			JPanel root = new JPanel(new BorderLayout(0, 18));
			root.setBackground(new Color(0xF5F6F8));
			root.setBorder(new EmptyBorder(28, 32, 24, 32));
			JPanel header = new JPanel();
			header.setOpaque(false);
			header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
			JLabel title = new JLabel("Choose your game mode");
			title.setFont(new Font("Segoe UI", Font.BOLD, 30));
			JLabel subtitle = new JLabel(
				"Select how you want to launch Kickabout League Reborn.");
			subtitle.setFont(new Font("Segoe UI", Font.PLAIN, 16));
			subtitle.setForeground(new Color(0x60656D));
			header.add(title);
			header.add(Box.createVerticalStrut(6));
			header.add(subtitle);
			root.add(header, BorderLayout.NORTH);

			JRadioButton classic = new JRadioButton("CLASSIC");
			JRadioButton maxed = new JRadioButton("MAXED");
			ButtonGroup group = new ButtonGroup();
			group.add(classic);
			group.add(maxed);
			/* preselect the remembered choice, else CLASSIC */
			if ("maxed".equals(remembered)) maxed.setSelected(true);
			else classic.setSelected(true);

			JPanel cards = new JPanel(new GridLayout(1, 2, 18, 0));
			cards.setOpaque(false);
			JPanel classicCard = card(classic, "/branding/mode-classic.png", CLASSIC_TEXT);
			JPanel maxedCard = card(maxed, "/branding/mode-maxed.png", MAXED_TEXT);
			// Restyles both cards on every selection change so that only the selected card is
			// highlighted. It is run once here for the initial state.
			Runnable repaint = () -> {
				style(classicCard, classic.isSelected());
				style(maxedCard, maxed.isSelected());
			};
			classic.addItemListener(e -> repaint.run());
			maxed.addItemListener(e -> repaint.run());
			repaint.run();
			cards.add(classicCard);
			cards.add(maxedCard);
			root.add(cards, BorderLayout.CENTER);

			JPanel footer = new JPanel(new BorderLayout());
			footer.setOpaque(false);
			// Ticked by default, so Launch saves the choice unless the user unticks it.
			JCheckBox remember = new JCheckBox("Remember my choice", true);
			remember.setOpaque(false);
			remember.setFont(new Font("Segoe UI", Font.PLAIN, 16));
			JButton launch = new JButton("Launch");
			JButton cancel = new JButton("Cancel");
			for (JButton button : new JButton[]{launch, cancel}) {
				button.setFont(new Font("Segoe UI", Font.PLAIN, 16));
				button.setPreferredSize(new Dimension(120, 44));
				button.setFocusPainted(false);
			}
			launch.setBackground(new Color(0x0078D4));
			launch.setForeground(Color.WHITE);
			launch.setOpaque(true);
			launch.setBorderPainted(false);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 0));
			buttons.setOpaque(false);
			buttons.add(launch);
			buttons.add(cancel);
			footer.add(remember, BorderLayout.WEST);
			footer.add(buttons, BorderLayout.EAST);
			root.add(footer, BorderLayout.SOUTH);

			launch.addActionListener(e -> {
				String chosen = classic.isSelected() ? "classic" : "maxed";
				result[0] = chosen;
				// The saved file changes only here, so Cancel or closing the dialog leaves it
				// untouched.
				remember(remember.isSelected() ? chosen : null);
				dialog.dispose();
			});
			cancel.addActionListener(e -> dialog.dispose());
			// Pressing Enter triggers Launch.
			dialog.getRootPane().setDefaultButton(launch);

			dialog.setContentPane(root);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
		return result[0];
	}

	/* A radio button whose whole card, icon and text react like a button */
	static JPanel card(JRadioButton radio, String artPath, String blurb) {
		JPanel card = new JPanel(new BorderLayout(0, 14));
		radio.setFont(new Font("Segoe UI", Font.BOLD, 22));
		radio.setOpaque(false);
		card.add(radio, BorderLayout.NORTH);

		JLabel artLabel = new JLabel();
		java.net.URL url = KabModeChooser.class.getResource(artPath);
		if (url != null) {
			Image art = new ImageIcon(url).getImage();
			int width = 430;
			// Scales the art to width 430 while keeping its aspect ratio; an 860x500 image becomes
			// 430x250.
			int height = (int) Math.round(width * (double) art.getHeight(null)
				/ art.getWidth(null));
			artLabel.setIcon(new ImageIcon(art.getScaledInstance(
				width, height, Image.SCALE_SMOOTH)));
		}
		artLabel.setHorizontalAlignment(SwingConstants.CENTER);
		card.add(artLabel, BorderLayout.CENTER);

		JTextArea description = new JTextArea(blurb);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setEditable(false);
		description.setFocusable(false);
		description.setOpaque(false);
		description.setFont(new Font("Segoe UI", Font.PLAIN, 17));
		description.setRows(4);
		card.add(description, BorderLayout.SOUTH);

		// A click on the card, its art or its text selects the radio. On a change, this fires the
		// item listeners that restyle both cards.
		MouseAdapter select = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				radio.setSelected(true);
			}
		};
		card.addMouseListener(select);
		artLabel.addMouseListener(select);
		description.addMouseListener(select);
		return card;
	}

	/* selection highlight: pale blue fill with a blue frame */
	static void style(JPanel card, boolean selected) {
		card.setBackground(selected ? new Color(0xEAF4FF) : Color.WHITE);
		card.setBorder(new CompoundBorder(
			new LineBorder(selected ? new Color(0x59A6FF) : new Color(0xD9DCE1), 2, true),
			new EmptyBorder(18, 20, 18, 20)));
		card.setOpaque(true);
		card.repaint();
	}

	/* Starts Classic in its own JVM against the server named in classic.properties */
	static boolean launchClassic(String gameRoot, File newEra) {
		try {
			Properties classic = new Properties();
			// A missing file throws, which the outer catch turns into false.
			try (InputStream in = new FileInputStream(new File(newEra, "classic.properties"))) {
				classic.load(in);
			}
			String host = classic.getProperty("host");
			String port = classic.getProperty("tlsport");
			String loginPort = classic.getProperty("authtlsport");
			// All three keys are required. Without any one of them no process starts, and decide
			// continues in maxed mode.
			if (host == null || port == null || loginPort == null) return false;

			/* prefer javaw.exe, else plain java */
			String javaExe = java.nio.file.Paths.get(System.getProperty("java.home"),
				"bin", "javaw.exe").toString();
			// Falls back to bin/java when javaw.exe is absent.
			if (!new File(javaExe).isFile()) javaExe = java.nio.file.Paths.get(
				System.getProperty("java.home"), "bin", "java").toString();

			java.util.List<String> command = new ArrayList<>();
			command.add(javaExe);
			/* forward the launcher's own kickabout.* options, except the listed ones */
			Set<String> replaced = new HashSet<>(Arrays.asList("kickabout.host", "kickabout.tlsport",
				"kickabout.authtlsport", "kickabout.updateurl", "kickabout.choosemode",
				"kickabout.mode", "kickabout.scale"));
			// Copies every kickabout.* system property except the names in replaced, which are
			// either set explicitly below or dropped.
			for (String name : System.getProperties().stringPropertyNames()) {
				if (name.startsWith("kickabout.") && !replaced.contains(name)) command.add("-D" + name + "=" + System.getProperty(name));
			}
			for (String name : new String[]{"user.home"})
				command.add("-D" + name + "=" + System.getProperty(name));
			command.add("-Dkickabout.host=" + host);
			command.add("-Dkickabout.tlsport=" + port);
			command.add("-Dkickabout.authtlsport=" + loginPort);
			command.add("-Dkickabout.mode=classic");
			/* fullscreen background art directory */
			command.add("-Dpreview.art="
				+ new File(newEra, "fullscreen").getAbsolutePath());
			// The optional extra value is split on whitespace, and only tokens starting with
			// -Dkickabout. are added. An absent or blank value yields one empty token, which is
			// skipped.
			for (String extra : classic.getProperty("extra", "").trim().split("\\s+"))
				if (extra.startsWith("-Dkickabout."))
					command.add(extra);

			/* newera and patched classes ahead of the client jar */
			String sep = File.pathSeparator;
			String lib = gameRoot + File.separator + "lib";
			command.add("-cp");
			// Class path order is newera, patched, the lib folder itself, then the two jars.
			// Classes found earlier in the list take precedence over same-named ones later.
			command.add(lib + File.separator + "newera" + sep + lib + File.separator + "patched" + sep
				+ lib + sep + lib + File.separator + "jna-5.6.0.jar" + sep
				+ lib + File.separator + "kickabout.jar");
			command.add("KabView");

			// The child process runs from the game root and shares this process's console streams.
			// The method returns without waiting for it.
			new ProcessBuilder(command)
				.directory(new File(gameRoot))
				.inheritIO()
				.start();
			System.out.println("[mode] Classic started: " + host + " " + port + "/" + loginPort);
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}
}
