/*
 * Moves level objects across the screen. Each Obstacle takes its position and type from the next
 * row of Level.levelData, scrolls left by SLMain.scrollSpeed on each update, and respawns from the
 * following row once it is off screen. Types 7 to 9 stop at scaleWidth(100) and pin there, then
 * bob vertically or make a horizontal chase. draw renders the sprites for the type, a hit pose and
 * blinking after a hit, and tutorial hint boxes. checkHit reports whether the player's box
 * overlaps the obstacle. For type 8 it also handles head hits, which use lives and hitTimer
 * together with update.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Obstacle {

    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Total distance scrolled since construction. respawn subtracts it from the row's level x, so
     * level x values are world positions; for example, a row at 300 after 120 of scrolling appears
     * at x 180.
     */
    private int scroll = 0;
    /**
     * For types 1 to 5, each draw flips this between 0 and 1. For types 7 to 9 it counts 0 to 5,
     * and frames 3 to 5 use the alternate pose.
     */
    private int animFrame = 0;
    private int index = 0;
    /**
     * Level types are 1 to 9. After the rows run out the type is 1000, which matches no case, so
     * nothing is drawn, no hint shows and the size keeps its previous values.
     */
    public int type = 0;
    public boolean pinned = false;

    /**
     * Only type 8 head hits reduce this. update restores it to 5 after the respawn that follows
     * the last life.
     */
    public int lives = 5;
    /**
     * Set to 15 by a type 8 head hit and reduced by one per update. While it is 10 or more the hit
     * pose is drawn; below that, odd values skip the sprite so the obstacle blinks.
     */
    public int hitTimer = 0;

    private boolean bobbingUp = true;
    private boolean headingLeft = true;
    private boolean chasing = false;

    /**
     * Static and shared by every obstacle, so each respawn from any instance consumes the next
     * level row in order.
     */
    public static int nextRow = 0;
    /**
     * These counters are static, so each hint is drawn 20 times in total across all obstacles of
     * its types, not 20 times per obstacle.
     */
    public static int birdTipCount = 20;
    public static int fuelTipCount = 20;
    public static int speedTipCount = 20;
    public static int lifeTipCount = 20;
    public static int hitTipCount = 20;
    public static int headTipCount = 20;
    public static int throwTipCount = 20;

    public Obstacle(int levelId) {
        this.index = levelId - 1;
        respawn();
    }

    public void respawn() {
        if (nextRow < Level.rowCount) {
            x = Level.levelData[nextRow][0] - scroll;
            // Level y values are offsets below scaleHeight(3), the top of the play area that the
            // bobbing also uses as its upper limit.
            y = Scale.scaleHeight(3) + Level.levelData[nextRow][1];
            type = Level.levelData[nextRow][2];
            nextRow++;
        } else {
            // Once parked, each later update finds x <= -width and calls respawn again, which
            // keeps the obstacle parked at x -1000.
            x = -1000;
            type = 1000;
        }

        switch (type) {
            case 1:
                width = Scale.scaleWidth(6);
                height = Scale.scaleHeight(11);
                break;
            case 2:
                width = Scale.scaleWidth(6);
                height = Scale.scaleHeight(11);
                break;
            case 3:
                width = Scale.scaleWidth(14);
                height = Scale.scaleHeight(10);
                break;
            case 4:
                width = Scale.scaleWidth(14);
                height = Scale.scaleHeight(10);
                break;
            case 5:
                width = Scale.scaleWidth(10);
                height = Scale.scaleHeight(10);
                break;
            case 6:
                width = Scale.scaleWidth(10);
                height = Scale.scaleHeight(10);
                break;
            case 7:
                SLMain.gameCanvas.scene.started = true;
                width = Scale.scaleWidth(20);
                height = Scale.scaleHeight(20);
                break;
            case 8:
                width = Scale.scaleWidth(20);
                height = Scale.scaleHeight(20);
                break;
            case 9:
                SLMain.gameCanvas.scene.started = true;
                width = Scale.scaleWidth(20);
                height = Scale.scaleHeight(20);
                break;
        }
    }

    public void update() {
        if (hitTimer != 0) {
            hitTimer--;
            // After the last life's timer runs out, the obstacle moves on to the next row and is
            // unpinned, and scene.started is cleared.
            if (hitTimer == 0 && lives == 0) {
                respawn();
                lives = 5;
                SLMain.gameCanvas.scene.started = false;
                pinned = false;
            }
        }

        // scroll grows even while the obstacle is pinned, so the next respawn still lines up with
        // the level's world position.
        scroll += SLMain.scrollSpeed;

        // Pinned obstacles no longer scroll. They either chase horizontally or bob vertically.
        if (!pinned) {
            x -= SLMain.scrollSpeed;
        } else if (chasing) {
            // A chase moves left by scaleWidth(3) per update down to x 0, then back to
            // scaleWidth(100). It ends there with headingLeft reset for the next chase.
            if (headingLeft) {
                x -= Scale.scaleWidth(3);
                if (x <= 0) {
                    headingLeft = false;
                    x = 0;
                }
            } else {
                x += Scale.scaleWidth(3);
                if (x >= Scale.scaleWidth(100)) {
                    x = Scale.scaleWidth(100);
                    headingLeft = true;
                    chasing = false;
                }
            }
        } else {
            // While bobbingUp is set, y decreases. The bob spans scaleHeight(3) to
            // scaleHeight(100) in steps of scaleHeight(2).
            if (bobbingUp) {
                y -= Scale.scaleHeight(2);
                if (y <= Scale.scaleHeight(3)) {
                    bobbingUp = false;
                }
            } else {
                y += Scale.scaleHeight(2);
                if (y >= Scale.scaleHeight(100)) {
                    bobbingUp = true;
                }
            }

            // A chase starts when the player's y lies strictly above this y by less than
            // scaleHeight(10). The check runs only while bobbing, so bobbing pauses until the
            // chase returns to scaleWidth(100).
            if (SLMain.gameCanvas.scene.player.y + Scale.scaleHeight(10) > y && SLMain.gameCanvas.scene.player.y < y) {
                chasing = true;
            }
        }

        // Types 7 to 9 pin at scaleWidth(100) once they reach it. The pinned flag stops this from
        // firing again.
        if ((type == 7 || type == 8 || type == 9) && x <= Scale.scaleWidth(100) && !pinned) {
            SLMain.gameCanvas.scene.started = true;
            pinned = true;
            x = Scale.scaleWidth(100);
        }

        // Only scrolling obstacles reach this, since pinned ones keep x between 0 and
        // scaleWidth(100).
        if (x <= -width) {
            respawn();
        }
    }

    public void draw(Graphics g) {
        // Hit-pose sprites and lines use fixed pixel offsets that are not scaled. Anchor 20 is
        // Graphics.TOP | Graphics.LEFT.
        if (hitTimer >= 10) {
            SLMain.drawSprite(g, 0x3c, x + 4, y + 3, 20);
            SLMain.drawSprite(g, 0x36, x + 13, y + 3, 20);
            SLMain.drawSprite(g, 0x37, x + 16, y + 10, 20);
            SLMain.drawSprite(g, 0x38, x + 16, y + 14, 20);
            SLMain.drawSprite(g, 0x39, x + 5, y + 10, 20);
            SLMain.drawSprite(g, 0x3d, x + 11, y + 21, 20);

            g.setColor(2892836);
            SLMain.drawLineScrolled(g, x + 5, y + 4, x + 5, y + 4);

            g.setColor(16771328);
            SLMain.drawLineScrolled(g, x + 1, y + 1, x + 3, y + 3);
            SLMain.drawLineScrolled(g, x, y + 7, x + 2, y + 7);
            SLMain.drawLineScrolled(g, x + 7, y, x + 7, y + 2);
            SLMain.drawLineScrolled(g, x + 14, y, x + 12, y + 2);
        } else if (hitTimer % 2 == 0) {
            switch (type) {
                case 1:
                    // The pose flips on every draw, so the animation runs at the frame rate and
                    // not at the update rate.
                    if (animFrame == 0) {
                        SLMain.drawSprite(g, 0x70, x + 1, y, 20);
                        SLMain.drawSprite(g, 0x71, x, y + 2, 20);
                        SLMain.drawSprite(g, 0x72, x + 2, y + 7, 20);
                        animFrame = 1;
                    } else {
                        SLMain.drawSprite(g, 0x70, x + 1, y + 1, 20);
                        SLMain.drawSprite(g, 0x71, x, y + 3, 20);
                        SLMain.drawSprite(g, 0x73, x + 2, y + 8, 20);
                        animFrame = 0;
                    }
                    break;
                case 2:
                    if (animFrame == 0) {
                        SLMain.drawSprite(g, 0x4c, x + 1, y, 20);
                        SLMain.drawSprite(g, 0x4d, x, y + 2, 20);
                        SLMain.drawSprite(g, 0x72, x + 2, y + 7, 20);
                        animFrame = 1;
                    } else {
                        SLMain.drawSprite(g, 0x4c, x + 1, y + 1, 20);
                        SLMain.drawSprite(g, 0x4d, x, y + 3, 20);
                        SLMain.drawSprite(g, 0x73, x + 2, y + 8, 20);
                        animFrame = 0;
                    }
                    break;
                case 3:
                    if (animFrame == 0) {
                        SLMain.drawSprite(g, 0x2a, x + 13, y + 1, 20);
                        SLMain.drawSprite(g, 0x2b, x + 3, y + 3, 20);
                        SLMain.drawSprite(g, 0x2c, x, y + 7, 20);
                        SLMain.drawSprite(g, 0x2d, x + 8, y + 10, 20);
                        animFrame = 1;
                    } else {
                        SLMain.drawSprite(g, 0x2e, x + 3, y + 2, 20);
                        SLMain.drawSprite(g, 0x2f, x + 2, y + 5, 20);
                        SLMain.drawSprite(g, 0x30, x, y + 6, 20);
                        SLMain.drawSprite(g, 0x31, x + 8, y + 9, 20);
                        SLMain.drawSprite(g, 0x32, x + 13, y + 10, 20);
                        animFrame = 0;
                    }
                    break;
                case 4:
                    if (animFrame == 0) {
                        SLMain.drawSprite(g, 0x67, x, y + 3, 20);
                        SLMain.drawSprite(g, 0x68, x + 8, y + 1, 20);
                        SLMain.drawSprite(g, 0x69, x + 13, y + 8, 20);
                        SLMain.drawSprite(g, 0x6a, x + 6, y + 9, 20);
                        animFrame = 1;
                    } else {
                        SLMain.drawSprite(g, 0x6b, x + 1, y + 2, 20);
                        SLMain.drawSprite(g, 0x6c, x + 8, y + 3, 20);
                        SLMain.drawSprite(g, 0x6d, x + 11, y + 3, 20);
                        SLMain.drawSprite(g, 0x6e, x + 14, y + 7, 20);
                        animFrame = 0;
                    }
                    break;
                case 5:
                    if (animFrame == 0) {
                        SLMain.drawSprite(g, 0x48, x, y, 20);
                        SLMain.drawSprite(g, 0x49, x + 2, y + 7, 20);
                        SLMain.drawSprite(g, 0x4a, x + 4, y + 9, 20);
                        animFrame = 1;
                    } else {
                        SLMain.drawSprite(g, 0x4b, x + 1, y + 1, 20);
                        SLMain.drawSprite(g, 0x49, x + 2, y + 6, 20);
                        SLMain.drawSprite(g, 0x4a, x + 4, y + 8, 20);
                        animFrame = 0;
                    }
                    break;
                case 6:
                    SLMain.drawSprite(g, 0x6f, x, y, 20);
                    break;
                case 7:
                case 8:
                case 9:
                    // While chasing, the obstacle always shows the frames 0 to 2 pose, but the
                    // counter still advances.
                    if (animFrame >= 3 && !chasing) {
                        SLMain.drawSprite(g, 0x3c, x + 7, y, 20);
                        SLMain.drawSprite(g, 0x3a, x, y + 6, 20);
                        SLMain.drawSprite(g, 0x3d, x + 15, y + 18, 20);
                        SLMain.drawSprite(g, 0x3b, x + 4, y + 16, 20);
                    } else {
                        SLMain.drawSprite(g, 0x3c, x + 3, y + 2, 20);
                        SLMain.drawSprite(g, 0x36, x + 13, y + 3, 20);
                        SLMain.drawSprite(g, 0x37, x + 16, y + 10, 20);
                        SLMain.drawSprite(g, 0x38, x + 16, y + 14, 20);
                        SLMain.drawSprite(g, 0x39, x + 5, y + 10, 20);
                        SLMain.drawSprite(g, 0x3d, x + 11, y + 21, 20);
                    }
                    animFrame++;
                    if (animFrame == 6) {
                        animFrame = 0;
                    }
                    break;
            }
        }

        // Tutorial hints are shown a limited number of frames per obstacle type
        if (x < Scale.scaleWidth(113)) {
            switch (type) {
                case 1:
                case 2:
                    if (fuelTipCount != 0) {
                        fuelTipCount--;
                        drawTip(g, "捡起气球", "获得燃料!", fuelTipCount % 2);
                    }
                    break;
                case 3:
                case 4:
                    if (birdTipCount != 0) {
                        birdTipCount--;
                        drawTip(g, "避免碰到", "小鸟!", birdTipCount % 2);
                    }
                    break;
                case 5:
                    if (lifeTipCount != 0) {
                        lifeTipCount--;
                        drawTip(g, "捡起获得", "额外生命!", lifeTipCount % 2);
                    }
                    break;
                case 6:
                    if (speedTipCount != 0) {
                        speedTipCount--;
                        drawTip(g, "捡起获得", "速度提升!", speedTipCount % 2);
                    }
                    break;
                case 7:
                    if (hitTipCount != 0) {
                        hitTipCount--;
                        drawTip(g, "投掷水果", "打败猎鹰!", hitTipCount % 2);
                    }
                    break;
                case 8:
                    if (headTipCount != 0) {
                        headTipCount--;
                        drawTip(g, "投掷砖块", "打猎鹰的头!", headTipCount % 2);
                    }
                    break;
                case 9:
                    if (throwTipCount != 0) {
                        throwTipCount--;
                        drawTip(g, "从猎鹰头上", "投掷砖块!", throwTipCount % 2);
                    }
                    break;
            }
        }
    }

    /**
     * Draws a two-line hint box to the left of the obstacle, with the narrower line centred under
     * the wider one. For example, widths of 60 and 40 give w 60 and x2 10.
     */
    private void drawTip(Graphics g, String line1, String line2, int shake) {
        int w1Px = SLMain.font.stringWidth(line1);
        int w2Px = SLMain.font.stringWidth(line2);
        int w;
        int x1 = 0;
        int x2 = 0;

        if (w1Px >= w2Px) {
            w = w1Px;
            x2 = (w1Px - w2Px) / 2;
        } else {
            w = w2Px;
            x1 = (w2Px - w1Px) / 2;
        }

        // The box ends about 10 pixels left of x. A shake of 0 or 1 shifts it to make it shake.
        int draw_x = this.x - (12 + w + shake);
        g.setColor(1573119);
        SLMain.drawRectScrolled(g, draw_x, y - 3, w + 2, 27);
        g.setColor(16777215);
        // The fill is inset by one pixel inside the outline, so the border stays visible.
        SLMain.fillRectScrolled(g, draw_x + 1, y - 2, w + 1, 26);

        SLMain.drawRedText(g, line1, draw_x + 1 + x1, y - 1);
        SLMain.drawRedText(g, line2, draw_x + 1 + x2, y + 13);

        // These four sprites sit just right of the text, in the gap between the box and the
        // obstacle.
        SLMain.drawSprite(g, 0x26, (draw_x + w) + Scale.scaleWidth(5), y, Graphics.TOP | Graphics.LEFT);
        SLMain.drawSprite(g, 0x27, (draw_x + w) + Scale.scaleWidth(5), y + Scale.scaleHeight(7), Graphics.TOP | Graphics.LEFT);
        SLMain.drawSprite(g, 0x28, (draw_x + w) + Scale.scaleWidth(2), y + Scale.scaleHeight(2), Graphics.TOP | Graphics.LEFT);
        SLMain.drawSprite(g, 0x29, (draw_x + w) + Scale.scaleWidth(8), y + Scale.scaleHeight(3), Graphics.TOP | Graphics.LEFT);

        // This is set on every frame that a hint is drawn.
        SLMain.gameCanvas.skipUpdate = true;
    }

    /**
     * Returns 1000 when there is no contact, and otherwise the obstacle's type. The test uses the
     * player's box (pX, pY, pW, pH) against x + 1 to x + 1 + width and y + 1 to y + 1 + height.
     */
    public int checkHit(int pX, int pW, int pY, int pH) {
        // A type 7 to 9 obstacle that is recovering from a hit never collides.
        if (type >= 7 && type <= 9 && hitTimer != 0) {
            return 1000;
        }
        if (type == 8) {
            // An overlap with the head band, between y + 1 and y + scaleHeight(5) and between x +
            // scaleWidth(5) and x + scaleWidth(10), counts as a head hit. It costs one life, adds
            // 50 to the score, starts the 15-update hit timer and returns 1000, so the player
            // takes no contact.
            if (pY + pH > y + 1 && pY < y + Scale.scaleHeight(5) && pX + pW > x + Scale.scaleWidth(5) && pX < x + Scale.scaleWidth(10)) {
                lives--;
                SLMain.gameCanvas.scene.player.score += 50;
                hitTimer = 15;
                return 1000;
            }
            if (pX + pW < x + 1) {
                return 1000;
            }
            if (pX > x + 1 + width) {
                return 1000;
            }
            // For type 8 the body starts at y + scaleHeight(4) rather than y + 1, below the head
            // band.
            if (pY + pH < y + Scale.scaleHeight(4)) {
                return 1000;
            }
            if (pY > y + 1 + height) {
                return 1000;
            }
        } else {
            // A gap on any one axis means no overlap. The comparisons are strict, so boxes whose
            // edges only touch still count as a hit.
            if (pX + pW < x + 1) {
                return 1000;
            }
            if (pX > x + 1 + width) {
                return 1000;
            }
            if (pY + pH < y + 1) {
                return 1000;
            }
            if (pY > y + 1 + height) {
                return 1000;
            }
        }
        return type;
    }
}
