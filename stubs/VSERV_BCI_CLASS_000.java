// Stand-in for the ad SDK class that wraps the MIDlet. The real SDK shows ads over the network
// before the game starts and after it ends; this stand-in shows none and uses no network. It only
// hands over to the MIDlet's two start methods and, at the end, ends the MIDlet.

public final class VSERV_BCI_CLASS_000 {

    private Raajneeti midlet;

    public VSERV_BCI_CLASS_000(Raajneeti midlet) {
        this.midlet = midlet;
    }

    // startApp runs again after a pause; the canvas and its game loop are built only once.
    public void showAtStart() {
        if (midlet.mainScreen != null) {
            return;
        }
        midlet.VSERV_BCI_orgApp_Start_000();
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
