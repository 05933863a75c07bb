/*
 * A RecyclerView that hands layout, drawing and background handling to a RoundCircleViewImpl built
 * from the view's XML attributes. Each constructor that takes an attribute set runs init once,
 * which creates the delegate and gives it any background recorded earlier. Until the delegate
 * exists, the background setters only store the drawable in nativeBgDrawable; after that they
 * forward it to the delegate.
 */
package com.galtaza.round_circle_layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

import com.symetor.fintech.app.productions.bjtga.R
import com.symetor.fintech.app.productions.bjtga.widget.roundshadowlayout.view.IRoundCircleView
import com.symetor.fintech.app.productions.bjtga.widget.roundshadowlayout.view.RoundCircleViewImpl

class RoundCircleRecyclerView : RecyclerView, IRoundCircleView {
    /**
     * Holds a background received before roundCircleViewImpl is created; init forwards it, and
     * later setters no longer write it.
     */
    private var nativeBgDrawable: Drawable? = null
    lateinit var roundCircleViewImpl: RoundCircleViewImpl

    constructor(context: Context) : this(context,null)
    constructor(context: Context,attributeSet: AttributeSet?):super(context,attributeSet) {
        init(this, context, attributeSet)
    }
    constructor(context: Context,attributeSet: AttributeSet?,defStyleAttr:Int):super(context,attributeSet,defStyleAttr) {
        init(this, context, attributeSet)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
            // The delegate gets the new bounds only after super has laid out the children.
            roundCircleViewImpl.onLayout(changed, l, t, r, b)
        }

        override fun dispatchDraw(canvas: Canvas) {
            // The delegate runs before and after super.dispatchDraw, so whatever it does to the
            // canvas brackets the child views.
            roundCircleViewImpl.beforeDispatchDraw(canvas);
            //dispatch the child views
            super.dispatchDraw(canvas);
            roundCircleViewImpl.afterDispatchDraw(canvas);
        }

        override fun onDraw(canvas: Canvas) {
            // The delegate's return value decides whether normal RecyclerView drawing happens;
            // false skips it.
            if(roundCircleViewImpl.onDraw(canvas)) {
            super.onDraw(canvas);
            }
        }

        private fun init(view: View, context: Context, attributeSet: AttributeSet?) {
        // indices into R.styleable.RoundCircleRecyclerView, in the order RoundCircleViewImpl reads them
        roundCircleViewImpl = RoundCircleViewImpl(view, context, attributeSet, R.styleable.RoundCircleRecyclerView,
            intArrayOf(3, 10, 11, 12, 0, 1, 4, 5, 2, 9, 6, 7, 8))
        // Non-null only if a background setter stored one before this point.
        if (nativeBgDrawable!=null){
            roundCircleViewImpl.setNativeDrawable(nativeBgDrawable!!)
        }
    }

    override fun setBackground(background: Drawable?) {
        // The lateinit check keeps calls made before init from reading an uninitialised property,
        // which would throw.
        if (!this::roundCircleViewImpl.isInitialized) {
            this.nativeBgDrawable=background;
        } else {
            roundCircleViewImpl.setBackground(background);
        }
    }

    override fun setBackgroundColor(color: Int) {
        if (!this::roundCircleViewImpl.isInitialized) {
            this.nativeBgDrawable=ColorDrawable(color);
        } else {
            roundCircleViewImpl.setBackground(ColorDrawable(color));
        }
    }

    override fun setBackgroundResource(resid: Int) {
        if (!this::roundCircleViewImpl.isInitialized) {
            this.nativeBgDrawable=context.resources.getDrawable(resid)
        } else {
            roundCircleViewImpl.setBackground(context.resources.getDrawable(resid));
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        if (!this::roundCircleViewImpl.isInitialized) {
            this.nativeBgDrawable=background;
        } else {
            roundCircleViewImpl.setBackground(background);
        }
    }
}
