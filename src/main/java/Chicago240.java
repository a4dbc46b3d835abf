/*
 * MIDlet that builds its display, timer, update task, two screens, resources, settings, connection
 * and key handler in VSERV_BCI_orgApp_Start_000, then in VSERV_BCI_orgApp_Start_001 runs the task
 * every 60 ms and shows the main canvas; startApp hands off to showAtStart.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 主要类
 */
public class Chicago240 extends MIDlet {
    Display display;
    Timer timer;
    PageUpdateTask task;
    GameCanvas mainScreen;
    GameScreen secondScreen;
    ResourceLoader resources;
    SettingsStore settings;
    ConnectionHandler connection;
    KeyHandler keyHandler;

    public void VSERV_BCI_orgApp_Start_001() {
        // Needs VSERV_BCI_orgApp_Start_000 first, since timer and task are null until it runs.
        timer.schedule(task, 0, 60);
        display.setCurrent(mainScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // A cancelled Timer cannot schedule again, so restarting needs a new Timer.
        timer.cancel();
    }

    public void VSERV_BCI_orgApp_Start_000() {
        display = Display.getDisplay(this);
        timer = new Timer();
        task = new PageUpdateTask(this);
        mainScreen = new GameCanvas(this);
        secondScreen = new GameScreen(this);
        resources = new ResourceLoader();
        ResourceLoader.initialize();
        settings = new SettingsStore();
        connection = new ConnectionHandler(this);
        keyHandler = new KeyHandler(this);
    }

    protected void startApp() {
        (new VSERV_BCI_CLASS_000(this)).showAtStart();
    }
}
