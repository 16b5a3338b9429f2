/*
 * Doubly linked node that holds one cached image and the id it was loaded for; ImageCache chains
 * these nodes through prev and next.
 */
package app.game;

import javax.microedition.lcdui.Image;

class ImageNode {

    public ImageNode prev;
    public Image image;
    public ImageNode next;
    public int index;

    private ImageNode() {
    }

    ImageNode(ImageCacheTag tag) {
        this();
    }
}
