/*
 * A Paint subclass that keeps separate fill and stroke state, in the manner of an HTML canvas
 * context. Each side has a color or shader, and the paint also holds a global alpha, a font style,
 * weight and family, and a text baseline. Setters only record state; the font setters also rebuild
 * the typeface. applyFill or applyStroke must be called before each draw to copy the chosen side's
 * state into the underlying Paint fields.
 */
package com.syvonix.lib.applet.canvas

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import com.syvonix.lib.applet.client.FinAppTrace
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class CanvasPaint : Paint() {
    private var fillShader: Shader? = null
    private var fillColor = Color.BLACK
    private var strokeShader: Shader? = null
    private var strokeColor = Color.BLACK
    /**
     * Global alpha from 0 to 255, shadowing Paint's own alpha; it reaches Paint only through the
     * apply methods.
     */
    private var alpha = 0xFF
    private var fontStyle = "normal"
    private var fontWeight = "normal"
    private var fontFamily = "sans-serif"
    private var typeface: Typeface = Typeface.DEFAULT
    private var textBaseline = "normal"

    companion object {}

    /**
     * Restores both Paint defaults and every canvas-specific field, so a reused paint carries no
     * state from an earlier drawing.
     */
    override fun reset() {
        super.reset()
        isAntiAlias = true
        strokeWidth = 1.4F
        fillShader = null
        fillColor = Color.BLACK
        alpha = 0XFF
        strokeShader = null
        strokeColor = Color.BLACK
        fontStyle = "normal"
        fontWeight = "normal"
        fontFamily = "sans-serif"
        typeface = Typeface.DEFAULT
        textBaseline = "normal"
    }

    /**
     * Extra state is copied only when src is also a CanvasPaint; a plain Paint copies just the
     * base fields.
     */
    override fun set(src: Paint?) {
        super.set(src)
        if (src is CanvasPaint) {
            fillShader = src.fillShader
            fillColor = src.fillColor
            strokeShader = src.strokeShader
            strokeColor = src.strokeColor
            alpha = src.alpha
            fontStyle = src.fontStyle
            fontWeight = src.fontWeight
            fontFamily = src.fontFamily
            typeface = src.typeface
            textBaseline = src.textBaseline
        }
    }

    init {
        isAntiAlias = true
        strokeWidth = 1.4F
    }

    /**
     * Only exact "bold" and "italic" count, so weights such as "700" give a non-bold face. Unknown
     * families fall back to sans-serif.
     */
    private fun buildTypeface(): Typeface {
        val isBold = { fontWeight == "bold" }
        val baseTypeface = when (fontFamily) {
            "serif" -> Typeface.SERIF
            "monospace" -> Typeface.MONOSPACE
            else -> {
                Typeface.SANS_SERIF
            }
        }
        return if (fontStyle == "italic") {
            if (isBold()) {
                Typeface.create(baseTypeface, Typeface.BOLD_ITALIC)
            } else {
                Typeface.create(baseTypeface, Typeface.ITALIC)
            }
        } else {
            if (isBold()) {
                Typeface.create(baseTypeface, Typeface.BOLD)
            } else {
                Typeface.create(baseTypeface, Typeface.NORMAL)
            }
        }
    }

    fun setFillShader(style: Shader) {
        this.fillShader = style
    }

    fun setGlobalAlpha(globalAlpha: Int) {
        this.alpha = globalAlpha
    }

    /**
     * Clearing the shader lets the solid color take effect again in applyFill.
     */
    fun setFillColor(color: Int) {
        this.fillShader = null
        fillColor = color
    }

    fun setFontStyle(style: String) {
        fontStyle = style
        typeface = buildTypeface()
    }

    fun setFontWeight(weight: String) {
        fontWeight = weight
        typeface = buildTypeface()
    }

    fun setFontFamily(family: String) {
        fontFamily = family
        typeface = buildTypeface()
    }

    fun setStrokeShader(style: Shader) {
        this.strokeShader = style
    }

    fun setStrokeColor(color: Int) {
        this.strokeShader = null
        strokeColor = color
    }

    fun setTextBaseline(baseline: String) {
        textBaseline = baseline
    }

    fun applyFillAndStroke(): CanvasPaint {
        style = Style.FILL_AND_STROKE
        shader = null
        setAlpha(alpha)
        return this
    }

    /**
     * Shader strokes use the global alpha directly, while solid strokes multiply it with the
     * color's own alpha through scaleAlpha. setAlpha runs after color is assigned because
     * assigning color also overwrites Paint's alpha.
     */
    fun applyStroke(): CanvasPaint {
        style = Style.STROKE
        color = strokeColor
        shader = strokeShader
        setTypeface(typeface)
        setAlpha(if (strokeShader != null) {
            alpha
        } else {
            scaleAlpha(strokeColor)
        })

        return this
    }

    fun applyFill(): CanvasPaint {
        style = Style.FILL
        color = fillColor
        shader = fillShader
        setTypeface(typeface)
        setAlpha(if (fillShader != null) {
            alpha
        } else {
            scaleAlpha(fillColor)
        })
        return this
    }

    /**
     * Converts a y given for the configured baseline into the alphabetic baseline that drawText
     * expects; ascent is negative. With ascent -20, descent 5 and f 100, "top" gives 120, "middle"
     * gives 107.5 and "bottom" gives 95.
     */
    fun getTextBaselineY(f: Float): Float {
        FinAppTrace.d("MyPaint", "getTextBaselineYOf(leading=${fontMetrics.leading}, top=${fontMetrics.top}, ascent=${fontMetrics.ascent}, descent=${fontMetrics.descent}, bottom=${fontMetrics.bottom}) ")
        return when (textBaseline) {
            "bottom", "ideographic" -> f - fontMetrics.descent
            "middle" -> f - (fontMetrics.ascent + fontMetrics.descent) / 2
            "top", "hanging" -> f - fontMetrics.ascent
            //alphabetic
            else -> f
        }
    }


    /**
     * Scales a color's alpha by the global alpha and clamps the result to 0–255. A global alpha of
     * 128 with a color alpha of 200 gives 0.502 × 200 ≈ 100.
     */
    private fun scaleAlpha(i: Int): Int {
        val factor = alpha / 255.0f
        return min(0xFF, max(0, (factor * Color.alpha(i)).roundToInt()))
    }


}
