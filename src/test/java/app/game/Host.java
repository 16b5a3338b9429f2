package app.game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Runs SLMain in MicroEmulator's headless host inside the test JVM and drives its canvas the way
 * a phone's keys do. One host runs per JVM, so each test class runs in a JVM of its own.
 */
final class Host
{
	interface Condition
	{
		boolean holds() throws Exception;
	}

	interface Change
	{
		void run() throws Exception;
	}

	/** The MIDlet the host started; its display is the one the device shows. */
	static SLMain launched;

	private Host()
	{
	}

	static synchronized void start() throws Exception
	{
		if (launched != null)
			return;
		Headless.main(new String[] {"--appclassloader", "system", SLMain.class.getName()});
		await(() -> SLMain.instance != null && SLMain.playerY == 66);
		launched = SLMain.instance;
	}

	/**
	 * Saves and starts again, as closing and reopening the game on a phone does: the loop stops,
	 * destroyApp writes the record and a new SLMain reads it. Its canvas is shown through the
	 * MIDlet that the host started, whose display is the device's.
	 */
	static void restart() throws Exception
	{
		start();
		launched.pauseApp();
		quiet();
		SLMain.instance.destroyApp(true);
		new SLMain();
		SLMain.playerY = 0;
		launched.startApp();
		await(() -> SLMain.playerY == 66);
	}

	/** Waits until the stopped loop has painted its last frame. */
	static void quiet() throws InterruptedException
	{
		int tries = 0;
		do
		{
			if (++tries > 40)
				throw new AssertionError("the loop did not stop");
			SLMain.scrollY = -1;
			Thread.sleep(400);
		}
		while (SLMain.scrollY != -1);
	}

	/** Waits for n more frames: every frame after the splash sets scrollY in paint. */
	static void frames(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			SLMain.scrollY = -1;
			await(() -> SLMain.scrollY != -1);
		}
	}

	/** Holds the key of a game action over n whole frames, then releases it. */
	static void hold(int gameAction, int n) throws Exception
	{
		MouseGameCanvas canvas = SLMain.gameCanvas;
		int keyCode = canvas.getKeyCode(gameAction);
		serially(() -> canvas.keyPressed(keyCode));
		frames(n + 1);
		serially(() -> canvas.keyReleased(keyCode));
	}

	/** Runs a change on the thread that paints, between two frames, as key events arrive. */
	static void serially(Change change) throws Exception
	{
		Exception[] failure = {null};
		boolean[] done = {false};
		Display.getDisplay(launched).callSerially(() -> {
			try
			{
				change.run();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
			done[0] = true;
		});
		await(() -> done[0]);
		if (failure[0] != null)
			throw failure[0];
	}

	static void press(int gameAction) throws Exception
	{
		hold(gameAction, 1);
	}

	static void await(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the game");
			Thread.sleep(5);
		}
	}

	/** From the main menu: a new game, with stage set to the level while its cutscene shows. */
	static Level play(int levelId, boolean tips) throws Exception
	{
		MouseGameCanvas canvas = SLMain.gameCanvas;
		canvas.showTips = tips;
		press(Canvas.FIRE);
		await(() -> number(canvas, "phase") == 2);
		MouseGameCanvas.stage = levelId;
		press(Canvas.FIRE);
		await(() -> canvas.scene != null && canvas.scene.levelId == levelId);
		return canvas.scene;
	}

	static Obstacle[] enemies(Level level) throws Exception
	{
		return (Obstacle[])get(level, "enemies");
	}

	static int number(Object owner, String name) throws Exception
	{
		return ((Number)get(owner, name)).intValue();
	}

	static Object get(Object owner, String name) throws Exception
	{
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception
	{
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
