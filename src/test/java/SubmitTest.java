import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SubmitTest {
    ScoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void submittedScoreReachesTheServer() throws Exception {
        Chicago240 midlet = Phone.start();
        midlet.secondScreen.score = 1234;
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
        for (int i = 0; i < 100 && !midlet.keyHandler.done; i++) Thread.sleep(50);
        Phone.tick(midlet, 1);
        assertTrue(midlet.keyHandler.message, midlet.keyHandler.message.startsWith("Thank you Ann Lee"));
        assertArrayEquals(new String[] {"Ann Lee", "ann@example.com", "Canada", "1234"}, server.submissions.get(0));
        assertEquals("Ann Lee::ann@example.com::Canada::", new SettingsStore().playerInfo);
        assertEquals(1234, midlet.settings.topScores[0]);

        Phone.press(midlet, Phone.FIRE);
        assertSame(midlet.mainScreen, midlet.display.getCurrent());
        assertEquals(2, midlet.mainScreen.state);
        assertEquals(0, midlet.task.mode);
    }

    @Test
    public void scorecardListsTheServersScores() {
        server.submissions.add(new String[] {"Bo", "bo@example.com", "Peru", "900"});
        server.submissions.add(new String[] {"Ann Lee", "ann@example.com", "Canada", "1620"});
        Chicago240 midlet = Phone.menu();
        midlet.connection.playerName = "Ann Lee";
        for (int i = 0; i < 4; i++) Phone.press(midlet, Phone.DOWN);
        Phone.press(midlet, Phone.FIRE);
        assertEquals(14, midlet.mainScreen.state);
        Phone.press(midlet, Phone.LEFT_SOFT);
        assertEquals(28, midlet.mainScreen.state);
        assertArrayEquals(new String[] {"Ann Lee 1620", "Bo 900", "-", "-", "-", "-", "-", "-", "-", "-"}, midlet.mainScreen.globalScores);
        for (int i = 0; i < 7; i++) Phone.press(midlet, Phone.DOWN);
        assertEquals(5, midlet.mainScreen.scrollOffset);
        Phone.press(midlet, Phone.FIRE);
        assertEquals(2, midlet.mainScreen.state);
    }

    @Test
    public void scorecardWithTheServerDownReturnsToTheMenu() {
        server.stop();
        Chicago240 midlet = Phone.start();
        midlet.mainScreen.state = 14;
        Phone.press(midlet, Phone.LEFT_SOFT);
        assertEquals(2, midlet.mainScreen.state);
    }
}
