/*
 * Hosts video surfaces for a call. Each surface is detached from any earlier parent and then
 * handed, with its id, z-order flag and user tag, to the call client, which places it in this
 * layout.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvalin.cakecalllib.RongCallClient;

public class ContainerLayout extends RelativeLayout {
    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSurfaceView(SurfaceView surfaceView, int viewId, boolean isOnTop, long userTag) {
        // A view can have only one parent, so the surface is removed from its old container before
        // it is placed here.
        if (surfaceView.getParent() != null) {
            ViewGroup parentView = (ViewGroup) surfaceView.getParent();
            parentView.removeView(surfaceView);
        }
        RongCallClient.getInstance(this.getContext()).addViewToLayout(this, surfaceView, viewId, isOnTop, userTag);
    }
}
