/*
 * Forwards activity lifecycle and navigation events from activities to one process-wide
 * BridgeCallback through static methods. If no callback is set, the void methods do nothing and
 * the boolean ones return false. Separately, it holds an OnGotoContactDetails handler that other
 * code stores and reads through the static setter and getter.
 */
package com.bratarex.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obvalin.teatalk.model.sync.TContact;

public class BaseActivityBridge
{
    /**
     * A single static slot shared by every activity; setCallback replaces any earlier callback,
     * and passing null turns every forwarding method back into a no-op.
     */
    protected static BridgeCallback gCallback;

    public static  void setOnGotoContactDetails(OnGotoContactDetails call)
    {
        mOnGotoContactDetails = call;
    }

    public static OnGotoContactDetails getOnGotoContactDetails()
    {
        return mOnGotoContactDetails;
    }

    /**
     * Only stored and returned here, never invoked by this class, so callers of the getter must
     * handle null when nothing was set.
     */
    private static OnGotoContactDetails mOnGotoContactDetails;

    public static void setCallback(BridgeCallback call)
    {
        gCallback = call;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState)
    {
        if(gCallback != null)
        {
            gCallback.onCreate(activity, savedInstanceState);
        }
    }

    public static void onUserLeaveHint(Activity activity)
    {
        if(gCallback != null)
        {
            gCallback.onUserLeaveHint(activity);
        }
    }

    public static void onResume(Activity activity)
    {
        if(gCallback != null)
        {
            gCallback.onResume(activity);
        }
    }

    public static void onDestroy(Activity activity)
    {
        if(gCallback != null)
        {
            gCallback.onDestroy(activity);
        }
    }

    public static void onBackPressed(Activity activity)
    {
        if(gCallback != null)
        {
            gCallback.onBackPressed(activity);
        }
    }

    /**
     * A false result covers both "no callback registered" and "callback declined", so callers
     * cannot tell these apart.
     */
    public static boolean backToSessionList(Activity activity)
    {
        if(gCallback != null)
        {
            return gCallback.backToSessionList(activity);
        }

        return false;
    }

    public static boolean onEMail(Activity activity, String blinfo)
    {
        if(gCallback != null)
        {
            return gCallback.onEMail(activity, blinfo);
        }

        return false;
    }

    public static void reLogin(Context context)
    {
        if(gCallback != null)
        {
            gCallback.reLogin(context);
        }
    }

    public static void URLJump(Activity activity, String uri)
    {
        if(gCallback != null)
        {
            gCallback.URLJump(activity, uri);
        }
    }

    /**
     * Each forwarding method above hands its arguments unchanged to the matching method here.
     */
    public interface BridgeCallback
    {
        public void onCreate(Activity activity, Bundle savedInstanceState);

        public void onUserLeaveHint(Activity activity);

        public void onResume(Activity activity);

        public void onDestroy(Activity activity);

        public void onBackPressed(Activity activity);

        public boolean backToSessionList(Activity activity);

        public boolean onEMail(Activity activity, String blinfo);

        public void reLogin(Context context);

        public void URLJump(Activity activity, String url);
    }

    public interface OnGotoContactDetails
    {
        public void gotoContactDetails(TContact cont);
    }
}
