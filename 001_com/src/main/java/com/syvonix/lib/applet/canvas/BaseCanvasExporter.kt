package com.syvonix.lib.applet.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.view.View
import com.syvonix.lib.applet.canvas.path.ArcPath
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.page.view.graphics.canvas.action.DrawAction
import com.syvonix.lib.applet.page.view.graphics.canvas.action.MethodHandler
import com.syvonix.lib.applet.page.view.graphics.canvas.action.MethodResult
import com.syvonix.lib.applet.page.widget.canvas.CanvasContext
import com.syvonix.lib.applet.page.widget.canvas.OffScreenCanvas
import com.syvonix.lib.applet.utils.AsyncTask
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * Records the drawing actions a page sends for one canvas ({method, data} objects, coordinates in
 * dp) and draws them with android.graphics onto the canvas of the owner: an on-screen canvas view
 * (redrawn through invalidateCanvas) or an offscreen canvas (redrawn through syncToDisplay). It
 * also measures text, reads and writes pixels and exports the drawing to a PNG/JPEG file.
 */
open class BaseCanvasExporter(private val owner: OffScreenCanvas) : CanvasContext {

    /** Pixels read or written by getImageData/putImageData: RGBA bytes, row by row. */
    class ImageData(val data: ByteArray, val width: Int, val height: Int)

    private val recorded = ArrayList<DrawAction>()
    private val handlers = HashMap<String, MethodHandler>()
    private val measurePaint = CanvasPaint().apply { reset(); textSize = DEFAULT_FONT_SIZE }
    private var width = 0
    private var height = 0
    private var baseSaveCount = 1
    private val baseMatrix = Matrix()

    /** The canvas the actions were last drawn on. */
    var canvas: Canvas? = null
        private set

    val context: Context
        get() = when (val o = owner) {
            is ICanvas -> o.context
            is View -> o.context
            else -> throw IllegalStateException("Canvas without context: $o")
        }

    override val canvasId: String
        get() = when (val o = owner) {
            is ICanvas -> o.canvasId
            is com.syvonix.lib.applet.page.view.graphics.OffScreenCanvas -> o.getCanvasId()
            else -> "default"
        }

    /**
     * Pixels per canvas unit: a canvas view counts in dp; an offscreen canvas is as many pixels
     * wide as the page asked for, so one unit is one pixel.
     */
    private val density: Float
        get() = if (owner is ICanvas) 1f else context.resources.displayMetrics.density

    init {
        registerHandlers()
    }

    /** A new bitmap with what the canvas shows now. */
    fun drawingBitmap(): Bitmap = when (val o = owner) {
        is ICanvas -> o.bitmap
        is com.syvonix.lib.applet.page.view.graphics.OffScreenCanvas -> o.getBitmap()
        else -> throw IllegalStateException("Canvas without bitmap: $o")
    }

    fun resize(w: Int, h: Int) {
        width = w
        height = h
    }

    /**
     * Records the actions; without [reserve] everything drawn before is dropped first, as the page's
     * draw(false) clears the canvas. The owner is then redrawn.
     */
    @Synchronized
    fun drawActions(actions: JSONArray, reserve: Boolean) {
        if (!reserve) {
            recorded.clear()
        }
        for (i in 0 until actions.length()) {
            val action = actions.optJSONObject(i) ?: continue
            record(action)?.let {
                it.prepare()
                recorded.add(it)
            }
        }
        refreshOwner()
    }

    /** Draws all recorded actions on [target] (scaled so one unit is one dp). */
    @Synchronized
    fun drawCanvas(target: Canvas) {
        canvas = target
        val paint = CanvasPaint().apply { reset(); textSize = DEFAULT_FONT_SIZE }
        val saved = LinkedList<CanvasPaint>()
        @Suppress("DEPRECATION")
        target.getMatrix(baseMatrix)
        val count = target.save()
        baseSaveCount = count + 1
        if (width > 0 && height > 0) {
            target.clipRect(0, 0, width, height)
        }
        target.scale(density, density)
        for (action in recorded) {
            when (action) {
                is SaveAction -> saved.push(CanvasPaint().also { it.set(paint) })
                is RestoreAction -> saved.poll()?.let { paint.set(it) }
            }
            action.beforeDraw(paint)
            action.draw(target, paint)
            action.afterDraw(paint)
        }
        target.restoreToCount(count)
    }

    /** Binds the canvas of an offscreen canvas and draws the recorded actions into it. */
    fun bindCanvas(target: Canvas) {
        drawCanvas(target)
    }

    fun measureText(text: String): Float? = measurePaint.measureText(text)

    /** Reads the pixels of a rectangle given in bitmap pixels. */
    fun readImageData(x: Int, y: Int, w: Int, h: Int): ImageData {
        val bitmap = drawingBitmap()
        val pixels = IntArray(w * h)
        val bytes = ByteArray(w * h * 4)
        // Pixels outside the bitmap stay transparent black.
        val left = x.coerceAtLeast(0)
        val top = y.coerceAtLeast(0)
        val right = (x + w).coerceAtMost(bitmap.width)
        val bottom = (y + h).coerceAtMost(bitmap.height)
        if (right > left && bottom > top) {
            bitmap.getPixels(pixels, (top - y) * w + (left - x), w, left, top, right - left, bottom - top)
        }
        bitmap.recycle()
        for (i in pixels.indices) {
            val c = pixels[i]
            bytes[i * 4] = Color.red(c).toByte()
            bytes[i * 4 + 1] = Color.green(c).toByte()
            bytes[i * 4 + 2] = Color.blue(c).toByte()
            bytes[i * 4 + 3] = Color.alpha(c).toByte()
        }
        return ImageData(bytes, w, h)
    }

    /**
     * Draws RGBA pixels at (x, y) (dp); only the dirty rectangle (in image pixels) is drawn. One
     * image pixel covers one screen pixel.
     */
    @Synchronized
    fun putImageData(
        data: ByteArray, w: Int, h: Int, x: Float, y: Float,
        dirtyX: Int, dirtyY: Int, dirtyWidth: Int, dirtyHeight: Int
    ) {
        val pixels = IntArray(w * h)
        for (i in pixels.indices) {
            if (i * 4 + 3 >= data.size) break
            pixels[i] = Color.argb(
                data[i * 4 + 3].toInt() and 0xFF, data[i * 4].toInt() and 0xFF,
                data[i * 4 + 1].toInt() and 0xFF, data[i * 4 + 2].toInt() and 0xFF
            )
        }
        val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        val d = density
        val src = Rect(dirtyX, dirtyY, dirtyX + dirtyWidth, dirtyY + dirtyHeight)
        val dst = RectF(x + dirtyX / d, y + dirtyY / d, x + (dirtyX + dirtyWidth) / d, y + (dirtyY + dirtyHeight) / d)
        recorded.add(DrawActionAdapter { canvas, _ -> canvas.drawBitmap(bitmap, src, dst, null) })
        refreshOwner()
    }

    /**
     * canvasToTempFilePath: (x, y, width, height) in dp; destWidth/destHeight in pixels, -1 for the
     * size of the cut-out.
     */
    fun exportTo(
        dir: File, x: Float, y: Float, width: Float, height: Float,
        destWidth: Int, destHeight: Int, fileType: String, quality: Float,
        onSuccess: (File) -> Unit, onFail: (Throwable) -> Unit
    ) {
        exportToFile(dir, x, y, width, height, destWidth, destHeight, fileType, quality, onSuccess, onFail)
    }

    /** Cuts the rectangle out of the drawing, scales it and writes it as a file in [tempDir]. */
    open fun exportToFile(
        tempDir: File,
        sx: Float,
        sy: Float,
        sw: Float,
        sh: Float,
        dWidth: Int,
        width: Int,
        fileType: String,
        quality: Float,
        onSuccess: (File) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        try {
            val d = density
            val bitmap = drawingBitmap()
            val x = (sx * d).roundToInt().coerceIn(0, bitmap.width - 1)
            val y = (sy * d).roundToInt().coerceIn(0, bitmap.height - 1)
            val w = (sw * d).roundToInt().coerceAtLeast(1)
            val h = (sh * d).roundToInt().coerceAtLeast(1)
            val targetWidth = if (dWidth > 0) dWidth else minOf(w, bitmap.width - x)
            val targetHeight = if (width > 0) width else minOf(h, bitmap.height - y)
            val isPng = PngFormatCheck(fileType)
            val extension = if (isPng()) "png" else "jpg"
            val q = (quality.coerceIn(0f, 1f) * 100).roundToInt()
            val task = CropScaleToFile(bitmap, x, y, w, h, targetWidth, targetHeight, tempDir, extension, isPng, q)
            AsyncTask.create(task)
                .onSuccess(FileCallbackAdapter(onSuccess))
                .onError(ErrorCallbackAdapter(onFail))
                .execute()
        } catch (e: Throwable) {
            ErrorCallbackAdapter(onFail).invoke(e)
        }
    }

    private fun refreshOwner() {
        when (val o = owner) {
            is com.syvonix.lib.applet.page.view.graphics.OffScreenCanvas -> o.invalidateCanvas()
            is ICanvas -> o.syncToDisplay()
        }
    }

    private fun record(action: JSONObject): DrawAction? {
        val method = action.optString("method")
        val data = action.optJSONArray("data") ?: JSONArray()
        val handler = handlers[method]
        if (handler == null) {
            FinAppTrace.d(TAG, "unsupported canvas action $method")
            return null
        }
        return try {
            handler.handle(method, data).action
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "bad canvas action $action: ${e.message}")
            null
        }
    }

    private fun on(method: String, make: (JSONArray) -> DrawAction?) {
        handlers[method] = MethodHandlerAdapter { _, data -> MethodResult(make(data)) }
    }

    private fun draw(block: (Canvas, CanvasPaint) -> Unit): DrawAction = DrawActionAdapter(block)

    private fun registerHandlers() {
        on("save") { SaveAction() }
        on("restore") { RestoreAction() }
        on("translate") { d -> draw { c, _ -> c.translate(f(d, 0), f(d, 1)) } }
        on("rotate") { d ->
            val degrees = Math.toDegrees(d.optDouble(0, 0.0)).toFloat()
            draw { c, _ -> c.rotate(degrees) }
        }
        on("scale") { d -> draw { c, _ -> c.scale(f(d, 0, 1f), f(d, 1, 1f)) } }
        on("transform") { d ->
            val m = matrixOf(d)
            draw { c, _ -> c.concat(m) }
        }
        on("setTransform") { d ->
            val m = matrixOf(d)
            draw { c, _ ->
                // Back to the matrix the drawing started with (in canvas units), then the new
                // transform.
                val base = Matrix(baseMatrix)
                base.preScale(density, density)
                base.preConcat(m)
                c.setMatrix(base)
            }
        }
        on("setFillStyle") { d ->
            val style = parseStyle(d)
            draw { _, p -> if (style is Int) p.setFillColor(style) else if (style is Shader) p.setFillShader(style) }
        }
        on("setStrokeStyle") { d ->
            val style = parseStyle(d)
            draw { _, p -> if (style is Int) p.setStrokeColor(style) else if (style is Shader) p.setStrokeShader(style) }
        }
        on("setLineWidth") { d -> draw { _, p -> p.strokeWidth = f(d, 0, 1f) } }
        on("setLineCap") { d ->
            val cap = when (d.optString(0)) {
                "round" -> Paint.Cap.ROUND
                "square" -> Paint.Cap.SQUARE
                else -> Paint.Cap.BUTT
            }
            draw { _, p -> p.strokeCap = cap }
        }
        on("setLineJoin") { d ->
            val join = when (d.optString(0)) {
                "round" -> Paint.Join.ROUND
                "bevel" -> Paint.Join.BEVEL
                else -> Paint.Join.MITER
            }
            draw { _, p -> p.strokeJoin = join }
        }
        on("setMiterLimit") { d -> draw { _, p -> p.strokeMiter = f(d, 0, 10f) } }
        on("setLineDash") { d ->
            val pattern = d.optJSONArray(0)
            val intervals = if (pattern != null && pattern.length() > 0) {
                // An odd list is repeated, as on the web.
                val n = if (pattern.length() % 2 == 0) pattern.length() else pattern.length() * 2
                FloatArray(n) { pattern.optDouble(it % pattern.length(), 0.0).toFloat() }
            } else null
            val phase = f(d, 1)
            draw { _, p -> p.pathEffect = intervals?.let { DashPathEffect(it, phase) } }
        }
        on("setGlobalAlpha") { d ->
            val value = d.optDouble(0, 1.0)
            val alpha = (if (value <= 1.0) value * 255 else value).roundToInt().coerceIn(0, 255)
            draw { _, p -> p.setGlobalAlpha(alpha) }
        }
        on("setShadow") { d ->
            val color = colorOf(d.optJSONArray(3)) ?: Color.TRANSPARENT
            val dx = f(d, 0)
            val dy = f(d, 1)
            val blur = f(d, 2)
            draw { _, p ->
                if (blur <= 0f && dx == 0f && dy == 0f) p.clearShadowLayer()
                else p.setShadowLayer(blur.coerceAtLeast(0.01f), dx, dy, color)
            }
        }
        on("setFontSize") { d ->
            val size = f(d, 0, DEFAULT_FONT_SIZE)
            measurePaint.textSize = size
            draw { _, p -> p.textSize = size }
        }
        on("font") { d -> fontAction(d.optString(0)) }
        on("setFont") { d -> fontAction(d.optString(0)) }
        on("setTextAlign") { d ->
            val align = when (d.optString(0)) {
                "center" -> Paint.Align.CENTER
                "right", "end" -> Paint.Align.RIGHT
                else -> Paint.Align.LEFT
            }
            draw { _, p -> p.textAlign = align }
        }
        on("setTextBaseline") { d ->
            val baseline = d.optString(0, "normal")
            draw { _, p -> p.setTextBaseline(baseline) }
        }
        on("fillRect") { d -> rectAction(d) { c, p, r -> c.drawRect(r, p.applyFill()) } }
        on("strokeRect") { d -> rectAction(d) { c, p, r -> c.drawRect(r, p.applyStroke()) } }
        on("clearRect") { d -> rectAction(d) { c, _, r -> c.drawRect(r, CLEAR_PAINT) } }
        on("fillText") { d -> textAction(d, true) }
        on("strokeText") { d -> textAction(d, false) }
        on("fillPath") { d ->
            val path = buildPath(d)
            draw { c, p -> c.drawPath(path, p.applyFill()) }
        }
        on("strokePath") { d ->
            val path = buildPath(d)
            draw { c, p -> c.drawPath(path, p.applyStroke()) }
        }
        on("clipPath") { d ->
            val path = buildPath(d)
            draw { c, _ -> c.clipPath(path) }
        }
        on("clip") { d ->
            val path = buildPath(d)
            draw { c, _ -> c.clipPath(path) }
        }
        on("drawImage") { d ->
            val bitmap = loadBitmap(d.optString(0)) ?: return@on null
            val src: Rect?
            val dst: RectF
            if (d.length() >= 9) {
                src = Rect(
                    f(d, 1).roundToInt(), f(d, 2).roundToInt(),
                    (f(d, 1) + f(d, 3)).roundToInt(), (f(d, 2) + f(d, 4)).roundToInt()
                )
                dst = RectF(f(d, 5), f(d, 6), f(d, 5) + f(d, 7), f(d, 6) + f(d, 8))
            } else {
                src = null
                val w = if (d.length() > 3) f(d, 3) else bitmap.width / density
                val h = if (d.length() > 4) f(d, 4) else bitmap.height / density
                dst = RectF(f(d, 1), f(d, 2), f(d, 1) + w, f(d, 2) + h)
            }
            draw { c, p -> c.drawBitmap(bitmap, src, dst, p.applyFill()) }
        }
    }

    private fun fontAction(font: String): DrawAction {
        // CSS shorthand such as "italic bold 20px sans-serif".
        var style = "normal"
        var weight = "normal"
        var size = measurePaint.textSize
        val family = StringBuilder()
        for (token in font.trim().split(Regex("\\s+"))) {
            when {
                token == "italic" || token == "oblique" -> style = "italic"
                token == "bold" || token == "bolder" -> weight = "bold"
                token.matches(Regex("[5-9]00")) -> weight = "bold"
                token.endsWith("px") -> size = token.removeSuffix("px").toFloatOrNull() ?: size
                token == "normal" || token.isEmpty() -> Unit
                else -> family.append(if (family.isEmpty()) "" else " ").append(token)
            }
        }
        val familyName = family.toString().trim('"', '\'').ifEmpty { "sans-serif" }
        measurePaint.textSize = size
        measurePaint.typeface = Typeface.create(familyName, if (weight == "bold") Typeface.BOLD else Typeface.NORMAL)
        return draw { _, p ->
            p.textSize = size
            p.setFontStyle(style)
            p.setFontWeight(weight)
            p.setFontFamily(familyName)
        }
    }

    private fun rectAction(d: JSONArray, block: (Canvas, CanvasPaint, RectF) -> Unit): DrawAction {
        val rect = RectF(f(d, 0), f(d, 1), f(d, 0) + f(d, 2), f(d, 1) + f(d, 3))
        return draw { c, p -> block(c, p, rect) }
    }

    private fun textAction(d: JSONArray, fill: Boolean): DrawAction {
        val text = d.optString(0)
        val x = f(d, 1)
        val y = f(d, 2)
        val maxWidth = if (d.length() > 3) f(d, 3) else 0f
        return draw { c, p ->
            val paint = if (fill) p.applyFill() else p.applyStroke()
            val textWidth = paint.measureText(text)
            val baselineY = paint.getTextBaselineY(y)
            if (maxWidth > 0f && textWidth > maxWidth) {
                // Squeezed horizontally to fit, as on the web.
                c.save()
                c.translate(x, baselineY)
                c.scale(maxWidth / textWidth, 1f)
                c.drawText(text, 0f, 0f, paint)
                c.restore()
            } else {
                c.drawText(text, x, baselineY, paint)
            }
        }
    }

    /** A path from the sub-actions of fillPath/strokePath/clipPath. */
    private fun buildPath(actions: JSONArray): ArcPath {
        val path = ArcPath()
        for (i in 0 until actions.length()) {
            val step = actions.optJSONObject(i) ?: continue
            val d = step.optJSONArray("data") ?: JSONArray()
            when (step.optString("method")) {
                "moveTo" -> path.moveTo(f(d, 0), f(d, 1))
                "lineTo" -> path.lineTo(f(d, 0), f(d, 1))
                "closePath" -> path.close()
                "rect" -> path.addRectCyclic(RectF(f(d, 0), f(d, 1), f(d, 0) + f(d, 2), f(d, 1) + f(d, 3)))
                "quadraticCurveTo" -> path.quadTo(f(d, 0), f(d, 1), f(d, 2), f(d, 3))
                "bezierCurveTo" -> path.cubicTo(f(d, 0), f(d, 1), f(d, 2), f(d, 3), f(d, 4), f(d, 5))
                "arcTo" -> path.addRoundCorner(f(d, 0), f(d, 1), f(d, 2), f(d, 3), f(d, 4))
                "arc" -> {
                    val cx = f(d, 0)
                    val cy = f(d, 1)
                    val r = f(d, 2)
                    val start = Math.toDegrees(d.optDouble(3, 0.0)).toFloat()
                    val end = Math.toDegrees(d.optDouble(4, 0.0)).toFloat()
                    val counterClockwise = d.optBoolean(5, false)
                    var sweep = end - start
                    if (counterClockwise) {
                        if (sweep > 0) sweep -= 360f
                        if (sweep < -360f) sweep = -360f
                    } else {
                        if (sweep < 0) sweep += 360f
                        if (sweep > 360f) sweep = 360f
                    }
                    val oval = RectF(cx - r, cy - r, cx + r, cy + r)
                    if (sweep >= 360f || sweep <= -360f) {
                        path.addOval(oval, if (counterClockwise) android.graphics.Path.Direction.CCW else android.graphics.Path.Direction.CW)
                    } else {
                        path.arcTo(oval, start, sweep, false)
                    }
                }
            }
        }
        return path
    }

    /** ["normal", [r,g,b,a]], ["linear", [x0,y0,x1,y1], stops], ["radial", [x,y,r], stops], ["pattern", path, repeat]. */
    private fun parseStyle(d: JSONArray): Any? {
        return when (d.optString(0)) {
            "normal" -> colorOf(d.optJSONArray(1))
            "linear" -> {
                val p = d.optJSONArray(1) ?: return null
                val (colors, positions) = stopsOf(d.optJSONArray(2)) ?: return null
                LinearGradient(f(p, 0), f(p, 1), f(p, 2), f(p, 3), colors, positions, Shader.TileMode.CLAMP)
            }
            "radial" -> {
                val p = d.optJSONArray(1) ?: return null
                val (colors, positions) = stopsOf(d.optJSONArray(2)) ?: return null
                RadialGradient(f(p, 0), f(p, 1), f(p, 2).coerceAtLeast(0.01f), colors, positions, Shader.TileMode.CLAMP)
            }
            "pattern" -> {
                val bitmap = loadBitmap(d.optString(1)) ?: return null
                val repeat = d.optString(2, "repeat")
                val tx = if (repeat == "repeat" || repeat == "repeat-x") Shader.TileMode.REPEAT else Shader.TileMode.CLAMP
                val ty = if (repeat == "repeat" || repeat == "repeat-y") Shader.TileMode.REPEAT else Shader.TileMode.CLAMP
                BitmapShader(bitmap, tx, ty).apply {
                    // The bitmap is drawn in pixels while the canvas counts in dp.
                    setLocalMatrix(Matrix().apply { setScale(1 / density, 1 / density) })
                }
            }
            else -> null
        }
    }

    private fun stopsOf(stops: JSONArray?): Pair<IntArray, FloatArray>? {
        if (stops == null || stops.length() < 2) return null
        val colors = IntArray(stops.length())
        val positions = FloatArray(stops.length())
        for (i in 0 until stops.length()) {
            val stop = stops.optJSONArray(i) ?: return null
            positions[i] = stop.optDouble(0, 0.0).toFloat()
            colors[i] = colorOf(stop.optJSONArray(1)) ?: Color.TRANSPARENT
        }
        return colors to positions
    }

    private fun colorOf(rgba: JSONArray?): Int? {
        rgba ?: return null
        return Color.argb(
            rgba.optInt(3, 255).coerceIn(0, 255), rgba.optInt(0).coerceIn(0, 255),
            rgba.optInt(1).coerceIn(0, 255), rgba.optInt(2).coerceIn(0, 255)
        )
    }

    private fun matrixOf(d: JSONArray): Matrix = Matrix().apply {
        // Canvas transform(a, b, c, d, e, f).
        setValues(floatArrayOf(f(d, 0, 1f), f(d, 2), f(d, 4), f(d, 1), f(d, 3, 1f), f(d, 5), 0f, 0f, 1f))
    }

    private fun loadBitmap(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        // Applet paths (finfile:// or inside the applet package) are resolved by the applet's
        // config; an absolute path or file:// URL is read as it is.
        val activity = context as? FinAppHomeActivity
        val file = when {
            path.startsWith("file://") -> path.removePrefix("file://")
            path.startsWith("/") && File(path).isFile -> path
            activity != null -> activity.mAppConfig.getLocalFileAbsolutePath(activity, path) ?: return null
            else -> path
        }
        return try {
            BitmapFactory.decodeFile(file)
        } catch (e: Exception) {
            null
        }
    }

    private fun f(d: JSONArray, index: Int, default: Float = 0f): Float {
        val value = d.optDouble(index)
        return if (value.isNaN()) default else value.toFloat()
    }

    private inner class SaveAction : DrawAction {
        override fun draw(canvas: Canvas, paint: CanvasPaint) {
            canvas.save()
        }

        override fun prepare() {}

        override fun beforeDraw(paint: CanvasPaint) {}

        override fun afterDraw(paint: CanvasPaint) {}
    }

    private inner class RestoreAction : DrawAction {
        override fun draw(canvas: Canvas, paint: CanvasPaint) {
            // A restore without a matching save is ignored.
            if (canvas.saveCount > baseSaveCount) canvas.restore()
        }

        override fun prepare() {}

        override fun beforeDraw(paint: CanvasPaint) {}

        override fun afterDraw(paint: CanvasPaint) {}
    }

    companion object {
        private const val TAG = "BaseCanvasExporter"
        private const val DEFAULT_FONT_SIZE = 10f
        private val CLEAR_PAINT = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    }
}
