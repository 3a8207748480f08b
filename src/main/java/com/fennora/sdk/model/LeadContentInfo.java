package com.fennora.sdk.model;

/** The touch area of the lead-content overlay, in percent of the screen. */
public class LeadContentInfo {
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public LeadContentInfo(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
