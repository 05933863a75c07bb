package com.obvalin.teatalk.model;

import android.os.Bundle;

import com.dalnetix.cinclient.entity.MessageBase;

import java.util.List;

/**
 * A queued notification of the core: the broadcast (key, type, bundle) for the UI and the
 * message(s) to show in the status bar for a session type.
 */
public class NotifyEntity {

    public String notifyKey;
    public int notifyType;
    public Bundle bundle;
    public MessageBase message;
    public List<MessageBase> messages;
    public int sessionType;
}
