/*
 * Payload for a puzzle answer: the challenge capcode, the x position as text, the trace strings,
 * and channel, which defaults to "1".
 */
package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import java.util.List;

public class CheckRequestBean {
    public String capcode;
    public String xpos;
    public String channel = "1";
    public List<String> mtrace;

    public CheckRequestBean(String capcode, String xpos, List<String> events) {
        this.capcode = capcode;
        this.xpos = xpos;
        this.mtrace = events;
    }
}
