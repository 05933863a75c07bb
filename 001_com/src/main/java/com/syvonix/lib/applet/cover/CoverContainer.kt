/*
 * A frame layout that shows itself only while it holds covers, driven by a hierarchy listener
 * registered at construction.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

internal class CoverContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Becomes visible when a cover is added and hides again once it has no children.
    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                showIfCover(child)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                hideIfEmpty()
            }
        })
    }

    private fun showIfCover(view: View?) {
        // Only children that implement Cover make the container visible; adding any other view
        // leaves visibility as it was.
        if (view is Cover<*>) {
            visibility = VISIBLE
        }
    }

    private fun hideIfEmpty() {
        // This runs after a removal, so removing the last child of any kind sets GONE.
        if (childCount < 1) {
            visibility = GONE
        }
    }
}
