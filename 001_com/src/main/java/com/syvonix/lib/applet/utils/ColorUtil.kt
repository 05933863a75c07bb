package com.syvonix.lib.applet.utils

import android.graphics.Color

/** Colour parsing in the applet formats: #RGB, #RRGGBB, #RRGGBBAA and rgb()/rgba(). */
object ColorUtil {
    /** #RRGGBB or #AARRGGBB (Android order); black when it cannot be parsed. */
    @JvmStatic
    fun parseColor(color: String?): Int = try {
        Color.parseColor(color)
    } catch (e: Exception) {
        Color.BLACK
    }

    /** #RGB, #RRGGBB, or rgb(r,g,b); [default] when it cannot be parsed. */
    @JvmStatic
    @JvmOverloads
    fun parseRGB(color: String?, default: Int = Color.BLACK): Int = parseRGBA(color, default) or 0xFF000000.toInt()

    /** #RGB, #RRGGBB, #RRGGBBAA (alpha last, CSS order), rgb() or rgba(); else [default]. */
    @JvmStatic
    @JvmOverloads
    fun parseRGBA(color: String?, default: Int = Color.BLACK): Int {
        val text = color?.trim()?.lowercase() ?: return default
        try {
            if (text.startsWith("rgb")) {
                val parts = text.substringAfter("(").substringBefore(")").split(",").map { it.trim() }
                val r = parts[0].toInt(); val g = parts[1].toInt(); val b = parts[2].toInt()
                val a = if (parts.size > 3) (parts[3].toFloat() * 255).toInt() else 255
                return Color.argb(a, r, g, b)
            }
            if (text.startsWith("#")) {
                val hex = text.substring(1)
                return when (hex.length) {
                    3 -> Color.rgb(hex[0].digitToInt(16) * 17, hex[1].digitToInt(16) * 17, hex[2].digitToInt(16) * 17)
                    6 -> (hex.toLong(16) or 0xFF000000).toInt()
                    8 -> {
                        val rgb = hex.substring(0, 6).toLong(16)
                        val a = hex.substring(6).toLong(16)
                        ((a shl 24) or rgb).toInt()
                    }
                    else -> default
                }
            }
        } catch (e: Exception) {
            return default
        }
        return parseColorOr(text, default)
    }

    private fun parseColorOr(text: String, default: Int) = try { Color.parseColor(text) } catch (e: Exception) { default }

    /** [foreground] drawn over the opaque [background]. */
    @JvmStatic
    fun composeColor(foreground: Int, background: Int): Int {
        val a = Color.alpha(foreground) / 255f
        fun mix(f: Int, b: Int) = (f * a + b * (1 - a)).toInt()
        return Color.rgb(
            mix(Color.red(foreground), Color.red(background)),
            mix(Color.green(foreground), Color.green(background)),
            mix(Color.blue(foreground), Color.blue(background))
        )
    }

    /** True for colours light enough to need dark text on them. */
    @JvmStatic
    fun isLightColor(color: Int): Boolean {
        val luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
        return luminance >= 192
    }
}
