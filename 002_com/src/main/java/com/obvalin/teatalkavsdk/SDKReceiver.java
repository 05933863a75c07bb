/*
 * Base for SDK broadcast listeners: regReceiver wraps this object in a BroadcastReceiver from the
 * app's broadcast helper and registers it for the actions a subclass adds in onAddAction.
 */
package com.obvalin.teatalkavsdk;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.broadcast.DataBroadcast;
import com.obvalin.teatalk.application.RCSAppContext;

public abstract class SDKReceiver implements DataBroadcast.DataBroadcasterListener
{

    public abstract void onReceive(String broadcaster, int op_type, Bundle msg);

    public abstract void onAddAction(IntentFilter filter);

    public void regReceiver()
    {
        // Repeated calls are ignored while registered, so onAddAction runs once per registration.
        if (m_receiver != null)
            return;

        m_receiver = RCSAppContext.getInstance().getBroadcast().getReceiver(this);

        IntentFilter filter = new IntentFilter();
        onAddAction(filter);

        RCSAppContext.getInstance().getBroadcast().registerReceiver(m_receiver, filter);
    }

    public void unregReceiver()
    {
        if (m_receiver != null)
        {
            RCSAppContext.getInstance().getBroadcast().unregisterReceiver(m_receiver);
            // Cleared so regReceiver can register again later.
            m_receiver = null;
        }
    }

    private BroadcastReceiver m_receiver;
}
