/*
 * Runs a small phone game on one Canvas whose background thread only asks for repaints, so each
 * frame's input handling, state changes and drawing all happen inside paint. The phase field picks
 * one of three drawers: drawScreen for the menu-style screens, drawCutscene for the story card
 * shown before each stage, and drawGame, which passes held keys to the current Level and renders
 * it. A drawer moves the game on by setting transitionRequested. On the next frame paint acts on
 * it: it advances the static stage, builds a new Level, or inserts a finished run into the high
 * score table. Key events only set flags, which the drawers read on their next frame.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MouseGameCanvas extends Canvas implements Runnable
{
	/*
	stage:
	0:无
	1:中央公园 1
	2:中央公园 2
	3:奖励
	4:曼哈顿 1
	5:曼哈顿 2
	6:奖励
	7:曼哈顿屋顶 1
	8:曼哈顿屋顶 2
	9:恭喜
	---:---
	99:失败（下一次切换时变为100）
	100:失败
	*/
	public static int stage = 0;
	/**
	 * 0 shows the menu screens, 1 plays the current Level and 2 shows the cutscene. Only the
	 * transition block in paint changes it.
	 */
	private byte phase = 0;
	/**
	 * Set by a drawer to ask for a phase change. paint handles and clears it at the start of the
	 * next frame, not straight away.
	 */
	public boolean transitionRequested = false;
	/**
	 * The key flags are set by keyPressed and cleared by keyReleased. drawScreen also clears them
	 * after every frame, so a press moves a menu cursor once. drawGame leaves them set, so a held
	 * key acts on every frame.
	 */
	private boolean confirmPressed = false;//确认键
	private boolean upPressed = false;
	private boolean downPressed = false;
	private boolean anyKeyPressed = false;
	private boolean paused = false;	
	private boolean stopped = true;
	/**
	 * Menu screen index: 0 main menu, 1 high scores or name entry, 2 options, 3 help, 5 about, 7
	 * credits. Any other value draws only the background sprite.
	 */
	private byte screen;	
	private byte cursor = 0;	
	private boolean blink = true;	
	public boolean enabled = true;	
	/**
	 * There are six scores and 18 name characters, three per row, so row r's name is
	 * playerName[3r] to playerName[3r+2]. Only five rows are drawn; the sixth takes the entry
	 * pushed down when a score is inserted.
	 */
	public int[] scores = {0, 0, 0, 0, 0, 0};	
	public char[] playerName = {' ', ' ', ' ', ' ', ' ', ' ', 
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};	
	/**
	 * Nonzero switches the high score screen into name entry. paint stores the inserted score
	 * here, so a score of 0 never opens name entry.
	 */
	private int nameMode = 0;	
	/**
	 * Which row and which of its three characters the name entry is editing.
	 */
	private int nameRow = 0;	
	private int nameCol = 0;	
	/**
	 * When set, the next game frame skips input and Level.update but still renders.
	 */
	public boolean skipUpdate = false;	
	public Level scene = null;	
	public boolean showTips = true;
	private byte frameTick;    //动画计数器	
	public int progress = 2;	//这是玩家图标在地图上的横坐标
	public int progressTarget = 2;	//根据关卡和进度变化，地图上玩家可到达的最终位置

	/**
	 * Counts frames of the splash sequence in paint down to -1; game drawing starts only after
	 * that.
	 */
	private int splashTimer = 20;
	public MouseGameCanvas()
	{
		// Images are loaded before the first repaint, because the splash frames read them from
		// ImageCache.
		ImageCache.init();
		this.repaint();
	}



	public void start()
	{
		// Each call starts another thread running run.
		new Thread(this).start();
	}
	public void stop()
	{
		stopped = true;
	}
	public void run()
	{
		// stopped is cleared here, at the start of run, so the loop keeps going until a stop()
		// that comes after this point.
		stopped = false;
		while (!stopped)
		{
			try
			{
				// About one repaint per 100 ms plus paint time sets the game speed, since all
				// logic runs in paint. Interrupts are ignored.
				Thread.currentThread().sleep(100);
			}
			catch (InterruptedException ie)
			{}
			this.repaint();
		}
	}


	
	
	
	
	/**
	 * Needs scene to be set, which happens when paint leaves the cutscene. A finished flight is
	 * only left when the player presses confirm, so the result stays on screen until then.
	 */
	private void drawGame(Graphics g)
	{
		if (!skipUpdate)
		{
			if (confirmPressed)
			{
				// Flags stay set while a key is held, so keyAction is called on every frame until
				// release.
				scene.keyAction(Canvas.FIRE);
			}
			if (upPressed)
			{
				scene.keyAction(Canvas.UP);
			}
			scene.update();
		}
		// A frame with skipUpdate set skips input and update exactly once. Later frames play normally.
		skipUpdate = false;
		scene.render(g);
		if (scene.player.finished && confirmPressed)
		{
			if (!scene.player.levelDone)
			{
				// A failed stage becomes 99. The next transition increments it to 100, which shows
				// the failure card.
				stage = 99;
				progress = progressTarget;
				// The map icon moves in proportion to the distance flown, in twelfths of the level
				// goal. For example, with a goal of 1200 and a distance of 600, it adds 600/100 =
				// 6 to the target.
				progressTarget += (scene.player.distance/(Level.levelGoal/12));
			}
			
			
			transitionRequested = true;
		}
	}
	
	/**
	 * Handles input and draws one frame of the current menu screen, then clears all key flags so
	 * that each press is used once.
	 */
	private void drawScreen(Graphics g)
	{
		SLMain.drawSprite(g, 67, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The tip counters are zeroed on every menu frame. Only the stage 1 cutscene sets them
		// again, and only when tips are enabled.
		Obstacle.birdTipCount = 0;
		Obstacle.fuelTipCount = 0;
		Obstacle.hitTipCount = 0;
		Obstacle.headTipCount = 0;
		Obstacle.throwTipCount = 0;
		Obstacle.lifeTipCount = 0;
		Obstacle.speedTipCount = 0;
		final int textLineHeight = 13;
		switch (screen)
		{
			case 0: //主菜单
			{
				if (confirmPressed)
				{
					switch (cursor)
					{
						case 0://start game
						{
							
							transitionRequested = true;
							cursor = 0;
							skipUpdate = false;
							stage = 1;
							// Resets the score and lives carried between stages before the first
							// stage.
							Player.savedScore = 0;
							Player.savedLives = 3;
							// Stage 1 starts the map icon at the first map position. Each later
							// stage moves it 13 scaled units further.
							progress = Scale.scaleWidth(19);
							progressTarget = Scale.scaleWidth(19);
							break;
						}
						case 1://options
						{
							screen = 2;
							cursor = 0;
							break;
						}
						case 2://help
						{
							
							screen = 3;
							break;
						}
						case 3://high scores
						{
							screen = 1;
							break;
						}
						case 4://credits
						{
							screen = 5;
							break;
						}
						case 5:
						{
							SLMain.instance.destroyApp(false);
							SLMain.instance.notifyDestroyed();
							break;
						}
					}
				}
				
				if (upPressed)
				{
					cursor--;
					// The cursor wraps over the six items 0 to 5 in both directions.
					if (cursor == -1)
					{
						cursor = 5;
					}
				}
				
				if (downPressed)
				{
					cursor++;
					if (cursor == 6)
					{
						cursor = 0;
					}
				}
				// playerY follows the highlighted row (for example cursor 2 gives 92), and paint
				// derives scrollY from it on the next frame.
				SLMain.playerY = 66 + (cursor * 13);
				// The two arrow sprites move one pixel in or out on alternate frames, which makes
				// them pulse.
				if (blink)
				{
					SLMain.drawSprite(g, 70, 42, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					SLMain.drawSprite(g, 71, 127, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					blink = false;
				}
				else
				{
					SLMain.drawSprite(g, 70, 41, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					SLMain.drawSprite(g, 71, 128, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					blink = true;
				}
				SLMain.drawCenteredMessage(g, "开始新游戏", 67);
				SLMain.drawCenteredMessage(g, "选项", 80);
				SLMain.drawCenteredMessage(g, "游戏说明", 93);
				SLMain.drawCenteredMessage(g, "高分榜", 106);
				SLMain.drawCenteredMessage(g, "关于", 119);
				SLMain.drawCenteredMessage(g, "退出游戏", 132);
				break;
			}
			case 1: //高分榜
			{
				int y = 66;
				int line = 0;
				SLMain.playerY = 107;
				if (nameMode == 0)
				{
					// Five rows at 13 px spacing from y 66, each showing a rank, the row's three
					// characters separated by dots, and the score. The back item follows on the
					// sixth line.
					SLMain.drawRedText(g, "1.", 60, y + textLineHeight * line);
					SLMain.drawCenteredMessage(g,
						playerName[0] + "." + playerName[1] + "." + playerName[2] + ".", y + textLineHeight * line);
					SLMain.drawNumber(g, scores[0], 104, y + textLineHeight * line++);

					SLMain.drawRedText(g, "2.", 60, y + textLineHeight * line);
					SLMain.drawCenteredMessage(g,
						playerName[3] + "." + playerName[4] + "." + playerName[5] + ".", y + textLineHeight * line);
					SLMain.drawNumber(g, scores[1], 104, y + textLineHeight * line++);

					SLMain.drawRedText(g, "3.", 60, y + textLineHeight * line);
					SLMain.drawCenteredMessage(g,
						playerName[6] + "." + playerName[7] + "." + playerName[8] + ".", y + textLineHeight * line);
					SLMain.drawNumber(g, scores[2], 104, y + textLineHeight * line++);

					SLMain.drawRedText(g, "4.", 60, y + textLineHeight * line);
					SLMain.drawCenteredMessage(g,
						playerName[9] + "." + playerName[10] + "." + playerName[11] + ".", y + textLineHeight * line);
					SLMain.drawNumber(g, scores[3], 104, y + textLineHeight * line++);

					SLMain.drawRedText(g, "5.", 60, y + textLineHeight * line);
					SLMain.drawCenteredMessage(g,
						playerName[12] + "." + playerName[13] + "." + playerName[14] + ".", y + textLineHeight * line);
					SLMain.drawNumber(g, scores[4], 104, y + textLineHeight * line++);

					SLMain.drawCenteredMessage(g, "返回", y + textLineHeight * line);
					if (blink)
					{
						SLMain.drawSprite(g, 70, 64, y + textLineHeight * line, Graphics.TOP | Graphics.LEFT);
						SLMain.drawSprite(g, 71, 105, y + textLineHeight * line, Graphics.TOP | Graphics.LEFT);
						blink = false;
					}
					else
					{
						SLMain.drawSprite(g, 70, 63, y + textLineHeight * line, Graphics.TOP | Graphics.LEFT);
						SLMain.drawSprite(g, 71, 106, y + textLineHeight * line, Graphics.TOP | Graphics.LEFT);
						blink = true;
					}
					// Only the back item is selectable, so confirm always returns to the main
					// menu.
					if (confirmPressed) screen = 0;
				}
				else
				{
					SLMain.drawCenteredMessage(g, "恭喜！", 67);
					SLMain.drawCenteredMessage(g, "你获得了高分，", 80);
					SLMain.drawCenteredMessage(g, "使用上下键输入你的名字", 93);
					switch (nameCol)
					{
						case 0:
						{
							if (blink) blink = false;
							else blink = true;
							break;
						}
						case 1:
						{
							if (blink) blink = false;
							else blink = true;
							break;
						}
						case 2:
						{
							if (blink) blink = false;
							else blink = true;
							break;
						}
					}
					// Draws the three characters of the row being edited, 6 px apart around the
					// screen centre.
					SLMain.drawImageText(g, String.valueOf(playerName[nameRow * 3]), SLMain.screenWidth / 2 - 6, 108);
					SLMain.drawImageText(g, String.valueOf(playerName[nameRow * 3 + 1]), SLMain.screenWidth / 2, 108);
					SLMain.drawImageText(g, String.valueOf(playerName[nameRow * 3 + 2]), SLMain.screenWidth / 2 + 6, 108);
					if (upPressed)
					{
						// Up cycles backwards through ' ', '!', '.', 'Z' … 'A' and back to ' '.
						// For example, 'B' becomes 'A', and 'A' becomes ' '.
						switch (playerName[nameRow * 3 + nameCol])
						{
							case ' ':
							{
								playerName[nameRow * 3 + nameCol] = '!';
								break;
							}

							case '!':
							{
								playerName[nameRow * 3 + nameCol] = '.';
								break;
							}

							case '.':
							{
								playerName[nameRow * 3 + nameCol] = 'Z';
								break;
							}

							case 'A':
							{
								playerName[nameRow * 3 + nameCol] = ' ';
								break;
							}

							default:
								playerName[nameRow * 3 + nameCol]--;
						}
					}
					if (downPressed)
					{
						// Down runs the same cycle forwards: ' ' to 'A' … 'Z', then '.', '!' and
						// back to ' '.
						switch (playerName[nameRow * 3 + nameCol])
						{
							case ' ':
							{
								playerName[nameRow * 3 + nameCol] = 'A';
								break;
							}

							case '!':
							{
								playerName[nameRow * 3 + nameCol] = ' ';
								break;
							}

							case '.':
							{
								playerName[nameRow * 3 + nameCol] = '!';
								break;
							}

							case 'Z':
							{
								playerName[nameRow * 3 + nameCol] = '.';
								break;
							}

							default:
								playerName[nameRow * 3 + nameCol]++;
						}
					}
					if (confirmPressed)
					{
						// Confirm moves to the next character. After the third, nameMode goes back
						// to 0 and the list is shown again.
						nameCol++;
						if (nameCol == 3)
						{
							nameCol = 0;
							nameMode = 0;
						}
						// Cleared here so the same press is not also read by the list view on the
						// next frame.
						confirmPressed = false;
					}
				}
				break;
			}
			case 2: //选项
			{
				if (upPressed)
				{
					cursor--;
					if (cursor == -1)
					{
						cursor = 2;
					}
				}
				if (downPressed)
				{
					cursor++;
					if (cursor == 3)
					{
						cursor = 0;
					}
				}
				if (confirmPressed)
				{
					switch (cursor)
					{
						case 0:
						{
							if (showTips)
							{
								showTips = false;
								break;
							}
							showTips = true;
							break;
						}
						case 1:
						{
							// Clears the five listed rows, both scores and names.
							for (int v = 0; v < 5; v++)
							{
								scores[v] = 0;
								playerName[v * 3] = ' ';
								playerName[v * 3 + 1] = ' ';
								playerName[v * 3 + 2] = ' ';
							}
							break;
						}
						case 2:
						{
							screen = 0;
							// Cursor 1 puts the highlight back on the Options item of the main
							// menu.
							cursor = 1;
							break;
						}
					}
				}
				if (blink)
				{
					SLMain.drawSprite(g, 70, 41, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					SLMain.drawSprite(g, 71, 128, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					blink = false;
				}
				else
				{
					SLMain.drawSprite(g, 70, 42, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					SLMain.drawSprite(g, 71, 127, 66 + (cursor * 13), Graphics.TOP | Graphics.LEFT);
					blink = true;
				}
				if (showTips)
				{
					SLMain.drawCenteredMessage(g, "玩时提示  开启", 67);
				}
				else
				{
					SLMain.drawCenteredMessage(g, "玩时提示  关闭", 67);
				}
				SLMain.drawCenteredMessage(g, "清空高分榜", 80);
				SLMain.drawCenteredMessage(g, "返回", 93);
				break;
			}
			case 3: //游戏说明
			{
				int y = 64;
				int line = 0;
				SLMain.drawCenteredMessage(g, "按2键使鼠小弟的飞机向上。", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "捡起气球以获得更多的燃料。", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "尽量避免撞到小鸟", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "否则将使飞机坠毁。", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "按5键掷出水果来和BOSS战斗!", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "祝你好运!", y + textLineHeight * line++);
				if (anyKeyPressed)
				{
					// Any key returns to the main menu with the Help item highlighted.
					cursor = 2;
					screen = 0;
				}
				break;
			}
			case 5: //关于
			{
				int y = 64;
				int line = 0;
				SLMain.drawCenteredMessage(g, "精灵鼠小弟2, v1.0", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "NORTHWIND FILMS LTD 版权所有", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "BLUEHARBOR MEDIA 出版", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "QUIETFOX 开发", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "星桥中国区本地化与发行", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "邮件支持 support@starbridge.example", y + textLineHeight * line++);
				if (anyKeyPressed)
				{
					cursor = 4;
					// The about screen leads to the credits screen rather than straight back to
					// the menu.
					screen = 7;
				}
				break;
			}
			case 7: //致谢
			{
				int y = 64;
				int line = 0;
				SLMain.drawCenteredMessage(g, "致谢", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "BLUEHARBOR MEDIA PRODUCERS", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "JORDAN BLAKE", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "DANA MILLER", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "KIM PARKER, LEE HUNT", y + textLineHeight * line++);
				SLMain.drawCenteredMessage(g, "开发:ROBIN GRAY, EVAN STONE", y + textLineHeight * line++);
				if (anyKeyPressed)
				{
					cursor = 4;
					// Cursor 4 is the about item on the main menu.
					screen = 0;
				}
				break;
			}
		}
		confirmPressed = false;
		anyKeyPressed = false;
		upPressed = false;
		downPressed = false;
	}

	/**
	 * Draws the story card for the current stage and sets the map icon's start and end positions
	 * for it. A confirm press asks paint to start the stage, or to leave the game after stages 9
	 * and 100.
	 */
	private void drawCutscene(Graphics g)
	{
		int y = 15;
		int lineHeight = 13;
		int line = 0;
		frameTick++;
		g.setColor(0x0087ff);
		g.fillRect(0, 0, SLMain.screenWidth, SLMain.screenHeight);
		SLMain.drawSprite(g, 68, Scale.scaleWidth(64), 57, Graphics.HCENTER | Graphics.VCENTER);
		// Up and down scroll the card by moving playerY one pixel per frame, up to screenHeight.
		// paint keeps it at 80 or more during this phase, so scrollY stays between 0 and 20.
		if (downPressed) SLMain.playerY++;
		if (upPressed) SLMain.playerY--;
		if (SLMain.playerY > SLMain.screenHeight)
		{
			SLMain.playerY = SLMain.screenHeight;
		}
		if (SLMain.playerY > SLMain.screenHeight - 20)
		{
			SLMain.scrollY = SLMain.playerY - (SLMain.screenHeight - 20);
		}
		else
		{
			SLMain.scrollY = 0;
		}
		
		
		switch (stage)
		{
			case 1:
				//---场景1:中央公园
				if (showTips)
				{
					Obstacle.birdTipCount = 20;
					Obstacle.fuelTipCount = 20;
					Obstacle.hitTipCount = 20;
					Obstacle.headTipCount = 20;
					Obstacle.throwTipCount = 20;
					Obstacle.lifeTipCount = 20;
					Obstacle.speedTipCount = 20;
				}
				SLMain.drawCenteredMessage(g, "场景", y + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "中央公园 1", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "你的朋友玛格洛不见了!", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "鼠小弟在窗边", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "发现了一个巨大的", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "猎鹰羽毛，", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "现在出发去寻找她。", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(19);
				progressTarget = Scale.scaleWidth(19);
				break;
			case 2:
				SLMain.drawCenteredMessage(g, "场景", y + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "中央公园 2", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "继续在中央公园", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "追寻玛格洛的", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "下落。", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(19);
				progressTarget = Scale.scaleWidth(32);
				break;
			case 3:
				SLMain.drawCenteredMessage(g, "奖励", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "尽可能的捡起", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "所有的气球!", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(32);
				progressTarget = Scale.scaleWidth(45);
				break;
			case 4:
				//---场景2:曼哈顿
				SLMain.drawCenteredMessage(g, "场景", y + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "曼哈顿 1", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "依然没有玛格洛", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "的信息！", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "继续在曼哈顿的", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "大街上寻找她。", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(45);
				progressTarget = Scale.scaleWidth(45);
				break;
			case 5:
				SLMain.drawCenteredMessage(g, "场景", y + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "曼哈顿 2", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "时间越来越迟了!", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "抓紧!", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(45);
				progressTarget = Scale.scaleWidth(58);
				break;
			case 6:
				SLMain.drawCenteredMessage(g, "奖励", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "尽可能的捡起", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "所有的气球!", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(58);
				progressTarget = Scale.scaleWidth(71);
				break;
			case 7:
				//---场景3:曼哈顿屋顶
				SLMain.drawCenteredMessage(g, "场景", y + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "曼哈顿屋顶 1", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "早上，", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "太阳从地平线", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "生起。", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(71);
				progressTarget = Scale.scaleWidth(71);
				break;
			case 8:
				SLMain.drawCenteredMessage(g, "场景", y + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "曼哈顿屋顶 2", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "鼠小弟发现玛格洛", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "在远处一座", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "摩天大厦的顶上。", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "去吧，鼠小弟!", 76 + lineHeight * line++);
				progress = Scale.scaleWidth(71);
				progressTarget = Scale.scaleWidth(84);
				break;
			// Stage 9 is the ending card. When it is left, paint's stage >= 9 branch returns to
			// the menu.
			case 9:
				SLMain.drawCenteredMessage(g, "恭喜!", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "鼠小弟经过了", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "长途的跋涉和艰苦的战斗", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "终于救出了玛格洛。", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "现在他们可以回家", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "过上幸福的生活。", 76 + lineHeight * line++);
				cursor = 0;
				progress = Scale.scaleWidth(84);
				progressTarget = Scale.scaleWidth(97);
				break;
			case 100:
				SLMain.drawCenteredMessage(g, "失败!", y + lineHeight * line++);
				line = 0;
				SLMain.drawCenteredMessage(g, "拯救玛格洛失败了。", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "请重新", 76 + lineHeight * line++);
				SLMain.drawCenteredMessage(g, "再来!", 76 + lineHeight * line++);
				// The failure card selects the high score screen, which paint then opens when
				// stage 100 is left.
				screen = 1;
				cursor = 0;
				break;
			default:
				// Covers any stage without its own card, such as 0, and restarts at stage 1.
				stage = 1;
		}
		// frameTick walks the icon from progress towards progressTarget one pixel per frame. Once
		// it overshoots, it is pulled back by 2, so it alternates between two values and the icon
		// bobs a pixel. For example, with progress 19 and target 32, ticks 12 and 13 alternate.
		int px = progress + frameTick;
		if (px > progressTarget)
		{
			px = progressTarget;
			frameTick -= 2;
		}
		SLMain.drawSprite(g, 102, px, 57 + (frameTick % 2), Graphics.TOP | Graphics.LEFT);
		if (confirmPressed)
		{
			transitionRequested = true;
			// Clears the scroll so the next phase starts unscrolled.
			SLMain.scrollY = 0;
		}
	}
	
	
	
	
	
	
	/**
	 * Plays the splash sequence first. After that, each frame applies any pending transition, then
	 * calls the drawer for the current phase.
	 */
	protected void paint(Graphics g)
	{
		
		// With splashTimer starting at 20, the first image shows for 10 frames. At 10 the screen
		// is cleared to white and the second image drawn, and that image holds until 1. A final
		// white frame comes at 0.
		if (splashTimer > 10)
		{
			Image i = ImageCache.getImage(120);
			if (i != null)
				SLMain.drawImageAt(g, i, SLMain.screenWidth / 2 - 80, SLMain.screenHeight / 2 - 39, Graphics.TOP | Graphics.LEFT);
			splashTimer--;
			return;
		}
		else if (splashTimer == 10)
		{	
			g.setColor(0xffffff);
			SLMain.fillRectScrolled(g, 0, 0, this.getWidth(), this.getHeight());
			Image i = ImageCache.getImage(124);
			if (i != null)
				SLMain.drawImageAt(g, i, SLMain.screenWidth / 2 - 60, SLMain.screenHeight / 2 - 60, Graphics.TOP | Graphics.LEFT);
			splashTimer--;
			return;
		}
		else if (splashTimer > 0)
		{	
			Image i = ImageCache.getImage(124);
			if (i != null)
				SLMain.drawImageAt(g, i, SLMain.screenWidth / 2 - 60, SLMain.screenHeight / 2 - 60, Graphics.TOP | Graphics.LEFT);
			splashTimer--;
			return;
		}
		else if (splashTimer == 0)
		{	
			g.setColor(0xffffff);
			SLMain.fillRectScrolled(g, 0, 0, this.getWidth(), this.getHeight());
			splashTimer--;
			return;
		}
		
		// Keeps the view scrolled so that playerY stays within 20 px of the bottom edge.
		if (SLMain.playerY > SLMain.screenHeight - 20)
		{
			SLMain.scrollY = SLMain.playerY - (SLMain.screenHeight - 20);
		}
		else
		{
			SLMain.scrollY = 0;
		}
		if (transitionRequested)
		{
			// Leaving the menu (phase 0) or a finished stage (phase 1) goes to the cutscene. Phase
			// 1 also advances stage, which turns a failure's 99 into 100. Leaving the cutscene
			// (phase 2) either starts the Level or returns to the menu.
			switch (phase)
			{
				case 1:
					stage++;
					//no break
				case 0:
					phase = 2;
					break;
				case 2:
					// Reset so that the next cutscene's icon starts again from progress.
					frameTick = 0;
					skipUpdate = false;
					// Reached after the ending card (9) or the failure card (100). The run's score
					// is then placed in the table and the high score screen is shown.
					if (stage >= 9)
					{
						stage = 0;
						phase = 0;
						screen = 1;
						for (int v = 0; v < 5; v++)
						{
							// Takes the first row whose score is less than or equal to the run's
							// score, so a tie goes above the older entry. For example, with
							// {500,300,200,0,0,0} and 300, rows 1 to 4 move down to give
							// {500,300,300,200,0,0}. Row 1 then gets the new 300 and a blank name.
							if (scores[v] <= Player.savedScore)
							{
								// Setting nameMode to the run's score makes the high score screen
								// open in name entry.
								nameMode = Player.savedScore;
								for (int c = 5; c > v; c--)
								{
									scores[c] = scores[c - 1];
									playerName[c * 3] = playerName[(c - 1) * 3];
									playerName[c * 3 + 1] = playerName[(c - 1) * 3 + 1];
									playerName[c * 3 + 2] = playerName[(c - 1) * 3 + 2];
								}
								playerName[(v * 3)] = ' ';
								playerName[(v * 3) + 1] = ' ';
								playerName[(v * 3) + 2] = ' ';
								scores[v] = nameMode;
								nameRow = v;
								nameCol = 0;
								// Ends the loop after one insertion.
								v = 5;
							}
						}
					}
					else
					{
						// Each stage gets a fresh Level, built only when its cutscene is
						// confirmed.
						scene = new Level(stage);
						phase = 1;
					}
					break;
				default:
					break;
			}
			// Asks for the previous Level's memory to be collected.
			System.gc();
			transitionRequested = false;
			// Clears confirmPressed so the press that caused the transition does not also act on
			// the new phase's first frame.
			confirmPressed = false;
		}
		switch (phase)
		{
			case 0: //主菜单
			{
				drawScreen(g);
				break;
			}

			case 1: //游戏本体
			{
				drawGame(g);
				break;
			}

			case 2: //过场动画
			{
				if (SLMain.playerY < 80)
				{
					SLMain.playerY = 80;
				}
				
				drawCutscene(g);
				break;
			}

			default:
		}
			
	}
	
	protected void keyPressed(int keyCode)
	{
		// getGameAction maps keys to Canvas actions and gives 0 for keys without one, so only
		// those keys count as any key.
		int gameAction = getGameAction(keyCode);
		
		if (gameAction != 0)
			anyKeyPressed = true;
		
		// Besides the mapped FIRE, UP and DOWN actions, the 0, 2 and 8 number keys also work as
		// confirm, up and down.
		if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM0)
			confirmPressed = true;
		if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2)
			upPressed = true;
		if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
			downPressed = true;
		
	}

	protected void keyReleased(int keyCode)
	{
		// Any release clears every key flag, even while another key is still held.
		anyKeyPressed = false;
		confirmPressed = false;
		upPressed = false;
		downPressed = false;
	}

}
