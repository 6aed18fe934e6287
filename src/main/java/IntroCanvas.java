/*
 * Shows the title image and lets the user either start a match or enter a serial. The constructor
 * counts the records in the "serial" record store to set the registered flag, and Play passes that
 * flag to TennisCanvas as its demo argument. Buy switches to a TextBox, Help fills that box with
 * purchase text, and Return checks the typed serial, stores it as a record when it matches, then
 * comes back to this canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

class IntroCanvas extends Canvas implements CommandListener
{

	private Command playCommand;
	private Command returnCommand;
	private Command helpCommand;
	private Command buyCommand;
	
	private tennisS40 midlet;
	private Display display;

	private Image introImagen;

	private TextBox food;
	
	TennisCanvas gameCanvas;
	
	
	public IntroCanvas(tennisS40 parent, Display disp)
	{
		midlet = parent;
		display = disp;

		// The box accepts up to 258 characters and carries Help and Return, while the canvas
		// carries Play and Buy; both displayables route to the same commandAction.
		food = new TextBox("Serial:", "", 258, TextField.ANY);

		playCommand = new Command("Play", Command.OK, 1);
		returnCommand = new Command("Return", Command.SCREEN, 1);
		helpCommand = new Command("Help", Command.SCREEN, 1);
		buyCommand = new Command("Buy", Command.SCREEN, 1);
		
		food.addCommand(helpCommand);
		food.addCommand(returnCommand);
		food.setCommandListener(this);

		addCommand(playCommand);
		addCommand(buyCommand);
		setCommandListener(this);



		 try {
			    rmsStore = RecordStore.openRecordStore("serial", true);
			    				
			    				int numRecords = rmsStore.getNumRecords();
			    				System.out.println("initial records: " + numRecords);
			    				
			    				// The flag is true while the store is empty and false once any
			    				// record exists, so after a serial has been stored, later launches
			    				// start with it false.
			    				if (numRecords < 1)
			    				{
			    					System.out.println("unregistered game");
			    					registered = true;
			    				}     

			    				if (numRecords > 0)
			    				{
			    					System.out.println("game registrated");
			    					registered = false;

			    				}
			    				
			    				rmsStore.closeRecordStore();

			} catch(Exception e) {

			    				// If the store cannot be opened or read, registered keeps its
			    				// default of false.
			    				System.out.println("RecordStore error >> " + e);

			}
		


		try {
 			introImagen = Image.createImage("/images/" + "tintro.png");
		} catch (Exception e) {
			System.out.println("Imagen error >> " + "trintro.png");
		}

	}
	
	  private RecordStore rmsStore;
	  boolean registered;

	public void commandAction(Command c, Displayable d)
	{
		
		if (c == playCommand)
		{
			// Each press builds a fresh TennisCanvas, whose constructor starts its own game
			// thread.
			gameCanvas = new TennisCanvas(midlet,display, registered);
			display.setCurrent(gameCanvas);
		}
	
		
		if (c == buyCommand)
		{
			food.setString("");		
			display.setCurrent(food);		
		}
		
		if (c == helpCommand)
		{
		System.out.println("help");		
		// Help writes into the same TextBox, so it replaces whatever the user had typed there.
		food.setString("purchase this game at: www.tennisgame.example or www.handango.com for only 5$. After your purchase, you'll receive the registrarion number for the game via email. Request aditional information at: info@tennisgame.example");		
			
		}
		
		if (c == returnCommand)
		{
			
			// The serial is checked only while the flag is true; upper-casing makes the match
			// case-insensitive, but the record keeps the text exactly as typed.
			if (registered)
			{
				
			String serial = food.getString();
			String ts = serial.toUpperCase();
	
		
			System.out.println("ts: " + ts);		
			
			if (ts.equals("TENCM"))
			{
			System.out.println("registration ok");		

						// Clearing the flag takes effect on the next Play press, while the stored
						// record makes the constructor clear it on later launches.
						registered = false;

			    				try {
			    				rmsStore = RecordStore.openRecordStore("serial", true);
			    				
			    				byte[] rec = serial.getBytes();
			    				
			    				// Add the record to the Record Store
			    				rmsStore.addRecord(rec, 0, rec.length);
			    				
			    				int numRecords = rmsStore.getNumRecords();
			    				System.out.println("records: " + numRecords);
			    				
			    				rmsStore.closeRecordStore();
			    				

			} catch(Exception e) {
			    				System.out.println(e);
			}
			
			
			}
			
			
			}
			
			
			
			// Return always empties the box and shows this canvas, whether or not the serial
			// matched.
			food.setString("");		
			display.setCurrent(this);
		}
		
		
	}
	




	public void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The intro image is centred over a white fill that covers the whole canvas.
		g.drawImage(introImagen, getWidth() / 2 , getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);


	}

}
