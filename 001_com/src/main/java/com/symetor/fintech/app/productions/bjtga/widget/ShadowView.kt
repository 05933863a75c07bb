/*
 * A FrameLayout container that paints a filled card with a drop shadow behind its children. XML
 * attributes supply the shape, corner radius, colours, per-side insets, offset and blur radius,
 * falling back to companion defaults given in dp or as colour resources. initView reads these once
 * at construction and pads the view by the blur radius. Each draw pass, dispatchDraw paints the
 * card first and then lets FrameLayout draw the children on top.
 */
package com.symetor.fintech.app.productions.bjtga.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.symetor.fintech.app.productions.bjtga.R
import kotlin.jvm.JvmOverloads

class ShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var shadowShape = DEFAULT_VALUE_SHADOW_SHAPE
    private var shadowRound = DEFAULT_VALUE_SHADOW_ROUND
    private var shadowColor = DEFAULT_VALUE_SHADOW_COLOR
    private var shadowCardColor = DEFAULT_VALUE_SHADOW_CARD_COLOR

    private var shadowTopHeight = DEFAULT_VALUE_SHADOW_TOP_HEIGHT
    private var shadowRightHeight = DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT
    private var shadowLeftHeight = DEFAULT_VALUE_SHADOW_LEFT_HEIGHT
    private var shadowBottomHeight = DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT
    private var shadowOffsetX = DEFAULT_VALUE_SHADOW_OFFSET_X
    private var shadowOffsetY = DEFAULT_VALUE_SHADOW_OFFSET_Y
    private var shadowRadius = DEFAULT_VALUE_SHADOW_RADIUS

    init {
        initView(context, attrs)
        // Paint.setShadowLayer on shapes such as rectangles and circles is not drawn by
        // hardware-accelerated canvases on older Android versions, so the view is forced onto a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShadowView)
        shadowShape = array.getInteger(R.styleable.ShadowView_shadow_shape, 0)
        shadowRound = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_round, 0)
        // The default is a colour resource id, so it is resolved through ContextCompat to an ARGB
        // value.
        shadowColor = array.getColor(R.styleable.ShadowView_shadow_color, ContextCompat.getColor(context, DEFAULT_VALUE_SHADOW_COLOR))
        shadowCardColor = array.getColor(R.styleable.ShadowView_shadow_card_color, ContextCompat.getColor(context, DEFAULT_VALUE_SHADOW_CARD_COLOR))
        // Side defaults are in dp and converted with dp2px; at density 2.0, 40 dp gives 80 px.
        shadowTopHeight = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_top_height, dp2px(context, DEFAULT_VALUE_SHADOW_TOP_HEIGHT.toFloat()))
        shadowRightHeight = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_right_height, dp2px(context, DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT.toFloat()))
        shadowLeftHeight = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_left_height, dp2px(context, DEFAULT_VALUE_SHADOW_LEFT_HEIGHT.toFloat()))
        shadowBottomHeight = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_bottom_height, dp2px(context, DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT.toFloat()))
        shadowOffsetX = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_offset_x, dp2px(context, DEFAULT_VALUE_SHADOW_OFFSET_X.toFloat()))
        shadowOffsetY = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_offset_y, dp2px(context, DEFAULT_VALUE_SHADOW_OFFSET_Y.toFloat()))
        shadowRadius = array.getDimensionPixelSize(R.styleable.ShadowView_shadow_radius, dp2px(context, DEFAULT_VALUE_SHADOW_RADIUS.toFloat()))

        array.recycle()
        // Padding every side by the blur radius keeps children inside the shadowed card; it
        // replaces any padding set in XML.
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * ViewGroups skip onDraw by default, so the card is drawn here, before super.dispatchDraw
     * paints the children over it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val paint = Paint()
        paint.color = shadowCardColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        val left: Float
        val top: Float
        val right: Float
        val bottom: Float

        left = shadowLeftHeight.toFloat()
        top = shadowTopHeight.toFloat()
        // Right and bottom are inset from the current width and height, so the card follows the
        // view's size on every draw.
        right = (width - shadowRightHeight).toFloat()
        bottom = (height - shadowBottomHeight).toFloat()
        paint.setShadowLayer(shadowRadius.toFloat(), shadowOffsetX.toFloat(), shadowOffsetY.toFloat(), shadowColor)
        // Shape 0 draws a rounded rectangle; any other value draws a circle.
        if (shadowShape == 0) {
            val rectF = RectF(left, top, right, bottom)
            canvas.drawRoundRect(rectF, shadowRound.toFloat(), shadowRound.toFloat(), paint)
        } else {
            // The circle uses only measuredHeight for its centre and size; with height 200 px and
            // shadowRadius 40 px it is centred at (100, 100) with radius 60.
            val radius = measuredHeight.toFloat() / 2 - shadowRadius
            canvas.drawCircle(measuredHeight.toFloat() / 2, measuredHeight.toFloat() / 2, radius, paint)
        }

        paint.utilReset()

        super.dispatchDraw(canvas)

        canvas.save()
    }


    /**
     * Color precedence: an explicit color wins, else colorString is parsed, else "#FFFFFF" is
     * used.
     */
    @JvmOverloads
    internal fun Paint.utilReset(colorString: String? = null, @ColorInt color: Int? = null) {
        reset()
        this.color = color ?: Color.parseColor(colorString ?: "#FFFFFF")
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = 0f
    }

    companion object {

        /******************************************Default Value*****************************************************/
        private val DEFAULT_VALUE_SHADOW_SHAPE = 0
        private var DEFAULT_VALUE_SHADOW_COLOR = R.color.shadow_default_color
        private var DEFAULT_VALUE_SHADOW_CARD_COLOR = R.color.shadow_card_default_color
        private val DEFAULT_VALUE_SHADOW_ROUND = 0
        private val DEFAULT_VALUE_SHADOW_TOP_HEIGHT = 40
        private val DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT = 40
        private val DEFAULT_VALUE_SHADOW_LEFT_HEIGHT = 40
        private val DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = 40
        private val DEFAULT_VALUE_SHADOW_OFFSET_X = 0
        private val DEFAULT_VALUE_SHADOW_OFFSET_Y = 0
        private val DEFAULT_VALUE_SHADOW_RADIUS = 40

        fun dp2px(context: Context, dipValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds to the nearest pixel: 40 dp at density 1.5 gives
            // 60.5, which becomes 60.
            return (dipValue * scale + 0.5f).toInt()
        }

    }
}
