package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void lastMenuRowSavesAndEndsTheMidlet() throws Exception
	{
		Host.start();
		MouseGameCanvas canvas = SLMain.gameCanvas;
		Player.savedScore = 777;
		Host.press(Canvas.UP);
		// The canvas paints no frame after the MIDlet ends, so the key is not held over frames.
		Host.serially(() -> canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE)));
		Host.await(() -> MIDletBridge.getMIDletContext(Host.launched) == null);
		assertNull(SLMain.gameCanvas);
		Player.savedScore = 0;
		new SLMain();
		assertEquals(777, Player.savedScore);
	}
}
