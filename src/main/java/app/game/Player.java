/*
 * Tracks one player's position, score, energy, lives and hit flicker during a level, and draws the
 * player with a bar showing score, lives and energy. Level calls update once per tick and paint
 * once per frame. A level ends in one of two places, and both copy lives and score into the static
 * savedLives and savedScore: update ends it when distance reaches Level.levelGoal, and paint ends
 * it when the player touches the ground outside levels 3 and 6. update also resets
 * SLMain.scrollSpeed to 4 once the boost timer runs out.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Player state for one level. lives is static and is reset from savedLives on every construction.
 * savedLives and savedScore carry lives and score to the next Level and into the save record.
 */
public class Player
{
	public int x = Scale.scaleWidth(10);
	public int y = Scale.scaleHeight(38);
	public boolean finished = false;
	public boolean levelDone = false;
	public boolean dead = false;
	private byte flickerTimer = 0;
	public int distance = 0;
	private boolean landed;
	public int levelType;
	public static int savedScore = 0;
	public int score;
	public static byte savedLives = 3;
	public static byte lives;
	private byte energy = 6;
	private int boostTimer = 0;
	public final int width = Scale.scaleWidth(22);
	public final int height = Scale.scaleHeight(14);
	
	public Player(int levelType)
	{
		this.levelType = levelType;
		landed = false;
		score = savedScore;
		lives = savedLives;
	}
	
	synchronized void update()
	{
		//flacker
		if(flickerTimer != 0) flickerTimer--;
		//boost
		if(boostTimer != 0)
			boostTimer--;
		else
			SLMain.scrollSpeed = 4;
		//track progress
		if(!finished && !SLMain.gameCanvas.scene.started)
		{
			distance += SLMain.scrollSpeed;
			// Score and energy are tied to distance residues. At speed 4, distance steps 4, 8, 12,
			// 16, and 16 % 10 == 6 adds a point, so a point is scored every 20 units (5 ticks).
			// Likewise 96 % 100 == 96 costs one energy every 100 units.
			if(distance % 10 == 10 - SLMain.scrollSpeed)
			{
				score++;
				if(boostTimer != 0) score++;
			}
			if(distance % 100 == 100 - SLMain.scrollSpeed)
				this.loseEnergy();
			// Reaching the goal counts as a win, and the return skips this tick's falling step.
			if(distance >= Level.levelGoal)
			{
				Player.savedLives = Player.lives;
				Player.savedScore = score;
				this.levelDone = true;
				this.finished = true;				
				return;
			}
		}
		// Until the level is won, gravity pulls the player down 2 scaled units per tick. After a
		// win, levels other than 8 ease the player one pixel per tick toward scaled (53, 67).
		// Level 8 leaves the movement to Level's finale.
		if(!levelDone)
		{ 
			y += Scale.scaleHeight(2);
		}
		else
		{
			if(this.levelType != 8)
			{
				if(this.x < Scale.scaleWidth(53)) this.x++;
				if(this.y > Scale.scaleHeight(67)) this.y--;
				if(this.y < Scale.scaleHeight(67)) this.y++;
			}
		}
	}
	synchronized void paint(Graphics g)
	{
		SLMain.playerY = y;
		// The ground clamp is at scaled 115. On levels 3 and 6 the player just rests there.
		// Elsewhere it finishes the level without levelDone, which Level shows as game over,
		// switches to the landed sprites and sets the canvas skipUpdate flag.
		if(y >= Scale.scaleHeight(115))
		{
			y = Scale.scaleHeight(115);
			if(!(levelType == 3 || levelType == 6))
			{
				finished = true;
				Player.savedLives = Player.lives;
				Player.savedScore = score;
				landed = true;
				SLMain.gameCanvas.skipUpdate = true;
			}
		}
		// After a hit, flickerTimer is 10, and the body is skipped on odd values, so the player
		// blinks while the timer counts down.
		if(flickerTimer % 2 == 0)
		{
			if(landed)
			{
				// Anchor 20 is Graphics.TOP | Graphics.LEFT, and the part offsets are in unscaled
				// pixels.
				SLMain.drawImageAt(g, ImageCache.getImage(85), x + 8, y + 1, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(86), x + 7, y + 2, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(87), x + 7, y + 4, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(88), x + 5, y + 6, 20);
				
				SLMain.drawImageAt(g, ImageCache.getImage(89), x + 0, y + 5, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(90), x + 1, y + 9, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(91), x + 20, y + 7, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(92), x + 8, y + 11, 20);
				
				g.setColor(0x3E0000);
				SLMain.drawLineScrolled(g, x + 11, y, x + 11, y);
				SLMain.drawLineScrolled(g, x + 19, y + 11, x + 23, y + 7);
				SLMain.drawLineScrolled(g, x + 10, y + 13, x + 13, y + 13);
			}
			else
			{
				SLMain.drawImageAt(g, ImageCache.getImage(93), x + 6, y + 1, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(94), x + 5, y + 2, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(95), x + 0, y + 3, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(96), x + 0, y + 4, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(97), x + 0, y + 5, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(98), x + 0, y + 6, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(99), x + 1, y + 10, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(100), x + 8, y + 11, 20);
				SLMain.drawImageAt(g, ImageCache.getImage(101), x + 8, y + 12, 20);
				
				g.setColor(0x3E0000);
				SLMain.drawLineScrolled(g, x + 9, y, x + 9, y);
				SLMain.drawLineScrolled(g, x + 21, y + 8, x + 21, y + 8);
				SLMain.drawLineScrolled(g, x + 8, y + 13, x + 11, y + 13);
			}
		}
		SLMain.drawImageAt(g, ImageCache.getImage(84), Scale.scaleWidth(64), 1, Graphics.TOP | Graphics.HCENTER);
		SLMain.drawNumber(g, score, Scale.scaleWidth(16), Scale.scaleHeight(1));
		for(int i=0; i<lives; i++)
			SLMain.drawImageAt(g, ImageCache.getImage(63), Scale.scaleWidth(43) + Scale.scaleWidth(i * 8), Scale.scaleHeight(1), 20);
		for(int i=0; i<energy; i++)
			SLMain.drawImageAt(g, ImageCache.getImage(62), Scale.scaleWidth(85) + i * 6, Scale.scaleHeight(2), 20);
	}
	/**
	 * Energy is capped at 6, and points are doubled while a boost is running.
	 */
	public void collect()
	{
		energy++;
		if(energy > 6) energy = 6;
		score += 10;
		if(boostTimer != 0) score += 10;
	}
	public void boost()
	{
		boostTimer = 30;
		SLMain.scrollSpeed = 6;
		score += 50;
	}
	/**
	 * Starting from 6 with no collecting, the seventh drop takes energy below 0, which clamps it
	 * and marks the player dead.
	 */
	public void loseEnergy()
	{
		energy--;
		if(energy < 0)
		{
			energy = 0;
			dead = true;
		}
	}
	public void gainLife()
	{
		lives++;
		if(lives >= 3) lives = 3;
		score += 50;
		if(boostTimer != 0) score += 50;
	}
	public void loseLife()
	{
		// A hit during the flicker period is ignored, which gives 10 updates of grace after each
		// lost life.
		if(flickerTimer == 0)
		{
			lives--;
			flickerTimer = 10;
			if(lives <= 0)
			{
				lives = 0;
				dead = true;
			}
		}
	}
	public void rise()
	{
		if(!dead && !finished)
		{
			y -= Scale.scaleHeight(4);
			if(y <= Scale.scaleHeight(3)) y = Scale.scaleHeight(3);
		}
	}
}
