import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Test helper: starts the MIDlet in MicroEmulator's headless host and drives its screens. **/
class Phone
{

	static
	{
		// Record stores kept with --rms file go under user.home: a fresh one, never the user's own.
		try
		{
			// This runs before any launch, so no store is opened under the real home. The target
			// directory must already exist.
			System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toString());
		}
		catch (Exception e)
		{
			// A failed setup fails class loading, so every test that uses Phone errors.
			throw new ExceptionInInitializerError(e);
		}
	}


	/** Starts tennisS40 as the host does and waits for its intro screen. **/
	static tennisS40 launch(String... options)
	{
		List<String> args = new ArrayList<String>(Arrays.asList(options));
		// For example, launch("--rms", "file") runs the host with --usesystemclassloader --rms
		// file tennisS40. Loading with the system class loader lets the cast below and reflective
		// access use the test's own tennisS40 class.
		args.add(0, "--usesystemclassloader");
		args.add("tennisS40");
		Headless.main(args.toArray(new String[0]));
		final tennisS40 midlet = (tennisS40) MIDletBridge.getCurrentMIDlet();
		waitFor("intro screen", () -> current(midlet) == midlet.introScreen);
		return midlet;
	}


	/** Play on the intro screen; waits for the new game screen. **/
	static TennisCanvas play(tennisS40 midlet)
	{
		command(midlet.introScreen, "playCommand", midlet.introScreen);
		// gameCanvas is read only after Play, so the wait is for the canvas that Play left there.
		final TennisCanvas game = midlet.introScreen.gameCanvas;
		waitFor("game screen", () -> current(midlet) == game);
		return game;
	}


	static Displayable current(MIDlet midlet)
	{
		return Display.getDisplay(midlet).getCurrent();
	}


	/** setCurrent and the game loop run on their own threads: poll, bounded. **/
	static void waitFor(String what, BooleanSupplier done)
	{
		// The bound is 10 seconds. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(2);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}


	/** Fires the private command field name of the listener, as the host does on a soft key. **/
	static void command(CommandListener listener, String name, Displayable on)
	{
		listener.commandAction((Command) get(listener, name), on);
	}


	static void press(TennisCanvas canvas, int gameAction)
	{
		// The host maps each game action to its own key code.
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}


	static int intOf(Object o, String name)
	{
		// This only works for an int field, which Field.get boxes as an Integer. Any other type
		// throws ClassCastException.
		return (Integer) get(o, name);
	}


	static Object get(Object o, String name)
	{
		try
		{
			return field(o, name).get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}


	static void set(Object o, String name, Object value)
	{
		try
		{
			field(o, name).set(o, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}


	private static Field field(Object o, String name) throws NoSuchFieldException
	{
		// This looks only at fields declared on the runtime class itself, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

}
