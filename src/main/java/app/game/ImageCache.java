/*
 * Loads PNG images by numeric id from resources named "/<id>.png" and keeps at most 64 of them
 * loaded. A request for an id that is not loaded takes over the least recently used node. All
 * state is static: slots maps an id to its node, and head and tail order the nodes by use. init
 * must run before getImage, since getImage reads slots, head and tail. init builds the table and
 * the node chain, then preloads three ids.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// Fixed-size LRU cache of images: head is the most recently used node, tail the eviction end
public class ImageCache {

    private static ImageNode head;
    private static ImageNode tail;
    private static ImageNode[] slots;

    private ImageCache() {
    }

    public static int init() {
        ImageNode img;

        // The table has 125 entries, so valid ids are 0 to 124; a larger id makes getImage throw
        // ArrayIndexOutOfBoundsException.
        slots = new ImageNode[0x7d];
        if(slots == null) return 0;

        for(int i = 0; i < 0x7d; i++) {
            slots[i] = null;
        }

        head = null;
        tail = null;

        // Sixty-four nodes are chained from head to tail through next, so at most 64 images
        // stay loaded.
        for(int i = 0; i < 0x40; i++) {
            img = new ImageNode(null);
            if(img == null) return 0;

            img.image = null;
            img.prev = tail;
            img.next = null;

            if(tail != null) {
                tail.next = img;
            }

            tail = img;

            if(head == null) {
                head = img;
            }
        }

        // These preloads go through the normal miss path, so they end up as the three most
        // recently used nodes.
        getImage(0x78);
        getImage(0x7c);
        getImage(0x43);

        return 1;
    }

    public static Image getImage(int id) {
        ImageNode img = slots[id];
        
        // On a miss the tail node is unlinked and moved to the front. If it still held an image,
        // the id it was loaded for is cleared from slots, so that id loads again when next
        // requested.
        if(img == null) {
            img = tail;

            tail = tail.prev;
            tail.next = null;

            img.prev = null;
            img.next = head;

            head.prev = img;
            head = img;

            if(img.image != null) {
                slots[img.index] = null;
            }

            slots[id] = img;
            img.index = id;

            try {
                img.image = Image.createImage("/" + id + ".png");
            } catch (IOException ex) {
                // On a failed load the id stays unmapped and null is returned, but the node
                // remains at head with no image.
                slots[id] = null;
                img.image = null;
                return null;
            }
        } else if(img != head) {
            // On a hit below head the node is unlinked and moved to the front. Its prev is
            // non-null because it is not head, and tail steps back one node when the hit node was
            // the tail.
            if(img == tail) {
                tail = tail.prev;
            }

            img.prev.next = img.next;

            if(img.next != null) {
                img.next.prev = img.prev;
            }

            img.prev = null;
            img.next = head;

            head.prev = img;

            head = img;
        }

        return img.image;
    }
}
