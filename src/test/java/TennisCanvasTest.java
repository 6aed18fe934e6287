import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TennisCanvasTest
{

	@Test
	public void playServesAndTheRallyScores()
	{
		TennisCanvas game = Phone.play(Phone.launch());
		assertTrue((Boolean) Phone.get(game, "demoVersion"));

		// FIRE serves.
		Phone.press(game, Canvas.FIRE);

		// The player stands still, so the opponent's return goes by and the phone scores.
		Phone.waitFor("the phone's point", () -> "PHONE: 1".equals(Phone.get(game, "rightScoreText")));
	}


	@Test
	public void exitDestroysTheMidlet()
	{
		TennisCanvas game = Phone.play(Phone.launch());

		Phone.command(game, "exitCommand", game);

		assertNull(MIDletBridge.getCurrentMIDlet());
	}


	@Test
	public void demoAlertOnceAtTenInTheDemoOnly()
	{
		final tennisS40 midlet = Phone.launch();
		TennisCanvas demo = Phone.play(midlet);

		Phone.set(demo, "leftScore", 10);
		Phone.waitFor("demo alert", () -> Phone.current(midlet) instanceof Alert);
		assertEquals("Demo version", ((Alert) Phone.current(midlet)).getTitle());
		// Both scores are raised past 10, so the alert shows once.
		assertEquals(11, Phone.intOf(demo, "leftScore"));
		assertEquals(1, Phone.intOf(demo, "rightScore"));

		// The third argument false makes this a full game, not the demo.
		TennisCanvas full = new TennisCanvas(midlet, midlet.display, false);
		midlet.display.setCurrent(full);
		Phone.waitFor("full game", () -> Phone.current(midlet) == full);
		// In the full game a score of 10 must raise no alert and leave the score as it is.
		Phone.set(full, "rightScore", 10);
		Phone.press(full, Canvas.RIGHT);
		// startX + 6 is two steps of 3 pixels.
		final int startX = Phone.intOf(full, "playerX");
		// Two steps of the player: one whole tick has run since the score was set.
		Phone.waitFor("two ticks", () -> Phone.intOf(full, "playerX") >= startX + 6);
		assertEquals(10, Phone.intOf(full, "rightScore"));
		assertSame(full, Phone.current(midlet));
	}


	@Test
	public void twentyPointsShowTheWinnerAndResetBothScores()
	{
		TennisCanvas game = Phone.play(Phone.launch());

		// The loser's score is set first and is nonzero, so the reset to 0 is really checked.
		Phone.set(game, "rightScore", 5);
		Phone.set(game, "leftScore", 20);
		Phone.waitFor("player wins", () -> "YOU WIN !!!".equals(Phone.get(game, "leftScoreText")));
		assertEquals(0, Phone.intOf(game, "leftScore"));
		assertEquals(0, Phone.intOf(game, "rightScore"));

		// Both scores are 0 after the first win, so 5 is set first again.
		Phone.set(game, "leftScore", 5);
		Phone.set(game, "rightScore", 20);
		Phone.waitFor("phone wins", () -> "PHONE WINS !!!".equals(Phone.get(game, "rightScoreText")));
		assertEquals("", Phone.get(game, "leftScoreText"));
		assertEquals(0, Phone.intOf(game, "leftScore"));
		assertEquals(0, Phone.intOf(game, "rightScore"));
	}


	@Test
	public void directionKeysKeepThePlayerMovingAndItTurnsAtTheCourtBounds()
	{
		final TennisCanvas game = Phone.play(Phone.launch());

		// One press keeps the player moving. The bounds alone turn it.
		Phone.press(game, Canvas.UP);
		turnsTo(game, Canvas.DOWN);
		turnsTo(game, Canvas.UP);
		Phone.waitFor("back inside", () -> Phone.intOf(game, "playerY") < game.getHeight() - 20);

		Phone.press(game, Canvas.RIGHT);
		turnsTo(game, Canvas.LEFT);
		// The right bound lies more than 60 pixels right of the centre, and the left bound more
		// than 60 pixels left of it.
		assertTrue(Phone.intOf(game, "playerX") > game.getWidth() / 2 + 60);
		turnsTo(game, Canvas.RIGHT);
		assertTrue(Phone.intOf(game, "playerX") < game.getWidth() / 2 - 60);
	}


	private static void turnsTo(final TennisCanvas game, final int direction)
	{
		Phone.waitFor("turn to " + direction, () -> Phone.intOf(game, "playerKeyDirection") == direction);
	}


	@Test
	public void hitsSetTheBallsSpeedAndSide()
	{
		// UP held at the player's hit gives the fast return.
		TennisCanvas up = Phone.play(Phone.launch());
		Phone.press(up, Canvas.UP);
		Phone.press(up, Canvas.FIRE);
		// shotPower 3 is the fast return.
		Phone.waitFor("fast return", () -> Phone.intOf(up, "shotPower") == 3);

		// LEFT gives ballDirection 3 and RIGHT gives 4.
		assertEquals(3, ballSideAfterServe(Canvas.LEFT));
		assertEquals(4, ballSideAfterServe(Canvas.RIGHT));
		// Served straight up, the ball's side is set by the opponent's last step towards it (right).
		assertEquals(4, ballSideAfterServe(0));

		// On a taller screen the ball is served, and later returned, from more than 215 pixels
		// away: only the opponent's real hit sends it down, and it comes down to the player's half.
		tennisS40 midlet = Phone.launch();
		J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle phone = screen.getDisplayPaintable();
		// The size must change before play, so the new canvas gets 360 by 600.
		screen.setDisplayPaintable(new Rectangle(0, 0, 360, 600));
		try
		{
			final TennisCanvas tall = Phone.play(midlet);
			Phone.press(tall, Canvas.FIRE);
			Phone.waitFor("the opponent's hit", () -> Phone.intOf(tall, "ballLevel") == 2);
			// Half of 600 is 300, so the opponent hits in the upper half.
			assertTrue(Phone.intOf(tall, "ballY") < 300);
			Phone.waitFor("the player's half", () -> Phone.intOf(tall, "ballLevel") == 1 || Phone.intOf(tall, "ballY") > 300);
			// The ball reached the player's half while still at the opponent's level 2.
			assertEquals(2, Phone.intOf(tall, "ballLevel"));
		}
		finally
		{
			// The host keeps one screen for every launch in this run.
			screen.setDisplayPaintable(phone);
		}
	}


	private static int ballSideAfterServe(int gameAction)
	{
		final TennisCanvas game = Phone.play(Phone.launch());
		// Game action 0 means that no key is pressed before the serve.
		if (gameAction != 0)
		{
			Phone.press(game, gameAction);
		}
		Phone.press(game, Canvas.FIRE);
		// 0 means that the serve has not yet set a side.
		Phone.waitFor("ball side", () -> Phone.intOf(game, "ballDirection") != 0);
		return Phone.intOf(game, "ballDirection");
	}

}
