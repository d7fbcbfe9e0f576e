/*
 * Immutable pair of pixel sizes, width then height, set once in the constructor and only read
 * afterwards.
 */
package com.dorvodex.window;

/** A width and a height in pixels. */
public class Rect {

    private final int width;
    private final int height;

    public Rect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
