/*
 * Drives the intro's Buy flow on a file-backed record store: a wrong or empty serial keeps the
 * demo and stores nothing, while a record in the "serial" store makes a relaunch start the full
 * game.
 */
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IntroCanvasTest
{

	@Test
	public void buyWithAWrongSerialKeepsTheDemoAndAStoredSerialMakesTheFullVersion() throws Exception
	{
		final tennisS40 midlet = Phone.launch("--rms", "file");
		final IntroCanvas intro = midlet.introScreen;

		Phone.command(intro, "buyCommand", intro);
		Phone.waitFor("serial box", () -> Phone.current(midlet) instanceof TextBox);
		final TextBox box = (TextBox) Phone.current(midlet);
		assertEquals("Serial:", box.getTitle());

		Phone.command(intro, "helpCommand", box);
		assertTrue(box.getString().startsWith("purchase this game"));

		// Both the made-up serial and the empty string must be turned down the same way.
		for (String serial : new String[] { "12345", "" })
		{
			box.setString(serial);
			Phone.command(intro, "returnCommand", box);
			Phone.waitFor("intro after Return", () -> Phone.current(midlet) == intro);
			assertTrue(intro.registered);
			// Opening with create true works whether the store exists or not; zero records means
			// no serial was kept.
			assertEquals(0, RecordStore.openRecordStore("serial", true).getNumRecords());
			Phone.command(intro, "buyCommand", intro);
			// Buy must bring back the same TextBox instance.
			Phone.waitFor("serial box", () -> Phone.current(midlet) == box);
		}

		// The serial itself is not written here; a record the test stores stands for it.
		RecordStore store = RecordStore.openRecordStore("serial", true);
		store.addRecord(new byte[] { 1 }, 0, 1);
		store.closeRecordStore();

		// The same --rms file option makes this launch read the record just written.
		tennisS40 relaunched = Phone.launch("--rms", "file");
		assertFalse(relaunched.introScreen.registered);
		// The false registered flag reaches the new game as its demo flag.
		assertFalse((Boolean) Phone.get(Phone.play(relaunched), "demoVersion"));
	}

}
