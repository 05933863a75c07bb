// Stand-in for the QiYu session-list entrance (image and position), built with its Builder.
package com.qiyukf.unicorn.api.pop;

public class SessionListEntrance {

    public enum Position {
        TOP_LEFT, TOP_RIGHT
    }

    private final int imageResId;
    private final Position position;

    private SessionListEntrance(Builder builder) {
        this.imageResId = builder.imageResId;
        this.position = builder.position;
    }

    public static class Builder {
        private int imageResId;
        private Position position = Position.TOP_RIGHT;

        public Builder setImageResId(int resId) {
            this.imageResId = resId;
            return this;
        }

        public Builder setPosition(Position position) {
            this.position = position;
            return this;
        }

        public SessionListEntrance build() {
            return new SessionListEntrance(this);
        }
    }
}
