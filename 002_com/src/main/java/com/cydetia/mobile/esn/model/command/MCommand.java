package com.cydetia.mobile.esn.model.command;

import java.io.Serializable;

/**
 * A scanned QR command: its type, action and preset menu.
 */
public class MCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commandType;
    private MAction action;
    private com.cydetia.mobile.esn.model.topic.MPresetMenuMini presetMenuMini;

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public MAction getAction() {
        return action;
    }

    public void setAction(MAction action) {
        this.action = action;
    }

    public com.cydetia.mobile.esn.model.topic.MPresetMenuMini getPresetMenuMini() {
        return presetMenuMini;
    }

    public void setPresetMenuMini(com.cydetia.mobile.esn.model.topic.MPresetMenuMini presetMenuMini) {
        this.presetMenuMini = presetMenuMini;
    }

    public static final String COMMAND_TYPE_ACTION = "action";
    public static final String COMMAND_TYPE_PRESETMENU = "presetMenu";
}
