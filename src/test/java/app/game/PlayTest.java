/*
 * Plays levels in the running MIDlet and checks flight, pickups, the falcon and its projectile,
 * tips, and the ways a run ends. Every change to game objects goes through Host.serially, so it
 * lands between two frames on the painting thread. Host.frames or Host.await then lets the loop
 * act on it. Private Level and Player fields are read and set by reflection. Helpers set up
 * recurring situations: touch puts an obstacle on the player, clearSky moves every obstacle away,
 * falcon brings in the level's falcon, and catchProjectile waits until the projectile is caught.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PlayTest
{
	private MouseGameCanvas canvas;

	@Before
	public void startAtTheMenu() throws Exception
	{
		Host.restart();
		canvas = SLMain.gameCanvas;
	}

	private int phase() throws Exception
	{
		return Host.number(canvas, "phase");
	}

	/**
	 * The value is read through Number because the field holds a byte, as the (byte)2 set later in
	 * this file shows.
	 */
	private static int energy(Player player) throws Exception
	{
		return Host.number(player, "energy");
	}

	/**
	 * A wrong field name fails here with NoSuchFieldException from getDeclaredField.
	 */
	private static boolean flag(Level level, String name) throws Exception
	{
		return (Boolean)Host.get(level, name);
	}

	/** Puts an obstacle of the type on the player between two frames, then lets one update run. */
	private static void touch(Obstacle obstacle, Player player, int type) throws Exception
	{
		// The obstacle takes the player's exact position, so its box overlaps the player's in the
		// next update. Waiting two frames gives that update a whole frame after the change.
		Host.serially(() -> {
			obstacle.type = type;
			obstacle.x = player.x;
			obstacle.y = player.y;
			// The next fuel drain and distance point are then some frames away.
			player.distance = 0;
		});
		Host.frames(2);
	}

	/** Sends every obstacle off to the right, so that none meets the player by chance. */
	private static void clearSky(Obstacle[] enemies)
	{
		// Both callers run this inside serially, so no update ever sees only part of the array
		// moved.
		for (Obstacle obstacle : enemies)
			obstacle.x = 1000;
	}

	/** Brings in the level's falcon: it is the row that the first obstacle to leave takes. */
	private static Obstacle falcon(Level level) throws Exception
	{
		// enemies[0] is sent off the left edge while the others are cleared, so it is the first to
		// leave. The wait then lasts until its type is 7 or more; the tests see 7, 8 and 9 on
		// levels 2, 5 and 8.
		Obstacle[] enemies = Host.enemies(level);
		Obstacle falcon = enemies[0];
		Host.serially(() -> {
			clearSky(enemies);
			falcon.x = -100;
		});
		Host.await(() -> falcon.type >= 7);
		// After the falcon is put at scaleWidth(101), the helper waits for it to be pinned and for
		// level.started before handing it back.
		Host.serially(() -> falcon.x = Scale.scaleWidth(101));
		Host.await(() -> falcon.pinned && level.started);
		return falcon;
	}

	/** A ground piece that wraps launches the projectile, and the player flies into it. */
	private static void catchProjectile(Level level) throws Exception
	{
		Player player = level.player;
		// Setting pipeX1 to -59 forces the wrap in the next update. The helper then waits for
		// projectileActive.
		Host.serially(() -> Host.set(level, "pipeX1", -59));
		Host.await(() -> flag(level, "projectileActive"));
		// The player is put 10 above projectileY and the projectile 10 right of the player, so the
		// next update finds them overlapping and sets projectileCaught.
		int projectileY = Host.number(level, "projectileY");
		Host.serially(() -> {
			Host.set(level, "projectileX", player.x + 10);
			player.y = projectileY - 10;
		});
		Host.await(() -> flag(level, "projectileCaught"));
		// Up in the air, out of the falcon's way; the caught projectile follows from the next
		// frame.
		Host.serially(() -> player.y = 40);
		Host.frames(2);
	}

	@Test
	public void newGameShowsTheStageOneCutsceneThenConfirmBuildsLevelOne() throws Exception
	{
		// With tips off, no tip holds play, so the distance check below sees the level running.
		canvas.showTips = false;
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 2);
		// This file reads phase 2 as the cutscene, 1 as play and 0 as the menu. A new game starts
		// at stage 1.
		assertEquals(1, MouseGameCanvas.stage);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 1);
		Level level = canvas.scene;
		assertEquals(1, level.levelId);
		// Level 1 has 16 rows, the same count RulesTest reads from the level data.
		assertEquals(16, Level.rowCount);
		int distance = level.player.distance;
		Host.frames(2);
		assertTrue(level.player.distance > distance);
	}

	@Test
	public void playerRisesFallsAndPicksUpWhatItTouches() throws Exception
	{
		Level level = Host.play(1, false);
		Player player = level.player;
		Obstacle[] enemies = Host.enemies(level);
		Obstacle obstacle = enemies[0];
		Host.serially(() -> clearSky(enemies));
		// Holding UP for three frames must lower y, that is, raise the player. Three frames
		// without a key must let it fall back.
		int y = player.y;
		Host.hold(Canvas.UP, 3);
		assertTrue(player.y < y);
		int top = player.y;
		Host.frames(3);
		assertTrue(player.y > top);

		// distance is put two scroll steps short of 100 and then waited past it, so a drain point
		// has passed and energy is known to be 5 before the touches.
		Host.serially(() -> player.distance = 100 - 2 * SLMain.scrollSpeed);
		Host.await(() -> player.distance >= 100);
		assertEquals(5, energy(player));
		int score = player.score;
		// Type 1 adds one energy and 10 points. Type 2 raises energy from 2 to 5.
		touch(obstacle, player, 1);
		assertEquals(6, energy(player));
		assertEquals(score + 10, player.score);
		Host.serially(() -> Host.set(player, "energy", (byte)2));
		touch(obstacle, player, 2);
		assertEquals(5, energy(player));

		// Type 3 leaves 2 lives and type 4 changes none. Type 5 brings lives back to 3, and a
		// second type 5 at 3 lives gives 50 points instead.
		touch(obstacle, player, 3);
		assertEquals(2, Player.lives);
		touch(obstacle, player, 4);
		assertEquals(2, Player.lives);
		touch(obstacle, player, 5);
		assertEquals(3, Player.lives);
		score = player.score;
		touch(obstacle, player, 5);
		assertEquals(3, Player.lives);
		assertEquals(score + 50, player.score);

		// Type 6 sets scrollSpeed to 6.
		touch(obstacle, player, 6);
		assertEquals(6, SLMain.scrollSpeed);
	}

	@Test
	public void reachingTheGoalCompletesTheLevelAndCarriesScoreAndLivesOn() throws Exception
	{
		Level level = Host.play(1, false);
		Player player = level.player;
		// distance one scroll step short of levelGoal means the next update reaches the goal.
		// Lives 2 and score 120 are marked values to follow into level 2.
		Host.serially(() -> {
			Player.lives = 2;
			player.score = 120;
			player.distance = Level.levelGoal - SLMain.scrollSpeed;
		});
		Host.await(() -> player.levelDone);
		assertTrue(player.finished);
		// On completion savedScore equals the player's score, and level 2 must start from it with
		// lives still at 2.
		int score = Player.savedScore;
		assertEquals(player.score, score);
		assertTrue(score >= 120);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 2);
		assertEquals(2, MouseGameCanvas.stage);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 1);
		assertEquals(2, canvas.scene.levelId);
		assertEquals(score, canvas.scene.player.score);
		assertEquals(2, Player.lives);
	}

	@Test
	public void onABonusLevelLandingDoesNotEndTheRun() throws Exception
	{
		Player player = Host.play(3, false).player;
		// One pixel above scaleHeight(115), the player settles on that height within three frames.
		// On level 3 this leaves finished false and distance rising, while on level 1 (see the
		// landing test) the same drop ends the run.
		Host.serially(() -> player.y = Scale.scaleHeight(115) - 1);
		Host.frames(3);
		assertEquals(Scale.scaleHeight(115), player.y);
		assertFalse(player.finished);
		int distance = player.distance;
		Host.frames(2);
		assertTrue(player.distance > distance);
	}

	@Test
	public void caughtFruitThrownAtTheFalconHitsItUntilItIsReplaced() throws Exception
	{
		Level level = Host.play(2, false);
		Player player = level.player;
		Obstacle falcon = falcon(level);
		assertEquals(7, falcon.type);
		catchProjectile(level);
		int score = player.score;
		// FIRE throws the caught projectile, which clears projectileCaught.
		Host.press(Canvas.FIRE);
		assertFalse(flag(level, "projectileCaught"));
		// Its last life: the fifth hit replaces it.
		Host.serially(() -> {
			falcon.lives = 1;
			// The falcon is put 12 right of the projectile and 10 above it so the two overlap. The
			// hit must add 50 points.
			falcon.x = Host.number(level, "projectileX") + 12;
			falcon.y = Host.number(level, "projectileY") - 10;
		});
		Host.await(() -> falcon.lives == 0);
		assertEquals(score + 50, player.score);
		Host.await(() -> flag(level, "projectileReturning"));
		// Only once started is false has the falcon been replaced, so its type and lives are
		// checked after that.
		Host.await(() -> !level.started);
		assertNotEquals(7, falcon.type);
		// A replaced falcon's instance that becomes a falcon again starts with all its lives.
		assertEquals(5, falcon.lives);
	}

	@Test
	public void aProjectileThatIsNotOutHitsNothing() throws Exception
	{
		Level level = Host.play(2, false);
		Player player = level.player;
		Obstacle falcon = falcon(level);
		// The projectile was never launched, yet its coordinates can still be read. A falcon
		// placed on them must lose no life and give no points.
		assertFalse(flag(level, "projectileActive"));
		int score = player.score;
		// The falcon bobs over where the projectile would be, far from the player.
		Host.serially(() -> {
			player.y = 100;
			falcon.x = Host.number(level, "projectileX");
			falcon.y = Host.number(level, "projectileY") + 3;
		});
		Host.frames(2);
		assertEquals(5, falcon.lives);
		assertEquals(score, player.score);
	}

	@Test
	public void touchingTheHeadOfTheLevelFiveFalconCostsItALife() throws Exception
	{
		Level level = Host.play(5, false);
		Player player = level.player;
		Obstacle falcon = falcon(level);
		assertEquals(8, falcon.type);
		int score = player.score;
		// The falcon is put 10 right of and 10 below a player at y 40. Touching it takes one of
		// its lives (5 to 4) and adds 50 points, while the player keeps 3 lives.
		Host.serially(() -> {
			player.y = 40;
			falcon.x = player.x + 10;
			falcon.y = player.y + 10;
		});
		Host.await(() -> falcon.lives == 4);
		assertEquals(score + 50, player.score);
		assertEquals(3, Player.lives);
	}

	@Test
	public void onLevelEightTheReleasedBrickDrops() throws Exception
	{
		Level level = Host.play(8, false);
		assertEquals(9, falcon(level).type);
		catchProjectile(level);
		// After FIRE releases it, two frames leave the projectile's x unchanged and its y larger,
		// so on level 8 it falls straight down.
		Host.press(Canvas.FIRE);
		int x = Host.number(level, "projectileX");
		int y = Host.number(level, "projectileY");
		Host.frames(2);
		assertEquals(x, Host.number(level, "projectileX"));
		assertTrue(Host.number(level, "projectileY") > y);
	}

	@Test
	public void withTipsOnEachFirstObjectShowsItsTipWhilePlayHolds() throws Exception
	{
		Level level = Host.play(1, true);
		Player player = level.player;
		Obstacle[] enemies = Host.enemies(level);
		// The first balloon starts on screen, so its tip shows at once.
		Host.await(() -> Obstacle.fuelTipCount < 20);
		// distance is recorded once a tip shows. The four obstacles below carry further types, and
		// play must stay held until every tip count is zero, so distance must not move in the
		// meantime.
		int distance = player.distance;
		int[] types = {3, 5, 6, 7};
		Host.serially(() -> {
			for (int i = 0; i < types.length; i++)
			{
				Obstacle obstacle = enemies[i + 1];
				// A falcon that has stopped stays where it is put.
				obstacle.pinned = true;
				obstacle.type = types[i];
				obstacle.x = 60 + 20 * i;
				obstacle.y = 120;
			}
		});
		Host.await(() -> Obstacle.fuelTipCount + Obstacle.birdTipCount + Obstacle.lifeTipCount
			+ Obstacle.speedTipCount + Obstacle.hitTipCount == 0);
		assertEquals(distance, player.distance);
		// Once every count is zero, play resumes and distance grows again.
		Host.frames(3);
		assertTrue(player.distance > distance);
	}

	@Test
	public void withTipsOffNoTipHoldsPlay() throws Exception
	{
		Player player = Host.play(1, false).player;
		// The first balloon is on screen from the start, and play goes on after the first frame.
		Host.frames(2);
		int distance = player.distance;
		Host.frames(3);
		assertTrue(player.distance > distance);
		// fuelTipCount stays 0 here, while with tips on it was seen to change.
		assertEquals(0, Obstacle.fuelTipCount);
	}

	@Test
	public void levelEightEndsInTheFinaleThenCongratulationsThenTheHighScores() throws Exception
	{
		Level level = Host.play(8, false);
		Player player = level.player;
		Host.serially(() -> {
			// The player is lifted to y 40 so that reaching the goal, not landing, ends the level.
			player.y = 40;
			player.distance = Level.levelGoal - SLMain.scrollSpeed;
		});
		Host.await(() -> player.levelDone);
		// As in catchProjectile, pipeX1 at -59 forces the wrap; after the goal on level 8 this
		// brings on the finale.
		Host.serially(() -> Host.set(level, "pipeX1", -59));
		Host.await(() -> flag(level, "finale"));
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 2);
		// Stage 9 leads to a further cutscene. Confirming it resets stage to 0 and opens the
		// high-score screen 1.
		assertEquals(9, MouseGameCanvas.stage);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 0);
		assertEquals(0, MouseGameCanvas.stage);
		assertEquals(1, Host.number(canvas, "screen"));
	}

	@Test
	public void landingEndsTheRunInTheFailureCutsceneThenTheHighScores() throws Exception
	{
		// Five scores of 9000 leave a fresh run no place in the table, so nameMode stays 0 and no
		// name entry starts.
		for (int i = 0; i < 5; i++)
			canvas.scores[i] = 9000;
		Player player = Host.play(1, false).player;
		Host.serially(() -> player.y = Scale.scaleHeight(115) - 1);
		Host.await(() -> player.finished);
		assertFalse(player.levelDone);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 2);
		// Landing on level 1 sets stage to 100 for its cutscene.
		assertEquals(100, MouseGameCanvas.stage);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 0);
		assertEquals(1, Host.number(canvas, "screen"));
		assertEquals(0, Host.number(canvas, "nameMode"));
	}

	@Test
	public void aPlacingScoreGoesAboveItsTieAndItsNameIsEntered() throws Exception
	{
		int[] scores = {500, 300, 200, 100, 50};
		for (int i = 0; i < 5; i++)
			canvas.scores[i] = scores[i];
		// Names take three characters per row, so 3 to 5 is row 1's name. The new 300 goes into
		// row 1, above the old 300, and BOB moves down to 6 to 8.
		canvas.playerName[3] = 'B';
		canvas.playerName[4] = 'O';
		canvas.playerName[5] = 'B';
		Player player = Host.play(1, false).player;
		Host.serially(() -> player.y = Scale.scaleHeight(115) - 1);
		Host.await(() -> player.finished);
		// Each frame on the ground copies the score to savedScore.
		Host.serially(() -> player.score = 300);
		Host.await(() -> Player.savedScore == 300);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 2);
		Host.press(Canvas.FIRE);
		Host.await(() -> phase() == 0);
		// nameMode reads 300 while the name is being entered and 0 once entry ends.
		assertEquals(300, Host.number(canvas, "nameMode"));
		int[] table = {500, 300, 300, 200, 100, 50};
		for (int i = 0; i < 6; i++)
			assertEquals(table[i], canvas.scores[i]);
		assertEquals("   BOB", new String(canvas.playerName, 3, 6));

		// DOWN steps the first character forward and UP steps it back through the order Z . !
		// space A B, so from a space: A, B, back to A, space, !, ., Z, then forward to A again.
		int[] keys = {Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP,
			Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN};
		String ring = "ABA !.Z.! A";
		for (int i = 0; i < keys.length; i++)
		{
			Host.press(keys[i]);
			assertEquals(ring.charAt(i), canvas.playerName[3]);
		}
		// FIRE moves to the next column and UP sets it to !. Another FIRE moves to column 2, and
		// one more ends entry, leaving that column blank.
		Host.press(Canvas.FIRE);
		Host.press(Canvas.UP);
		Host.press(Canvas.FIRE);
		assertEquals(2, Host.number(canvas, "nameCol"));
		Host.press(Canvas.FIRE);
		assertEquals(0, Host.number(canvas, "nameMode"));
		assertEquals("A! BOB", new String(canvas.playerName, 3, 6));
		// With entry over, FIRE leaves the table for the menu.
		Host.press(Canvas.FIRE);
		assertEquals(0, Host.number(canvas, "screen"));
	}
}
