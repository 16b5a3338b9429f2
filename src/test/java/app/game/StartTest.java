package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstRunShowsTheSplashThenTheMenuAtStageOneWithThreeLivesAndTips() throws Exception
	{
		long begin = System.currentTimeMillis();
		Host.start();
		// Twenty-one splash frames of at least 100 ms each come before the first menu frame.
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		assertEquals(0, Host.number(SLMain.gameCanvas, "screen"));
		assertEquals(1, MouseGameCanvas.stage);
		assertEquals(3, Player.savedLives);
		assertEquals(0, Player.savedScore);
		assertTrue(SLMain.gameCanvas.showTips);
	}
}
