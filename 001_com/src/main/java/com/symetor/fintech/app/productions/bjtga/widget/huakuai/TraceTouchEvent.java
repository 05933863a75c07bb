package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

/**
 * One recorded touch of the slider drag: position in the view and time.
 */
public class TraceTouchEvent {
    public int x;
    public int y;
    public long time;

    /** "x,y,time", the form the captcha check expects for each trace point. */
    public String toTraceString() {
        return x + "," + y + "," + time;
    }
}
