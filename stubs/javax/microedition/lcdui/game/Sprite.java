/*
 * Stand-in for MIDP 2.0's javax.microedition.lcdui.game.Sprite, used in place of MicroEmulator's.
 *
 * MicroEmulator 2.0.4's Sprite reads any frame after the first of a one-row sheet outside its
 * image when it tests pixel-level collision, so the game's catches and deaths could not run on
 * that host. This class is written from the API's documented behaviour and holds only what the
 * game calls: frames numbered row by row across the sheet, the TRANS_NONE and TRANS_MIRROR
 * transforms (keeping the reference pixel, the frame's top-left corner, where it was), a
 * collision rectangle that defaults to the whole frame, and pixel-level collision meaning both
 * sprites have an opaque pixel at the same place in their current frames. It sits ahead of
 * microemu-midp on the class paths that run the game and the tests and is not packed in the jar.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR = 2;

    private Image image;
    private int columns;
    private int frameCount;
    private int frame;
    private boolean mirrored;
    private int collisionX, collisionY, collisionWidth, collisionHeight;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        setImage(image, frameWidth, frameHeight);
    }

    public void setImage(Image image, int frameWidth, int frameHeight) {
        int referenceX = getX() + referenceOffset();
        int count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
        if (count < frameCount) {
            frame = 0;
        }
        this.image = image;
        columns = image.getWidth() / frameWidth;
        frameCount = count;
        setSize(frameWidth, frameHeight);
        defineCollisionRectangle(0, 0, frameWidth, frameHeight);
        setPosition(referenceX - referenceOffset(), getY());
    }

    public void defineCollisionRectangle(int x, int y, int width, int height) {
        collisionX = x;
        collisionY = y;
        collisionWidth = width;
        collisionHeight = height;
    }

    public final int getFrame() {
        return frame;
    }

    public int getFrameSequenceLength() {
        return frameCount;
    }

    public void setFrame(int index) {
        if (index < 0 || index >= frameCount) {
            throw new IndexOutOfBoundsException("frame " + index);
        }
        frame = index;
    }

    public void nextFrame() {
        frame = (frame + 1) % frameCount;
    }

    public void setTransform(int transform) {
        if (transform != TRANS_NONE && transform != TRANS_MIRROR) {
            throw new IllegalArgumentException("only TRANS_NONE and TRANS_MIRROR are supported");
        }
        int referenceX = getX() + referenceOffset();
        mirrored = transform == TRANS_MIRROR;
        setPosition(referenceX - referenceOffset(), getY());
    }

    /** Where the reference pixel (the frame's top-left corner) lies from the sprite's left edge. */
    private int referenceOffset() {
        return mirrored ? getWidth() - 1 : 0;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frameLeft(), frameTop(), getWidth(), getHeight(),
                    mirrored ? TRANS_MIRROR : TRANS_NONE, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    private int frameLeft() {
        return (frame % columns) * getWidth();
    }

    private int frameTop() {
        return (frame / columns) * getHeight();
    }

    /** The collision rectangle on screen as {left, top, right, bottom}, clipped to the frame. */
    private int[] collisionBounds() {
        int left = Math.max(collisionX, 0);
        int right = Math.min(collisionX + collisionWidth, getWidth());
        if (mirrored) {
            int mirroredLeft = getWidth() - right;
            right = getWidth() - left;
            left = mirroredLeft;
        }
        return new int[] {getX() + left, getY() + Math.max(collisionY, 0),
                getX() + right, getY() + Math.min(collisionY + collisionHeight, getHeight())};
    }

    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int[] a = collisionBounds();
        int[] b = other.collisionBounds();
        int left = Math.max(a[0], b[0]);
        int top = Math.max(a[1], b[1]);
        int width = Math.min(a[2], b[2]) - left;
        int height = Math.min(a[3], b[3]) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left, top, width, height);
        int[] theirs = other.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The current frame's ARGB pixels under a screen rectangle inside the sprite, in screen order. */
    private int[] pixels(int left, int top, int width, int height) {
        int x = left - getX();
        if (mirrored) {
            x = getWidth() - x - width;
        }
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, frameLeft() + x, frameTop() + top - getY(), width, height);
        if (mirrored) {
            for (int row = 0; row < argb.length; row += width) {
                for (int i = 0, j = width - 1; i < j; i++, j--) {
                    int swap = argb[row + i];
                    argb[row + i] = argb[row + j];
                    argb[row + j] = swap;
                }
            }
        }
        return argb;
    }
}
