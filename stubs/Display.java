// Stand-in for the game client's display: its scale (256 is 100%), the screen shown, and the canvas that shows PixelBuffer scaled by sa.SCALE and takes the keys and clicks.
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

final class Display {
    static int scale = 256;
    static Screens current;
    private static Canvas canvas;
    private static final BufferedImage frame = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);

    // The one game canvas; every call returns it.
    static synchronized Canvas create(int check) {
        if (canvas != null) return canvas;
        canvas = new Canvas() {
            @Override public void update(Graphics g) { paint(g); }

            @Override public void paint(Graphics g) {
                synchronized (frame) {
                    g.drawImage(frame, 0, 0, (int) Math.round(640 * sa.SCALE), (int) Math.round(480 * sa.SCALE), null);
                }
            }
        };
        canvas.setFocusTraversalKeysEnabled(false);
        canvas.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                // Keys with no character (arrows, Tab...) arrive here; typed characters in keyTyped.
                if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || e.getKeyCode() == KeyEvent.VK_TAB
                        || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE
                        || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) Client.key(e.getKeyCode(), e.getKeyChar());
            }

            @Override public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= ' ' && c != 127) Client.key(0, c);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mouseMoved(MouseEvent e) {
                Widget.mouseX = (int) (e.getX() / sa.SCALE);
                Widget.mouseY = (int) (e.getY() / sa.SCALE);
            }

            @Override public void mouseDragged(MouseEvent e) {
                mouseMoved(e);
            }

            @Override public void mousePressed(MouseEvent e) {
                canvas.requestFocus();
                mouseMoved(e);
                Widget.mouseDown = true;
                Client.click(Widget.mouseX, Widget.mouseY);
            }

            @Override public void mouseReleased(MouseEvent e) {
                Widget.mouseDown = false;
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        return canvas;
    }

    // Copies PixelBuffer into the canvas image and asks for a repaint.
    static void show() {
        synchronized (frame) {
            frame.setRGB(0, 0, 640, 480, PixelBuffer.pixels, 0, 640);
        }
        if (canvas != null) canvas.repaint();
    }
}
