import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class tennisS40Test
{

	@Test
	public void launchShowsTheIntroAsTheDemoWithAnEmptyStore()
	{
		// With nothing in the serial store, registered stays true.
		tennisS40 midlet = Phone.launch();

		// registered is what TennisCanvas gets as its demo argument.
		assertTrue(midlet.introScreen.registered);
	}

}
