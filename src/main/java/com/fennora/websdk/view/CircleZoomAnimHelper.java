/*
 * Holds the settings a zoom animation reads: its duration, the screen size, an interpolator, an
 * optional point and a listener for the ends of the in and out runs. It only carries data and
 * starts nothing; duration, size and interpolator are fixed in the constructor.
 */
package com.fennora.websdk.view;

import android.animation.TimeInterpolator;
import android.graphics.Point;

/** The settings of CircleView's zoom animation. */
public class CircleZoomAnimHelper {

    public interface OnAnimationListener {
        void onAnimationEndIn();

        void onAnimationEndOut();
    }

    public static class Builder {
        /**
         * A public field set directly by whoever builds the settings; it stays null unless
         * assigned.
         */
        public OnAnimationListener mOnAnimationListener;
        private final int duration;
        private final int screenWidth;
        private final int screenHeight;
        private final TimeInterpolator interpolator;
        /**
         * The one setting that can change after construction; null until setPoint is called.
         */
        private Point point;

        public Builder(int duration, int screenWidth, int screenHeight, TimeInterpolator interpolator) {
            this.duration = duration;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.interpolator = interpolator;
        }

        public int getDuration() { return duration; }
        public int getScreenWidth() { return screenWidth; }
        public int getScreenHeight() { return screenHeight; }
        public Point getPoint() { return point; }
        public void setPoint(Point point) { this.point = point; }
        public TimeInterpolator getInterpolator() { return interpolator; }
    }
}
