/*
 * Stand-in for the ad SDK that wraps the game's start and end. It shows no ad: at the start it
 * hands straight on to the game, at the end it closes the MIDlet.
 */
public class VSERV_BCI_CLASS_000 {
    private final Chicago240 midlet;

    public VSERV_BCI_CLASS_000(Chicago240 midlet) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.VSERV_BCI_orgApp_Start_000();
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
