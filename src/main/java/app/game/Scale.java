/*
 * Maps coordinates on a 128 by 136 design grid to screen pixels: setScale stores width/128 and
 * height/136 as 8.8 fixed-point factors, which the scale methods apply.
 */
package app.game;

// Fixed-point (8 fractional bits) scale factors from the screen size
public class Scale {
    static int scaleX = 100;
    static int scaleY = 100;

    public static void setScale(int width, int height) {
        scaleX = width << 8 >> 7;
        scaleY = (height << 8) / 136;
    }

    public static int scaleWidth(int pxWidth) {
       // A result is never below 1. For example, width 240 gives scaleX 480, and scaleWidth(100) =
       // 1 + (48000 >> 8) = 188.
       return 1 + ((pxWidth * scaleX) >> 8);
    }

    public static int scaleHeight(int pxHeight) {
        return 1 + ((pxHeight * scaleY) >> 8);
    }
}
