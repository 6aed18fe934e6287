/*
 * Runs a one-player tennis match against a computer opponent on a double-buffered canvas. The
 * constructor loads sprites, places the player at the bottom and the opponent near the top, then
 * starts a thread that ticks about every 30 ms. During a rally each tick calls updateBall and
 * moveOpponentToBall under the canvas lock; between rallies the ball stays with the player.
 * keyPressed holds the same lock, sets the player's direction and serves on FIRE. The loop also
 * handles scoring, the demo alert and the 20-point win, and paint redraws the buffer from the
 * shared fields.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TennisCanvas extends Canvas implements Runnable,CommandListener
{

	//Imagenes
	private Image background, playerImg, opponentImg, ballImg;
	private Image playerStandImage, playerHitImage;
	private Image opponentStandImage, opponentHitImage;
	
	//Variables
	private int playerX, playerY;
	private int opponentX, opponentY;
	private int ballX, ballY;

	private int screenWidth, screenHeight;

	/**
	 * opponentDirection is 2 after the opponent last moved right and 1 after it moved left;
	 * ballDirection 3 drifts the ball left and 4 drifts it right; ballLevel 1 sends the ball up
	 * the screen and 2 sends it down.
	 */
	private int opponentDirection, playerKeyDirection, ballDirection, ballLevel;
	/**
	 * Point the opponent steps toward; both move methods clamp each step so the opponent stops
	 * exactly on it.
	 */
	private int opponentTargetX, opponentTargetY;

	private int tick = 0;

	//Hilo
	private Thread tennisThread;

	//Menu
	private Command exitCommand;
	
	//Midlet
	tennisS40 midlet;


	/**
	 * gameOn is true during a rally; ballLaunched is true after the opponent hits and false after
	 * the player hits; runOut is true from the end of a point until the next serve or hit.
	 */
	private boolean gameOn, ballLaunched, demoVersion, runOut;

	/**
	 * Off-screen image sized to the screen at construction; drawScene paints into it, then copies
	 * it to the display in one call.
	 */
	Image buffer;
	Graphics bufferGr;

	private String rightScoreText= "", leftScoreText= "";
	int rightScore, leftScore = 0;
	
	private Display display;
	
	Font font;
	
	/**
	 * Holds 3 while a return hit with UP held is in flight, and 0 otherwise.
	 */
	int shotPower = 0;
	
	public TennisCanvas(tennisS40 parent, Display disp, boolean demo)
	{
		demoVersion = demo;
		runOut = false;
		display = disp;
		System.out.println("DEMOen campo: " + demoVersion);
		font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		midlet = parent;
		screenWidth = getWidth();
		screenHeight = getHeight();

		tennisThread = new Thread(this);

		exitCommand = new Command("Exit", Command.EXIT, 1);
	
		addCommand(exitCommand);
		setCommandListener(this);

		try {
			playerStandImage = Image.createImage("/images/mplayer1.png");
		} catch(Exception e) {
			System.out.println(e);
		}

		try {
			playerHitImage = Image.createImage("/images/mplayer2.png");
		} catch(Exception e) {
			System.out.println(e);
		}

		try {
			opponentStandImage = Image.createImage("/images/splayer1.png");
		} catch(Exception e) {
			System.out.println(e);
		}

		try {
			opponentHitImage = Image.createImage("/images/splayer2.png");
		} catch(Exception e) {
			System.out.println(e);
		}

		try {
			background = Image.createImage("/images/" + "fondo.png");
		} catch (Exception e) {
			System.out.println("Imagen error >> " + "fondo.png");
		}
		
		try {
			playerImg = Image.createImage("/images/" + "mplayer1.png");
		} catch (Exception e) {
			System.out.println("Imagen error >> " + "mplayer1.png");
		}

		try {
			opponentImg = Image.createImage("/images/" + "splayer1.png");
		} catch (Exception e) {
			System.out.println("Imagen error >> " + "splayer1.png");
		}

		try {
			ballImg = Image.createImage("/images/" + "pelota.png");
		} catch (Exception e) {
			System.out.println("Imagen error >> " + "pelota.png");
		}

		gameOn = false;
		ballLaunched = false;
		
		opponentDirection = 0;
		playerKeyDirection = 0;

		playerX = screenWidth / 2;
		// Player centre starts one sprite height above the bottom edge, and the opponent starts
		// one sprite height below the top.
		playerY = screenHeight - playerImg.getHeight();

		opponentX = screenWidth / 2;
		opponentY = opponentImg.getHeight();

		opponentTargetX = opponentX;
		opponentTargetY = opponentY;

		ballX = playerX - (playerImg.getWidth() / 2);
		ballY = playerY - 2;

		ballDirection = 0;
		ballLevel = 0;

		buffer = Image.createImage(screenWidth, screenHeight);		
		bufferGr = buffer.getGraphics();
		
		// The thread starts last, so that its loop finds the images and the buffer already set.
		tennisThread.start();
	}


	


	/**
	Update with artificial intelligence, the direction of the ball
	*/
	protected void updateBall() 
	{

		// Within 5 pixels above the vertical midpoint, both sprites return to the standing image,
		// which ends the hit pose.
		if (ballY < screenHeight / 2 && ballY >= screenHeight / 2 - 5) {
			playerImg = playerStandImage;
			opponentImg = opponentStandImage;
		}


		//Contra la pared.
		if (ballX > screenWidth / 2 + background.getWidth() / 2) {
			// The side walls lie half the background width from the screen centre; for example, a
			// 176-wide screen with a 160-wide background puts them at x 8 and 168, and crossing
			// one turns the ball back.
			ballDirection = 3;
		} 

		if (ballX < screenWidth / 2 - background.getWidth() / 2) {
			ballDirection = 4;
		}

		//Contra el suelo.
		if (ballY > screenHeight) {
			// Past the bottom edge the opponent ("PHONE") scores, the rally stops and the opponent
			// is sent back home.
			opponentTargetX = screenWidth / 2;
			opponentTargetY = 20;
			runOut = true;
			shotPower = 0;
			gameOn = false;
			rightScore++;
			rightScoreText = "PHONE: " + rightScore;
			repaint();
		}

		if (ballY < 0) {
			// Past the top edge the player scores, with the same reset.
			opponentTargetX = screenWidth / 2;
			opponentTargetY = 20;
			runOut = true;
			shotPower = 0;
			gameOn = false;
			leftScore++;
			leftScoreText = "YOU: " + leftScore;
			repaint();
		}

		//Golpe contra el oponente.
		int opponentCenterX = opponentX + 1;
		int distanceX = opponentCenterX - ballX;
		int distanceY = opponentY - ballY;
		int distance = distanceX*distanceX + distanceY*distanceY;
		int radius = 10;
		try {
			// The expression reduces back to distance, the squared distance; when the ball sits
			// exactly on that point it is zero, the division throws ArithmeticException, and the
			// catch moves the ball one pixel right and down.
			int round = (int) ((long) distance*distance / distance);
			if (round < 1) round = 1;
			// A squared distance under 100 means the ball is within 10 pixels; it then falls
			// (level 2) and drifts the way the opponent was moving, so moving right (2) sends it
			// right (4).
			if (round < radius*radius) {
				runOut = false;
				shotPower = 0;
				ballLaunched = true;
				ballLevel = 2;
				opponentImg = opponentHitImage;
				if (opponentDirection == 2) ballDirection = 4;
				if (opponentDirection == 1) ballDirection = 3;
			}
		} catch (Exception e) {
			ballX++;
			ballY++;
		}

		//Golpe contra el jugador.
		int playerCenterX = playerX + 1;
		distanceX = playerCenterX - ballX;
		distanceY = playerY - ballY;
		distance = distanceX*distanceX + distanceY*distanceY;
		try {
			int round = (int) ((long) distance*distance / distance);
			// The player's reach is wider: a squared distance under 200 is about 14 pixels. LEFT
			// sends the ball left (3) and RIGHT sends it right (4); any other key keeps the
			// earlier drift.
			if (round < 200) {
				runOut = false;
				playerImg = playerHitImage;
				// Holding UP at the hit sets shotPower to 3, which makes the return faster.
				if (playerKeyDirection == Canvas.UP) 	shotPower = 3;
				ballLaunched = false;
				ballLevel = 1;
				if (playerKeyDirection == Canvas.LEFT) ballDirection = 3;
				if (playerKeyDirection == Canvas.RIGHT) ballDirection = 4;
			}
		} catch (Exception e) {
			ballX++;
			ballY++;
		}

		// Level 1 climbs 3 pixels per tick, or 5 when shotPower is 3; level 2 falls 2 pixels per tick.
		if (ballLevel == 1) {

			if (shotPower == 3) ballY = ballY - 5;
			if (shotPower != 3) ballY = ballY - 3;
			
			repaint();	
		}

		if (ballLevel == 2) {
			ballY = ballY + 2;
			repaint();		
		}

		// The 2-pixel sideways drift applies only during a rally.
		if (ballDirection == 3 && gameOn) {
			ballX = ballX - 2;
			repaint();
		}

		if (ballDirection == 4 && gameOn) {
			ballX = ballX + 2;
			repaint();
		}

	}



	/** Returns the opponent towards its home position. **/
	protected void moveOpponent() {
		// Home is the horizontal centre at y 20; each call moves at most 2 pixels per axis, and
		// min/max keep it from overshooting, so x 80 toward 81 lands on 81.
		opponentTargetX = screenWidth / 2;
		opponentTargetY = 20;
		
	
		if (opponentTargetX > opponentX) {
			opponentDirection = 2;
			opponentX = Math.min(opponentX + 2, opponentTargetX);
		}

		if (opponentTargetX < opponentX) {
			opponentDirection = 1;
			opponentX = Math.max(opponentX - 2, opponentTargetX);
		}

		if (opponentTargetY > opponentY) {
			opponentY = Math.min(opponentY + 2, opponentTargetY);
		}
	
		if (opponentTargetY < opponentY) {
			opponentY = Math.max(opponentY - 2, opponentTargetY);
		}		
		
	}



	/** Moves the opponent towards the ball while it approaches. **/
	protected void moveOpponentToBall() 
	{
		// The opponent retargets only while the ball is above screenHeight minus half the
		// background height plus 10 (a 208-high screen with a 180-high background gives 128), and
		// only after the player's hit; otherwise it keeps its old target.
		if (ballY < screenHeight - background.getHeight() / 2 + 10) {
			if (!ballLaunched)
			{	
				opponentTargetX = ballX;
				opponentTargetY = ballY;
			}
		}
		
		if (opponentTargetX > opponentX) {
			opponentDirection = 2;
			// Horizontal chase speed is 4 pixels per tick, twice the vertical speed.
			opponentX = Math.min(opponentX + 4, opponentTargetX);
		}

		if (opponentTargetX < opponentX) {
			opponentDirection = 1;
			opponentX = Math.max(opponentX - 4, opponentTargetX);
		}

		if (opponentTargetY > opponentY) {
			opponentY = Math.min(opponentY + 2, opponentTargetY);
		}
	
		if (opponentTargetY < opponentY) {
			opponentY = Math.max(opponentY - 2, opponentTargetY);
		}		                                          
		
	}


	/** Main loop **/
	public void run()
	{
		while(true)
		{
			// keyPressed is synchronized on the same object, so it cannot change rally state
			// partway through this block.
			synchronized (this)
			{
				if (!gameOn) {			
					// Between rallies the ball follows the player, half a sprite width to its left
					// and just above its centre.
					ballX = playerX - (playerImg.getWidth() / 2);
					ballY = playerY - 2;
					opponentTargetX = screenWidth / 2;
			    	opponentTargetY = 20;
				} else {
					updateBall();	
					moveOpponentToBall();	
				}
			}
		
			// After an opponent hit this also runs during a rally, after moveOpponentToBall in the
			// same tick, and pulls the opponent back toward home.
			if (runOut || ballLaunched || !gameOn) {			
				moveOpponent();
			}
	
			if ((leftScore == 10 || rightScore == 10) && demoVersion)
			{
				
				// Bumping both scores moves them off 10, so the check fails on the next tick; for
				// example, 10 to 4 becomes 11 to 5. The alert stays up until it is dismissed.
				leftScore++;
				rightScore++;
				
				Alert logout = new Alert("Demo version", "Purchase the game", null, AlertType.INFO);
				logout.setTimeout(Alert.FOREVER);
				display.setCurrent(logout);


			}			
			
			
			// A side wins on reaching 20; both scores reset and a banner replaces the score text.
			if (leftScore > 19) {
				AlertType.INFO.playSound(display);
				
				rightScore = 0;
				leftScore = 0;
				leftScoreText = "YOU WIN !!!";
				rightScoreText = "";
				repaint();
				
				gameOn = false;
			}
			
			if (rightScore > 19) {
				AlertType.WARNING.playSound(display);
				rightScore = 0;
				leftScore = 0;
				rightScoreText = "PHONE WINS !!!";
				leftScoreText = "";
				repaint();
				
				gameOn = false;
			}
			
			
			
			
			

		
			// Movement continues every tick until another direction key is pressed; there is no
			// key release handling.
			if (playerKeyDirection == Canvas.LEFT) {
				playerX = playerX - 3;
				repaint();
			}
			if (playerKeyDirection == Canvas.RIGHT) {
				playerX = playerX + 3;
				repaint();
			}
			if (playerKeyDirection == Canvas.UP) {
				playerY = playerY - 2;
				repaint();
			}
			if (playerKeyDirection == Canvas.DOWN) {
				playerY = playerY + 2;
				repaint();
			}

			// The bounds reuse the walls: crossing a side wall or a vertical limit forces the
			// opposite direction, so the player bounces back. A 208-high screen with a 180-high
			// background gives vertical limits of 118 and 194.
			if (playerX > screenWidth / 2 + background.getWidth() / 2) {
				playerKeyDirection = Canvas.LEFT;
			}

			if (playerX < screenWidth / 2 - background.getWidth() / 2) {
				playerKeyDirection = Canvas.RIGHT;
			}

			if (playerY < screenHeight - background.getHeight() / 2) {
				playerKeyDirection = Canvas.DOWN;
			}

			if (playerY > screenHeight / 2 + background.getHeight() / 2) {
				playerKeyDirection = Canvas.UP;
			}

			try { 
				// The 30 ms sleep sets the tick length, and every move speed above is counted per
				// tick.
				Thread.sleep(30);
			}
			catch (Exception e) {
			}
		}
	}


	public synchronized void keyPressed(int i) 
	{
		// Only the four directions and FIRE change state; any other key just flushes repaints.
		int direction = getGameAction(i);

		if (direction == Canvas.LEFT) {
			playerKeyDirection = direction;
		}
		if (direction == Canvas.RIGHT) {
			playerKeyDirection = direction;
		}
		if (direction == Canvas.UP) {
			playerKeyDirection = direction;
		}
		if (direction == Canvas.DOWN) {
			playerKeyDirection = direction;
		}
		if (direction == Canvas.FIRE && !gameOn) {
			// FIRE serves only between rallies, and it moves the ball from the player's left side
			// to the right, 5 pixels inside half the sprite width.
			ballX = playerX + (playerImg.getWidth() / 2) - 5;
			runOut = false;
			gameOn = true;
			ballLaunched = false;
		}

		serviceRepaints();
	}




	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			// Exit ends the whole MIDlet through the parent.
			midlet.exitGame();
		}
	}




	public void paint(Graphics g) {
		drawScene(g);
	}
 
	public void drawScene(Graphics g) {
		// The green fill covers everything outside the background; sprites are drawn centred on
		// their coordinates, the opponent's score top-left and the player's bottom-left.
		bufferGr.setColor(67, 120, 0);
		bufferGr.fillRect(0, 0, screenWidth, screenHeight);

		bufferGr.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

		bufferGr.drawImage(playerImg, playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
		bufferGr.drawImage(opponentImg, opponentX, opponentY, Graphics.HCENTER | Graphics.VCENTER);

		bufferGr.drawImage(ballImg, ballX, ballY, Graphics.HCENTER | Graphics.VCENTER);

		bufferGr.setColor(0, 0, 0);
		bufferGr.setFont(font);
		bufferGr.drawString( rightScoreText, 1, 1, Graphics.TOP|Graphics.LEFT);
		bufferGr.drawString( leftScoreText, 1, screenHeight, Graphics.BOTTOM|Graphics.LEFT);

		// Copying the finished buffer in a single draw keeps partly drawn frames off the screen.
		g.drawImage(buffer, 0, 0, 0);
	}

	}
