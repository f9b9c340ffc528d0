/*
 * MIDlet whose startApp passes itself to VSERV_BCI_CLASS_000 and calls showAtStart;
 * VSERV_BCI_orgApp_Start_000 creates the canvas and display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Raajneeti extends MIDlet
{
	public GameCanvas mainScreen;
	private Display display;
		
	protected void startApp() 
	{
		VSERV_BCI_CLASS_000 ads = new VSERV_BCI_CLASS_000(this);
		ads.showAtStart();
		
	}
	
	public void VSERV_BCI_orgApp_Start_000()
	{
		mainScreen = new GameCanvas(this);
		display = Display.getDisplay(this);
	}
	
	public void VSERV_BCI_orgApp_Start_001() 
	{
		// Relies on VSERV_BCI_orgApp_Start_000 having run first to set display and mainScreen.
		display.setCurrent(mainScreen);
	}
	
	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}	
}
