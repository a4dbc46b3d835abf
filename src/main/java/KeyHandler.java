import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

/**
 * The score submission screen. open() sends the score in a background thread and the screen shows
 * "Sending..." and then the server's reply or the failure; a key after that returns to the main
 * menu. The timer repaints it through advance() while the task is in mode 3.
 */
public final class KeyHandler extends FullCanvas implements Runnable {
    Chicago240 midlet;
    int score;
    String name;
    volatile String message = "";
    volatile boolean done;

    public KeyHandler(Chicago240 midlet) {
        this.midlet = midlet;
    }

    final void open(int score, String name) {
        this.score = score;
        this.name = name;
        message = "Sending...";
        done = false;
        new Thread(this).start();
    }

    public void run() {
        String reply = "";
        try {
            String url = "http://www.bluefin.example/backend/submitscore.asp?game=ChicagoUnderground&name=" + GameCanvas.urlEncode(name)
                    + "&email=" + GameCanvas.urlEncode(midlet.connection.playerEmail)
                    + "&country=" + GameCanvas.urlEncode(midlet.connection.country) + "&score=" + score;
            HttpConnection connection = (HttpConnection) Connector.open(url);
            InputStream stream = connection.openInputStream();
            int read;
            while ((read = stream.read()) != -1) reply += (char) read;
            stream.close();
            connection.close();
        } catch (Exception e) {
            reply = "Sending failed: " + e;
        }
        message = reply;
        done = true;
    }

    final void advance() {
        repaint();
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Word-wraps the message into lines that fit the screen, 16 pixels apart.
        int y = 120;
        String rest = message.trim();
        while (rest.length() > 0) {
            int end = rest.length();
            while (end > 0 && ResourceLoader.plainFont.font.stringWidth(rest.substring(0, end)) > getWidth() - 20) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = space > 0 ? space : end - 1;
            }
            if (end == 0) end = 1;
            ResourceLoader.drawText(g, rest.substring(0, end), getWidth() / 2, y, 20, ResourceLoader.plainFont);
            rest = rest.substring(end).trim();
            y += 16;
        }
        if (done) ResourceLoader.drawText(g, "Press any key", getWidth() / 2, 280, 20, ResourceLoader.highlightFont);
    }

    public void keyPressed(int keyCode) {
        if (!done) return;
        midlet.mainScreen.state = 2;
        midlet.task.mode = 0;
        midlet.display.setCurrent(midlet.mainScreen);
    }
}
