package com.velnotra.platform.jump.lib.trace.page;

import android.graphics.Point;

/**
 * Where the collapsed menu tab sits: on the left or right screen edge, at a fraction of the
 * screen height.
 */
public class SideDock {

    private final SidePosition sidePosition;

    public SideDock(SidePosition sidePosition) {
        this.sidePosition = sidePosition;
    }

    public SidePosition getSidePosition() {
        return sidePosition;
    }

    /**
     * Top-left corner of a tab of the given size docked on this side of a screen of the given
     * size.
     */
    public Point position(int screenWidth, int screenHeight, int tabSize) {
        return sidePosition.calculateDockPosition(screenWidth, screenHeight, tabSize);
    }

    public static class SidePosition {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;

        private final int side;
        private final float verticalDockPositionPercentage;

        public SidePosition(int side, float verticalDockPositionPercentage) {
            this.side = side;
            this.verticalDockPositionPercentage = Math.max(0f, Math.min(1f, verticalDockPositionPercentage));
        }

        public int getSide() {
            return side;
        }

        public float getVerticalDockPositionPercentage() {
            return verticalDockPositionPercentage;
        }

        public Point calculateDockPosition(int screenWidth, int screenHeight, int tabSize) {
            int x = side == LEFT ? 0 : screenWidth - tabSize;
            int y = (int) ((screenHeight - tabSize) * verticalDockPositionPercentage);
            return new Point(x, y);
        }
    }
}
