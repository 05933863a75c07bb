/*
 * Enumerates five animation choices: No, plus four edge-to-edge directions.
 */
package com.velnotra.platform.jump.engine.fin.core.anim;

public enum AnimType {
    No, FromLeftToRight, FromRightToLeft, FromTopToBottom, FromBottomToTop
}
