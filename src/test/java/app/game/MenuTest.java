/*
 * Checks the main menu and the save record through the running MIDlet. Each test begins with
 * Host.restart, so the game starts from the record that the previous test's destroyApp wrote. Keys
 * go through Host.press, which holds a key for one whole frame. After each press the private
 * screen and cursor fields are read by reflection. The last test plays a level to show that
 * pausing stops the frame loop and starting runs it again.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
	/**
	 * Read again in every setup, after restart has built a new SLMain.
	 */
	private MouseGameCanvas canvas;

	@Before
	public void startAtTheMenu() throws Exception
	{
		Host.restart();
		canvas = SLMain.gameCanvas;
	}

	/**
	 * The tests treat screen 0 as the main menu and other values as the pages that menu rows open.
	 */
	private int screen() throws Exception
	{
		return Host.number(canvas, "screen");
	}

	private int cursor() throws Exception
	{
		return Host.number(canvas, "cursor");
	}

	@Test
	public void cursorWrapsOverTheSixRowsAndConfirmOpensTheRowUnderIt() throws Exception
	{
		// There are six rows, 0 to 5: UP from row 0 wraps to 5 and DOWN from 5 wraps to 0. Two
		// more DOWN presses reach row 2, which opens screen 3.
		Host.press(Canvas.UP);
		assertEquals(5, cursor());
		Host.press(Canvas.DOWN);
		assertEquals(0, cursor());
		Host.press(Canvas.DOWN);
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(3, screen());
	}

	@Test
	public void optionsToggleTipsClearTheScoresAndGoBackToRowOne() throws Exception
	{
		canvas.showTips = true;
		for (int i = 0; i < 6; i++)
			canvas.scores[i] = 100 + i;
		canvas.playerName[0] = 'A';
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(2, screen());
		// On the options screen the first FIRE acts on the tips row, so two presses switch tips
		// off and then on again.
		Host.press(Canvas.FIRE);
		assertFalse(canvas.showTips);
		Host.press(Canvas.FIRE);
		assertTrue(canvas.showTips);
		// The second option clears the table: the first five scores become 0 and the first name
		// character becomes a space.
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(0, canvas.scores[0]);
		assertEquals(0, canvas.scores[4]);
		assertEquals(105, canvas.scores[5]);
		assertEquals(' ', canvas.playerName[0]);
		// The third option returns to the menu with the cursor on row 1, the row that opened
		// options.
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(0, screen());
		assertEquals(1, cursor());
	}

	@Test
	public void helpAndAboutThenThanksReturnToTheirOwnRows() throws Exception
	{
		Host.press(Canvas.DOWN);
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(3, screen());
		// DOWN leaves help and puts the cursor back on row 2.
		Host.press(Canvas.DOWN);
		assertEquals(0, screen());
		assertEquals(2, cursor());
		Host.press(Canvas.DOWN);
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(5, screen());
		// About has two pages: the first UP moves to screen 7, and the second returns to the menu
		// on row 4.
		Host.press(Canvas.UP);
		assertEquals(7, screen());
		Host.press(Canvas.UP);
		assertEquals(0, screen());
		assertEquals(4, cursor());
	}

	@Test
	public void highScoreTableShowsFromTheMenuAndConfirmReturns() throws Exception
	{
		// Row 3 opens the table as screen 1. DOWN keeps it shown, and only FIRE returns, to row 3.
		for (int i = 0; i < 3; i++)
			Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		assertEquals(1, screen());
		Host.press(Canvas.DOWN);
		assertEquals(1, screen());
		Host.press(Canvas.FIRE);
		assertEquals(0, screen());
		assertEquals(3, cursor());
	}

	@Test
	public void destroyAppWritesTheRecordThatTheNextStartReadsBack() throws Exception
	{
		// These values differ from the first-run defaults (stage 1, three lives, score 0, tips
		// on), so reading them back shows that they came from the record and not from the
		// defaults.
		Player.savedScore = 1000;
		Player.savedLives = 2;
		MouseGameCanvas.stage = 7;
		for (int i = 0; i < 5; i++)
			canvas.scores[i] = 16383 - i;
		for (int i = 0; i < 15; i++)
			canvas.playerName[i] = (char)('A' + i);
		canvas.enabled = false;
		canvas.showTips = false;
		// The loop is stopped and left to go quiet first, so no frame changes this state between
		// the write and the read.
		Host.launched.pauseApp();
		Host.quiet();
		SLMain.instance.destroyApp(true);
		// The store holds exactly one record, 31 bytes long, and the new SLMain below must restore
		// every value set above from it.
		RecordStore store = RecordStore.openRecordStore("StuartRecord", false);
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		assertEquals(1, records.numRecords());
		assertEquals(31, store.getRecordSize(records.nextRecordId()));
		// These are cleared so that only reading the record can bring them back.
		Player.savedScore = 0;
		Player.savedLives = 0;
		MouseGameCanvas.stage = 0;
		new SLMain();
		MouseGameCanvas next = SLMain.gameCanvas;
		assertEquals(1000, Player.savedScore);
		assertEquals(2, Player.savedLives);
		assertEquals(7, MouseGameCanvas.stage);
		assertEquals(16383, next.scores[0]);
		assertEquals(16379, next.scores[4]);
		assertEquals("ABCDEFGHIJKLMNO", new String(next.playerName, 0, 15));
		assertFalse(next.enabled);
		assertFalse(next.showTips);

		// A save made at stage 4 or 5 starts again from stage 1.
		MouseGameCanvas.stage = 4;
		SLMain.instance.destroyApp(true);
		new SLMain();
		// Lives and score come back as 3 and 0, but the high-score table keeps its entry: only the
		// run starts over.
		assertEquals(1, MouseGameCanvas.stage);
		assertEquals(3, Player.savedLives);
		assertEquals(0, Player.savedScore);
		assertEquals(16383, SLMain.gameCanvas.scores[0]);
	}

	@Test
	public void pauseStopsTheLoopAndStartRunsItAgain() throws Exception
	{
		// The player is lifted high, away from the ground height at which PlayTest sees a run end.
		Player player = Host.play(1, false).player;
		Host.serially(() -> player.y = 20);
		Host.launched.pauseApp();
		Host.quiet();
		// Half a second with no change to distance shows that no update ran while the game was
		// paused.
		int distance = player.distance;
		Thread.sleep(500);
		assertEquals(distance, player.distance);
		// Showing the canvas again paints it once; the loop paints the frames after that.
		Host.launched.startApp();
		Host.frames(3);
		assertTrue(player.distance > distance);
	}
}
