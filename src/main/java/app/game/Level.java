package app.game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One stage: the player, ten obstacles, ground pieces scrolling at half speed, and a projectile.
 * Levels 3 and 6 keep the default groundY and draw a blue fill.
 */
public class Level
{
	public Player player = null;
	private Obstacle[] enemies = new Obstacle[]{ null, null, null, null, null, null, null, null, null, null };
	private int backgroundId = 0;
	public int levelId;
	private int pipeX1 = Scale.scaleWidth(50);
	private int pipeX2 = Scale.scaleWidth(128);
	private int groundY = Scale.scaleHeight(58);
	public boolean started = false;
	private int projectileImage = 0;
	private int projectileX;
	private boolean projectileCaught = false;
	private boolean projectileActive = false;
	private boolean projectileReturning = false;
	private boolean bounced = false;
	private boolean finale = false; //For last level
	private int finaleX = 0; //For last level
	private int projectileY;
	public static int[][] levelData = new int[0][];
	public static int rowCount;
	public static int levelGoal;
	
	public Level(final int levelId)
	{
		this.levelId = levelId;
		// This must run before Player is built, because Player.update compares against the static
		// Level.levelGoal set here. levelData, rowCount and levelGoal are static, so the latest
		// Level overwrites them.
		loadLevelData();
		Obstacle.nextRow = 0;
		player = new Player(levelId);
		for(int i=0; i<10; i++)
			enemies[i] = new Obstacle(levelId);		
		switch(this.levelId)
		{
		case 1:
		case 2:
			backgroundId = 64; 
			groundY = Scale.scaleHeight(124);
			projectileImage = 37;
			break;
		case 4:
		case 5:
			projectileImage = 51;
			backgroundId = 65; 
			groundY = Scale.scaleHeight(130);
			break;
		case 7:
		case 8:
			backgroundId = 66;
			projectileImage = 51;
			groundY = Scale.scaleHeight(131);
			break;
		}
	}
	/***
	 * Loads level data from the resource
	 */
	private void loadLevelData()
	{
		// Layout of lvl.pak: for each level, a little-endian 16-bit count, then that many 4-byte
		// entries (16-bit LE x, 8-bit y, 8-bit type). For example, count bytes 3,0 mean 3
		// obstacles and 12 bytes to skip. levelId starts at 1, and level 1 skips nothing.
		final InputStream is = getClass().getResourceAsStream("/lvl.pak");
		try
		{				
			int rows;
			//Skip previous levels
			for(int i=1; i<levelId; i++)
			{
				rows = is.read() + is.read() * 256;
				is.skip(rows * 4);
			}
			//Count obstacles in this level
			rowCount = is.read() + is.read() * 256;
			//Read obstacle data
			levelData = new int[rowCount][3];
			for(int i=0; i<rowCount; i++)
			{
				levelData[i][0] = Scale.scaleWidth(is.read() + is.read() * 256);
				levelData[i][1] = Scale.scaleHeight(is.read());
				levelData[i][2] = is.read();
				// After the loop this is the last entry's scaled x plus 30 unscaled units, the
				// distance at which Player finishes.
				levelGoal = levelData[i][0] + 30;
			}
			//Close stream
			is.close();
		}
		catch (IOException ioExc)
		{
	
		}
		System.gc();
	}
	protected void update()
	{
		//Scroll pipes
		this.pipeX1 -= SLMain.scrollSpeed / 2;
		// A piece wraps from -60 to scaled 128. Each wrap launches the projectile if the level has
		// started and no projectile is out.
		if(this.pipeX1 <= -60)
		{
			this.pipeX1 = Scale.scaleWidth(128);
			if(started && !projectileActive)
			{
				projectileX = Scale.scaleWidth(138);
				projectileY = this.groundY - Scale.scaleHeight(12);
				projectileActive = true;
				projectileCaught = false;
				projectileReturning = true;
			}
			// The finaleX == 0 test lets the finale start only once, on level 8 after the goal.
			if(levelId == 8 && player.levelDone && finaleX == 0)
			{
				finale = true;
				finaleX = Scale.scaleWidth(158);
			}
		}
		this.pipeX2 -= SLMain.scrollSpeed / 2;
		if(this.pipeX2 <= -60)
		{
			this.pipeX2 = Scale.scaleWidth(128);
			if(started && !projectileActive)
			{
				projectileX = Scale.scaleWidth(138);
				projectileY = this.groundY - Scale.scaleHeight(12);
				projectileActive = true;
				projectileCaught = false;
				projectileReturning = true;

			}
			if(levelId == 8 && player.levelDone && finaleX == 0)
			{
				finale = true;
				finaleX = Scale.scaleWidth(158);
			}
		}
		//Finale
		if(finale)
		{
			// The finale sprite slides in until scaled 74. After that the pipes get back the step
			// taken above, so the ground stops while the player drifts.
			if(finaleX >= Scale.scaleWidth(74))
				finaleX -= SLMain.scrollSpeed / 2;
			else
			{
				//Fly
				if(this.player.x < Scale.scaleWidth(46))
					this.player.x += 1;
				if(this.player.y < Scale.scaleHeight(112))
					this.player.y += 1;
				this.pipeX1 += SLMain.scrollSpeed / 2;
				this.pipeX2 += SLMain.scrollSpeed / 2;
			}
		}
		//Update player
		player.update();
		//Update projectile
		if(projectileActive)
		{
			// Projectile states: returning moves left and is caught on overlap with the player;
			// caught follows the player; released by FIRE moves right until scaled 128; bounced
			// drops to ground level and then returns.
			if(projectileReturning)
			{
				projectileX -= SLMain.scrollSpeed / 2;
				//Collision
				if(projectileX + Scale.scaleWidth(10) >= player.x && projectileX <= player.x + player.width &&
					projectileY + Scale.scaleHeight(6) >= player.y && projectileY <= player.y + player.height)
				{
					projectileCaught = true;
					projectileReturning = false;
				}
				if(projectileX <= -20) projectileActive = false;
			}
			else
			{
				if(projectileCaught)
				{
					projectileX = player.x + Scale.scaleWidth(10);
					projectileY = player.y;
				}
				else
				{
					if(bounced)
					{
						this.projectileY += Scale.scaleWidth(4);
						if(projectileY >= groundY - Scale.scaleHeight(12))
						{
							projectileY = groundY - Scale.scaleHeight(12);
							bounced = false;
							projectileReturning = true;
						}
					}
					else
					{
						projectileX += Scale.scaleWidth(4);
						if(projectileX >= Scale.scaleWidth(128)) projectileActive = false;
					}
				}
			}
		}
		//Update obstacles
		for(int i=0; i<10; i++)
		{			
			enemies[i].update();
			//Can projectile hit the obstacle?
			if((enemies[i].type == 7 || enemies[i].type == 8 || enemies[i].type == 9) && projectileActive && !projectileReturning)
			{
				// checkHit returns 1000 for no hit. A hit costs the obstacle a life, gives 50
				// points and knocks the projectile back 5 units.
				if(enemies[i].checkHit(projectileX + 1, 10, projectileY + 1, 6) != 1000)
				{
					enemies[i].lives--;
					enemies[i].hitTimer = 15;
					player.score += 50;
					this.bounced = true;
					projectileX -= Scale.scaleWidth(5);
				}
			}
			//Can player touch something
			switch(enemies[i].checkHit(player.x + 1, player.width - 1, player.y + 1, player.height - 1))
			{
			case 1:
				player.collect();
				enemies[i].respawn();
				break;
			case 2:
				player.collect();
				player.collect();
				player.collect();
				enemies[i].respawn();
				break;
			case 3:
				player.loseLife();
				enemies[i].respawn();
				break;
			case 4:
				player.loseLife();
				enemies[i].respawn();
				break;
			case 5:
				player.gainLife();
				enemies[i].respawn();
				break;	
			case 6:
				player.boost();
				enemies[i].respawn();
				break;
			case 7:
			case 8:
			case 9:
				player.loseLife();
				break;
			}
			
		}
	}
	public void render(Graphics g)
	{
		//Draw background
		switch(levelId)
		{
		case 1:
		case 2:
			SLMain.drawSprite(g, backgroundId, 0, Scale.scaleHeight(136), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 79, this.pipeX1 + Scale.scaleWidth(7), groundY + (Scale.scaleHeight(2)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 80, this.pipeX1, groundY + (Scale.scaleHeight(5)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 79, this.pipeX2 + Scale.scaleWidth(7), groundY + (Scale.scaleHeight(2)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 80, this.pipeX2, groundY + (Scale.scaleHeight(5)), Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 4:
		case 5:
			SLMain.drawSprite(g, backgroundId, 0, Scale.scaleHeight(136), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 81, this.pipeX1, groundY + (Scale.scaleHeight(5)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 82, this.pipeX1 + Scale.scaleWidth(30), groundY - 1 + (Scale.scaleHeight(5)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 81, this.pipeX2, groundY + (Scale.scaleHeight(5)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 82, this.pipeX2 + Scale.scaleWidth(30), groundY - 1 + (Scale.scaleHeight(5)), Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 7:
		case 8:
			SLMain.drawSprite(g, backgroundId, 0, Scale.scaleHeight(136), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 83, this.pipeX1, groundY + 1 + (Scale.scaleHeight(3)), Graphics.BOTTOM | Graphics.LEFT);
			SLMain.drawSprite(g, 83, this.pipeX2, groundY + (Scale.scaleHeight(3)), Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 3:
		case 6:
			g.setColor(0x0087FF);
			SLMain.fillRectScrolled(g, 0, 0, SLMain.screenWidth, SLMain.screenHeight);
			break;
		}
		//Draw player
		player.paint(g);
		//Draw enemies
		for(int i=0; i<10; i++)
			enemies[i].draw(g);
		//Draw projectile
		if(started && projectileActive)
			SLMain.drawSprite(g, projectileImage, projectileX, projectileY, Graphics.TOP | Graphics.LEFT);
		//Level finished
		if(player.finished)
		{
			// finished without levelDone (landing on the ground) shows the game-over message.
			if(player.levelDone)
			{
				if(finale)
				{
					SLMain.drawSprite(g, 69, finaleX, groundY - Scale.scaleHeight(8), Graphics.BOTTOM | Graphics.LEFT);
					if(finaleX <= Scale.scaleWidth(74))
					{
						SLMain.drawCenteredMessage(g, "哦，精灵鼠小弟!", 60);
						SLMain.drawCenteredMessage(g, "你真勇敢...", 70);
						SLMain.drawCenteredMessage(g, "游戏完成!", 41);
					}
					else
					{
						SLMain.drawRedText(g, "帮助", finaleX - Scale.scaleWidth(10), groundY - Scale.scaleHeight(35));
						SLMain.drawCenteredMessage(g, "你打败了猎鹰!", 47);
						SLMain.drawCenteredMessage(g, "但玛格洛在哪里...", 57);
					}
				}
				else if(levelId == 8)
				{
					SLMain.drawCenteredMessage(g, "你打败了猎鹰!", 47);
					SLMain.drawCenteredMessage(g, "但玛格洛在哪里...", 57);
				}
				else SLMain.drawCenteredMessage(g, "过关了", 47);
			}
			else SLMain.drawCenteredMessage(g, "游戏结束", 47);
		}
		
	}
	public void keyAction(int key)
	{
		if(key == Canvas.UP) player.rise();
		if(key == Canvas.FIRE)
		{
			if(projectileCaught)
			{
				projectileCaught = false;
				// On level 8, releasing the projectile sends it down the bounced path instead of
				// forward.
				if(levelId == 8) bounced = true;
			}
		}
	}
}
