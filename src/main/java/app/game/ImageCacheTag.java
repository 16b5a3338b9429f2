/*
 * Empty type that ImageNode's package-private constructor takes as its parameter and ignores.
 */
package app.game;

class ImageCacheTag {
}
