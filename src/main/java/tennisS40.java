import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class tennisS40 extends MIDlet
{

	//Pantalla inicial
	IntroCanvas introScreen;

	//Pantalla
	Display display = Display.getDisplay(this);

	//comandos
	private Command quitCommand;

	public tennisS40()
	{
		introScreen = new IntroCanvas(this, display);		
	}


	/** Se llama al iniciar la aplicación. **/
	public void startApp()
	{
		display.setCurrent(introScreen);
	}


	/** Destruimos sin contemplaciones ¡¡¡¡¡¡ **/
	protected void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}


	/** Salida del juego. **/
	public void exitGame()
	{
		destroyApp(false);
		notifyDestroyed();
	}


	protected void pauseApp()
	{

	}

}
