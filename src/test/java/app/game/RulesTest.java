/*
 * Checks rules that need no running frames: image cache eviction, level data, hit boxes and number
 * drawing. stopTheLoop starts the host once, pauses it and waits until it is quiet, so no frame
 * runs between a test's setup and its checks. It then puts scrollY back to 0 from the -1 that
 * quiet leaves.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest
{
	@BeforeClass
	public static void stopTheLoop() throws Exception
	{
		Host.start();
		Host.launched.pauseApp();
		Host.quiet();
		SLMain.scrollY = 0;
	}

	@Test
	public void imageCacheKeepsSixtyFourImagesAndLoadsTheLeastRecentlyUsedAgain()
	{
		ImageCache.init();
		// Ids 1 to 65 but 52, which no image has.
		Image[] images = new Image[66];
		// 64 ids fill the cache exactly, so none is evicted yet.
		for (int id = 1; id <= 65; id++)
			if (id != 52)
				images[id] = ImageCache.getImage(id);
		// The second pass uses every entry in id order, leaving id 1 the least recently used.
		// Loading id 100 then evicts it, so id 2 is still the same image and id 1 comes back as a
		// new one.
		for (int id = 1; id <= 65; id++)
			if (id != 52)
				assertSame(images[id], ImageCache.getImage(id));
		ImageCache.getImage(100);
		assertSame(images[2], ImageCache.getImage(2));
		assertNotSame(images[1], ImageCache.getImage(1));
	}

	@Test
	public void eachLevelReadsItsOwnRowsAndGoalFromLvlPak()
	{
		// Row counts and last x repeat every three levels. levelGoal is the scaled last x plus 30.
		int[] counts = {16, 13, 12, 16, 13, 12, 16, 13};
		int[] lastX = {680, 450, 430, 680, 450, 430, 680, 450};
		for (int id = 1; id <= 8; id++)
		{
			new Level(id);
			assertEquals(counts[id - 1], Level.rowCount);
			assertEquals(Scale.scaleWidth(lastX[id - 1]) + 30, Level.levelGoal);
		}
	}

	@Test
	public void checkHitCountsTheEdgesOfTheBox()
	{
		Obstacle.nextRow = Level.rowCount;
		Obstacle obstacle = new Obstacle(1);
		obstacle.type = 3;
		obstacle.x = 50;
		obstacle.y = 40;
		obstacle.width = 20;
		obstacle.height = 10;
		// The box runs from x + 1 to x + 1 + width and from y + 1 to y + 1 + height.
		assertEquals(3, obstacle.checkHit(41, 10, 45, 2));
		assertEquals(1000, obstacle.checkHit(40, 10, 45, 2));
		assertEquals(3, obstacle.checkHit(71, 5, 45, 2));
		assertEquals(1000, obstacle.checkHit(72, 5, 45, 2));
		assertEquals(3, obstacle.checkHit(55, 2, 31, 10));
		assertEquals(1000, obstacle.checkHit(55, 2, 30, 10));
		assertEquals(3, obstacle.checkHit(55, 2, 51, 5));
		assertEquals(1000, obstacle.checkHit(55, 2, 52, 5));

		// A falcon ignores contact while its hit timer runs.
		obstacle.type = 7;
		obstacle.hitTimer = 3;
		assertEquals(1000, obstacle.checkHit(55, 2, 45, 2));
		obstacle.hitTimer = 0;
		assertEquals(7, obstacle.checkHit(55, 2, 45, 2));

		// Beside its head, the type 8 falcon's body starts scaleHeight(4) down.
		obstacle.type = 8;
		int top = obstacle.y + Scale.scaleHeight(4);
		// top - 10 plus height 10 reaches top and hits, while top - 11 falls one short. Contact
		// here leaves the falcon's lives at 5.
		assertEquals(1000, obstacle.checkHit(45, 8, top - 11, 10));
		assertEquals(8, obstacle.checkHit(45, 8, top - 10, 10));
		assertEquals(5, obstacle.lives);
	}

	@Test
	public void drawNumberDrawsSixDigitsWithLeadingZeros()
	{
		List<Image> drawn = new ArrayList<Image>();
		List<Integer> xs = new ArrayList<Integer>();
		Graphics graphics = new Graphics()
		{
			public void drawImage(Image image, int x, int y, int anchor)
			{
				drawn.add(image);
				xs.add(x);
			}
		};
		// 4213 is drawn as 004213 and -5 as six zeros, with digit images 4 pixels apart from x 10.
		// Digit d uses image id 1 + d.
		SLMain.drawNumber(graphics, 4213, 10, 0);
		SLMain.drawNumber(graphics, -5, 10, 0);
		int[] digits = {0, 0, 4, 2, 1, 3, 0, 0, 0, 0, 0, 0};
		assertEquals(12, drawn.size());
		for (int i = 0; i < 12; i++)
		{
			assertSame(ImageCache.getImage(1 + digits[i]), drawn.get(i));
			assertEquals(10 + 4 * (i % 6), (int)xs.get(i));
		}
	}
}
