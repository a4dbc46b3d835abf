import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The form that asks for the player's name and email before a score is submitted. OK goes on to
 * the country screen of the menu (state 60).
 */
public final class ConnectionHandler extends Form implements CommandListener {
    Chicago240 midlet;
    String playerName = "";
    String playerEmail = "";
    String country = "";
    /** Set by "Yes" on the submit prompt; the country screen then sends the score. */
    boolean submitting;
    int score;
    TextField nameField;
    TextField emailField;
    Command okCommand = new Command("OK", Command.OK, 1);

    public ConnectionHandler(Chicago240 midlet) {
        super("Submit score");
        this.midlet = midlet;
        // playerInfo is "name::email::country::"; it starts empty.
        String info = midlet.settings.playerInfo;
        int first = info.indexOf("::");
        int second = info.indexOf("::", first + 2);
        if (first >= 0 && second >= 0) {
            playerName = info.substring(0, first);
            playerEmail = info.substring(first + 2, second);
        }
        nameField = new TextField("Name", playerName, 30, TextField.ANY);
        emailField = new TextField("Email", playerEmail, 60, TextField.EMAILADDR);
        append(nameField);
        append(emailField);
        addCommand(okCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        playerName = nameField.getString();
        playerEmail = emailField.getString();
        score = midlet.secondScreen.score;
        midlet.mainScreen.state = 60;
        midlet.display.setCurrent(midlet.mainScreen);
    }

    /**
     * Enters the finished game's score into the five top scores, highest first; the lowest drops
     * out. A score no higher than all five leaves them as they are.
     */
    final void storeScore() {
        int[] scores = midlet.settings.topScores;
        int entering = midlet.secondScreen.score;
        for (int i = 0; i < scores.length; i++) {
            if (entering > scores[i]) {
                int moved = scores[i];
                scores[i] = entering;
                entering = moved;
            }
        }
    }
}
