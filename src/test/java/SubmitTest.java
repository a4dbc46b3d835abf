/*
 * Runs the game against an in-process HTTP score server and checks score submission and the global
 * scorecard. Each test points the JVM-wide HTTP proxy at a ScoreServer on a free port; serve swaps
 * it to a server that returns one fixed body. Network work runs off the test thread, so tests wait
 * on awaitFetch or keyHandler.done before asserting.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SubmitTest {
    ScoreServer server;
    HttpServer fixedReply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back with getPort for the proxy setting.
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedReply != null) fixedReply.stop(0);
    }

    // Answers every request with one reply, held until release is counted down or 5 s pass.
    void serve(final String reply, final CountDownLatch release) throws Exception {
        fixedReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedReply.createContext("/", ex -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] body = reply.getBytes("ISO-8859-1");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        fixedReply.start();
        // Overrides the port set in startServer, so from here the game reaches this server;
        // ScoreServer stays up until stopServer.
        System.setProperty("http.proxyPort", "" + fixedReply.getAddress().getPort());
    }

    // Waits until the fetch thread leaves the info screen, then for the rest of its parse: the fetch
    // holds the menu screen's lock.
    static void awaitFetch(Chicago240 midlet) throws InterruptedException {
        // At most 100 polls of 50 ms, about 5 s, so a fetch stuck in state 14 fails the assertion
        // that follows instead of hanging.
        for (int i = 0; i < 100 && midlet.mainScreen.state == 14; i++) Thread.sleep(50);
        // Entering the monitor also makes the fetch thread's writes under that lock visible here.
        synchronized (midlet.mainScreen) {
        }
    }

    @Test
    public void submittedScoreReachesTheServer() throws Exception {
        Chicago240 midlet = Phone.start();
        midlet.secondScreen.score = 1234;
        // Score and state are set directly instead of playing a game; LEFT_SOFT in state 29 opens
        // the connection form.
        midlet.mainScreen.state = 29;
        Phone.press(midlet, Phone.LEFT_SOFT);
        assertSame(midlet.connection, midlet.display.getCurrent());
        midlet.connection.nameField.setString("Ann Lee");
        midlet.connection.emailField.setString("ann@example.com");
        midlet.connection.commandAction(midlet.connection.okCommand, midlet.connection);
        Phone.tick(midlet, 1);
        assertEquals(60, midlet.mainScreen.state);

        // Letter c, then its second country.
        Phone.press(midlet, Phone.RIGHT);
        Phone.press(midlet, Phone.RIGHT);
        Phone.press(midlet, Phone.DOWN);
        Phone.press(midlet, Phone.FIRE);
        assertSame(midlet.keyHandler, midlet.display.getCurrent());
        assertEquals(3, midlet.task.mode);
        // Waits up to about 5 s for the submission to finish before reading its message.
        for (int i = 0; i < 100 && !midlet.keyHandler.done; i++) Thread.sleep(50);
        Phone.tick(midlet, 1);
        // The message begins with the server's reply text, which starts with the submitted name.
        assertTrue(midlet.keyHandler.message, midlet.keyHandler.message.startsWith("Thank you Ann Lee"));
        assertArrayEquals(new String[] {"Ann Lee", "ann@example.com", "Canada", "1234"}, server.submissions.get(0));
        // A fresh SettingsStore reads the stored player info back, fields joined by :: with a
        // trailing ::.
        assertEquals("Ann Lee::ann@example.com::Canada::", new SettingsStore().playerInfo);
        assertEquals(1234, midlet.settings.topScores[0]);

        Phone.press(midlet, Phone.FIRE);
        assertSame(midlet.mainScreen, midlet.display.getCurrent());
        assertEquals(2, midlet.mainScreen.state);
        assertEquals(0, midlet.task.mode);
    }

    @Test
    public void scorecardListsTheServersScores() throws Exception {
        // The server sorts by score, highest first, so 1620 is listed before 900.
        server.submissions.add(new String[] {"Bo", "bo@example.com", "Peru", "900"});
        server.submissions.add(new String[] {"Ann Lee", "ann@example.com", "Canada", "1620"});
        Chicago240 midlet = Phone.menu();
        midlet.connection.playerName = "Ann Lee";
        for (int i = 0; i < 4; i++) Phone.press(midlet, Phone.DOWN);
        Phone.press(midlet, Phone.FIRE);
        assertEquals(14, midlet.mainScreen.state);
        Phone.press(midlet, Phone.LEFT_SOFT);
        awaitFetch(midlet);
        assertEquals(28, midlet.mainScreen.state);
        assertArrayEquals(new String[] {"Ann Lee 1620", "Bo 900", "-", "-", "-", "-", "-", "-", "-", "-"}, midlet.mainScreen.globalScores);
        for (int i = 0; i < 7; i++) Phone.press(midlet, Phone.DOWN);
        // Seven DOWN presses leave the offset at 5, so scrolling stops there for ten entries.
        assertEquals(5, midlet.mainScreen.scrollOffset);
        Phone.press(midlet, Phone.FIRE);
        assertEquals(2, midlet.mainScreen.state);
    }

    @Test
    public void scorecardWithTheServerDownReturnsToTheMenu() throws Exception {
        // With the server stopped the fetch fails, and the game returns to state 2 instead of 28.
        server.stop();
        Chicago240 midlet = Phone.start();
        midlet.mainScreen.state = 14;
        Phone.press(midlet, Phone.LEFT_SOFT);
        awaitFetch(midlet);
        assertEquals(2, midlet.mainScreen.state);
    }

    @Test
    public void keysAreTakenWhileTheScorecardIsFetched() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Ten entries split by ~~, then {10; the handler holds the reply until release is counted
        // down.
        serve("Ann Lee 1620~~-~~-~~-~~-~~-~~-~~-~~-~~-~~{10", release);
        Chicago240 midlet = Phone.start();
        midlet.mainScreen.state = 14;
        Phone.press(midlet, Phone.LEFT_SOFT);
        // Still 14 right after the press: the press returned while the reply was held.
        assertEquals(14, midlet.mainScreen.state);
        release.countDown();
        awaitFetch(midlet);
        assertEquals(28, midlet.mainScreen.state);
        assertEquals("Ann Lee 1620", midlet.mainScreen.globalScores[0]);
    }

    @Test
    public void scorecardOfFewerThanTenEntriesIsPaintedAndScrolled() throws Exception {
        serve("Ann Lee 1620~~Bo 900~~Cy 300~~{3", new CountDownLatch(0));
        Chicago240 midlet = Phone.start();
        midlet.mainScreen.state = 14;
        Phone.press(midlet, Phone.LEFT_SOFT);
        awaitFetch(midlet);
        assertEquals(28, midlet.mainScreen.state);
        // An off-screen 240 by 320 image gives paint a Graphics; the test passes only if paint
        // returns without throwing.
        Graphics g = Image.createImage(240, 320).getGraphics();
        midlet.mainScreen.paint(g);
        for (int i = 0; i < 5; i++) Phone.press(midlet, Phone.DOWN);
        // Five presses reach offset 5 though only three entries came back, and paint runs again at
        // that offset.
        assertEquals(5, midlet.mainScreen.scrollOffset);
        midlet.mainScreen.paint(g);
    }
}
