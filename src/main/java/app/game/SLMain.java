/*
 * MIDlet entry point that builds the one game canvas, records the screen size for Scale and
 * restores the saved game from a record store. destroyApp writes the state back as a 31-byte
 * record. The class also holds static state shared across the game, such as scrollSpeed, scrollY
 * and playerY. Its drawing helpers subtract scrollY from every y coordinate so the scene can
 * scroll vertically.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SLMain extends MIDlet
{
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static MouseGameCanvas gameCanvas = null;
	private RecordStore recordStore;
	public static SLMain instance = null;
	public static int scrollSpeed = 4;
	public static int screenWidth;
	public static int screenHeight;
	public static int playerY;
	public static int scrollY = 0;
	
	
	public SLMain()
	{
		System.gc();
		instance = this;
		if(gameCanvas == null)
		{
			gameCanvas = new MouseGameCanvas();
			SLMain.screenWidth = gameCanvas.getWidth();
			SLMain.screenHeight = gameCanvas.getHeight();
			Scale.setScale(SLMain.screenWidth, SLMain.screenHeight);
		}
		//Load data
		try
		{

			// An empty store means a first run, which starts at stage 1 with 3 lives and tips
			// shown.
			recordStore = RecordStore.openRecordStore("StuartRecord", true);		
			if(recordStore.getNumRecords() == 0)
			{
				Player.savedScore = 0;
				Player.savedLives = 3;
				gameCanvas.stage = 1;
				gameCanvas.showTips = true;
				gameCanvas.enabled = true;
			}
			else
			{
				// The record that is read is deleted straight away, and destroyApp adds a new one,
				// so the store holds the latest save.
				RecordEnumeration recEnum = recordStore.enumerateRecords(null, null, true);
				int id = recEnum.nextRecordId();
				byte[] rec = recordStore.getRecord(id);
				recordStore.deleteRecord(id);
				//Score
				Player.savedScore = rec[0] * 128 + rec[1];
				//Lives
				Player.savedLives = rec[2];
				gameCanvas.stage = rec[3];
				for(int i=0; i<5; i++)
				{
					gameCanvas.scores[i] = rec[4 + i * 2] * 128 + rec[5 + i * 2];
				}
				for(int i=0; i<15; i++)
					gameCanvas.playerName[i] = (char)rec[14 + i];
				//Enabled
				if(rec[29] == 0)
					gameCanvas.enabled = false;
				else
					gameCanvas.enabled = true;
				//Show tips
				if(rec[30] == 0)
					gameCanvas.showTips = false;
				else
					gameCanvas.showTips = true;
				// A save made at stage 4 or 5 is reset to stage 1 with a score of 0 and 3 lives.
				if(gameCanvas.stage == 4 || gameCanvas.stage == 5)
				{
					Player.savedScore = 0;
					Player.savedLives = 3;
					gameCanvas.stage = 1;
				}
			}
		}
		catch(RecordStoreNotOpenException e)
		{
			
		}
		catch(InvalidRecordIDException e)
		{

		}
		catch(RecordStoreException e)
		{
			// A store-level failure leaves recordStore null, so destroyApp skips saving. The other
			// two exceptions keep whatever fields were loaded before the failure.
			recordStore = null;
		}
	}
	
	protected void startApp()
    {
		// The canvas is shown before it is started, and pauseApp stops it again.
		Display.getDisplay(this).setCurrent(gameCanvas);
		gameCanvas.start();
    }
	
	protected void pauseApp()
	{
		gameCanvas.stop();
	}
	
	public void destroyApp(boolean unconditional)
	{
		//Save data
		byte[] rec = new byte[31];
		// Record layout: bytes 0–1 hold the score as high*128+low, byte 2 lives, byte 3 stage,
		// bytes 4–13 five table scores in the same pairs, bytes 14–28 the 15 name characters, byte
		// 29 the enabled flag and byte 30 the tips flag. For example, a score of 300 is stored as
		// 2 and 44, since 2*128+44 = 300.
		rec[0] = (byte)(Player.savedScore / 128);
		rec[1] = (byte)(Player.savedScore % 128);
		rec[2] = Player.savedLives;
		rec[3] = (byte)gameCanvas.stage;		
		for(int i=0; i<5; i++)
		{
			rec[4 + i * 2] = (byte)(gameCanvas.scores[i] / 128);
			rec[5 + i * 2] = (byte)(gameCanvas.scores[i] % 128);
		}
		for(int i=0; i<15; i++)
			rec[14 + i] = (byte)gameCanvas.playerName[i];
		if(gameCanvas.enabled)
			rec[29] = 1;
		else
			rec[29] = 0;
		if(gameCanvas.showTips)
			rec[30] = 1;
		else
			rec[30] = 0;
		if(recordStore != null)
		{
			try
			{
				recordStore.addRecord(rec, 0, 31);
				recordStore.closeRecordStore();
			}
			catch (RecordStoreNotOpenException e)
			{

			}
			catch (RecordStoreException e) { }
		}		
		gameCanvas = null;
		System.gc();
	}
	
	/**
	 * The text is drawn in red with the system font, and a passed x of -1 makes drawRedText center
	 * it using the font's measured width.
	 */
	public static void drawCenteredMessage(Graphics graphics, String toDraw, int y)
	{
		drawRedText(graphics, toDraw, -1, y);
	}
	
	public static void drawImageText(Graphics graphics, String toDraw, int x, int y)
	{
		if(x == -1)
		{
			// Centering here assumes 4 pixels per character, even though the special glyphs below
			// advance by their image width minus 1.
			int totalWidth = toDraw.length() * 4;
			x = (SLMain.screenWidth >> 1) - (totalWidth >> 1);
		}
		final int dx = 4;
		for(int i=0; i<toDraw.length(); i++)
		{
			final char c = toDraw.charAt(i);
			final int anchor = Graphics.TOP | Graphics.LEFT;
			switch(c)
			{
			case 'ä':
			{
				final Image umlautA = ImageCache.getImage(119);
				drawImageAt(graphics, umlautA, x, y, anchor);
				x += umlautA.getWidth() - 1;
				break;
			}
			case 'ö':
			{
				final Image umlautO = ImageCache.getImage(117);
				drawImageAt(graphics, umlautO, x, y, anchor);
				x += umlautO.getWidth() - 1;
				break;
			}
			case 'Ü':
			{
				final Image umlautU = ImageCache.getImage(116);
				drawImageAt(graphics, umlautU, x, y, anchor);
				x += umlautU.getWidth() - 1;
				break;
			}
			case 'ß':
			{
				final Image sharpS = ImageCache.getImage(118);
				drawImageAt(graphics, sharpS, x, y, anchor);
				x += sharpS.getWidth() - 1;
				break;
			}
			case '.':
			{
				final Image point = ImageCache.getImage(53);
				drawImageAt(graphics, point, x, y, anchor);
				x += point.getWidth() - 1;
				break;
			}
			case '@':
			{
				final Image at = ImageCache.getImage(121);
				drawImageAt(graphics, at, x, y, anchor);
				x += at.getWidth() - 1;
				break;
			}
			case '_':
			{
				final Image line = ImageCache.getImage(123);
				drawImageAt(graphics, line, x, y, anchor);
				x += line.getWidth() - 1;
				break;
			}
			case '!':
			{
				final Image excl = ImageCache.getImage(0);
				drawImageAt(graphics, excl, x, y, anchor);
				x += excl.getWidth() - 1;
				break;
			}
			case '#':
			{
				final Image sharp = ImageCache.getImage(122);
				drawImageAt(graphics, sharp, x, y, anchor);
				x += sharp.getWidth() - 1;
				break;
			}
			default:
				if(c == 32)
				{
					graphics.setColor(0xFFFFFF);
					// A space is drawn as a white 4x7 box rather than being left empty.
					fillRectScrolled(graphics, x, y, 4, 7);
					x += dx;						
					break;
				}
				//Letters follow the digits in the image list
				int textChar;
				// Digits map '0' (48) to image 1, so they take images 1 to 10, and letters map 'A'
				// (65) to image 11. For example, 'C' uses image 13.
				if(c > 64)
					textChar = c - 65 + 11;
				else
					textChar = c - 48 + 1;
				drawSprite(graphics, textChar, x, y, anchor);
				x += dx;
			}
		}
	}
	
	public static void drawRedText(Graphics graphics, String toDraw, int x, int y)
	{
		graphics.setColor(255, 0, 0);
		graphics.setFont(font);
		if(x == -1)
			x = (screenWidth - font.stringWidth(toDraw)) / 2;
		graphics.drawString(toDraw, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	public static void drawNumber(Graphics graphics, int number, int x, int y)
	{
		// Negative values are drawn as 0. The number is always drawn as six zero-padded digits
		// using image 1+digit, so 1234 is drawn as 001234.
		if(number < 0) number = 0;
		final int dxChar = 4;
		final int anchor = Graphics.TOP | Graphics.LEFT;
		// scrollY is applied once here because the digits are drawn with graphics.drawImage
		// directly instead of the scrolling helpers.
		y -= scrollY;
		final int hundredThousands = number / 100000;
		graphics.drawImage(ImageCache.getImage(1 + hundredThousands), x, y, anchor);
		x += dxChar;
		number = number % 100000;
		
		final int tenThousands = number / 10000;
		graphics.drawImage(ImageCache.getImage(1 + tenThousands), x, y, anchor);
		x += dxChar;
		number = number % 10000;
		
		final int thousands = number / 1000;
		graphics.drawImage(ImageCache.getImage(1 + thousands), x, y, anchor);
		x += dxChar;
		number = number % 1000;
		
		final int hundreds = number / 100;
		graphics.drawImage(ImageCache.getImage(1 + hundreds), x, y, anchor);
		x += dxChar;
		number = number % 100;
		
		final int ten = number / 10;
		graphics.drawImage(ImageCache.getImage(1 + ten), x, y, anchor);
		x += dxChar;
		number = number % 10;
		
		graphics.drawImage(ImageCache.getImage(1 + number), x, y, anchor);
	}
	
	public static void drawImageAt(Graphics g, Image sprite, final int x, final int y, final int anchor)
	{
		// Each helper below shifts y by scrollY, so callers pass scene coordinates.
		g.drawImage(sprite, x, y - SLMain.scrollY, anchor);
	}
	public static void drawSprite(Graphics g, final int index, final int x, final int y, final int anchor)
	{
		g.drawImage(ImageCache.getImage(index), x, y - SLMain.scrollY, anchor);
	}
	public static void fillRectScrolled(Graphics g,final int x,final int y,final int width,final int height)
	{
		g.fillRect(x, y - SLMain.scrollY, width, height);
	}
	public static void drawRectScrolled(Graphics g,final int x,final int y,final int width, final int height)
	{
		g.drawRect(x, y - SLMain.scrollY, width, height);
	}
	public static void drawLineScrolled(Graphics g,final int x1,final int y1,final int x2,final int y2)
	{
		g.drawLine(x1, y1 - SLMain.scrollY, x2, y2 - SLMain.scrollY);
	}
}
