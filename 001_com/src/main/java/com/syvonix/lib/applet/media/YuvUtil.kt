/*
 * Loads the native library fin-yuvutil when the object is first used and exposes its I420 routines
 * as JNI functions. These convert, scale, mirror, crop, rotate and read NV12 into arrays the
 * caller allocates. convertNv21ToRgba runs in Kotlin instead. It visits every pixel, reads its
 * luma and the chroma pair shared by its 2x2 block, and writes four RGBA bytes with full alpha.
 */
package com.syvonix.lib.applet.media

object YuvUtil {
    /**
     * Runs once, on first access to the object; if the library cannot be loaded, that access
     * throws UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("fin-yuvutil")
    }

    external fun yuvI420ToNV21(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        nv21Dst: ByteArray?
    )

    external fun yuvScaleI420(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?,
        dstWidth: Int,
        dstHeight: Int,
        mode: Int
    )

    external fun yuvMirrorI420LeftRight(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?
    )

    external fun yuvCropI420(
        i420Src: ByteArray?, // 原始数据
        width: Int,  // 原始数据宽
        height: Int,  // 原始数据高
        i420Dst: ByteArray?, // 裁剪后的数据
        dstWidth: Int,   // 裁剪后数据的宽
        dstHeight: Int, // 裁减后数据的高
        left: Int,   // 截取画面的左边界
        top: Int // 截取画面的上边界
    )

    external fun yuvNV12ToI420(
        nv12Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?
    )

    external fun yuvRotateI420(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?,
        degree: Int
    )

    fun convertNv21ToRgba(
        inputNv21: ByteArray, outputRGBA: ByteArray,
        width: Int, height: Int
    ) {
        // NV21 stores a full-size luma plane and interleaved chroma at half width and half height,
        // 1.5 bytes per pixel. For 4x2 this is 4*2/2*3 = 12; width*height is halved before
        // multiplying, so the integer result is exact only when width*height is even.
        if (inputNv21.size != width * height / 2 * 3) {
            throw IllegalArgumentException("Invalid inputNv21.size and width, height")
        }
        // RGBA uses four bytes per pixel, so 4x2 needs 32.
        if (outputRGBA.size != width * height * 4) {
            throw IllegalArgumentException("Invalid outputRGBA.size and width, height")
        }
        var outY: Int
        var outULeft: Int
        var outURight: Int
        var outData: Int
        var y = 0.0
        var u = 0.0
        var v = 0.0
        for (j in 0 until height) {
            for (i in 0 until width) {
                outY = j * width + i
                // Chroma rows advance every second luma row, and pairs start at even columns. For
                // width 4, height 2 and pixel i=3, j=1, Y is at index 7 and the pair at 8+0+2 = 10
                // and 11.
                outULeft = width * height + j / 2 * width + i / 2 * 2
                outURight = width * height + j / 2 * width + i / 2 * 2 + 1
                // Masking with 0xFF turns the signed byte into 0..255; chroma is then centred by
                // subtracting 128.
                y = (inputNv21[outY].toInt() and 0xFF).toDouble()
                u = ((inputNv21[outULeft].toInt() and 0xFF) - 128).toDouble()
                v = ((inputNv21[outURight].toInt() and 0xFF) - 128).toDouble()
                outData = j * width + i
                // NV21 holds V before U, so u here is V and v is U. Each channel is clamped to
                // 0..255 before toByte keeps its low 8 bits.
                outputRGBA[outData * 4] = (y + 1.370705 * u).toInt().coerceIn(0, 255).toByte()
                outputRGBA[outData * 4 + 1] =
                    (y - 0.698001 * u - 0.337633 * v).toInt().coerceIn(0, 255).toByte()
                outputRGBA[outData * 4 + 2] = (y + 1.732446 * v).toInt().coerceIn(0, 255).toByte()
                // Alpha is always fully opaque.
                outputRGBA[outData * 4 + 3] = 255.toByte()
            }
        }
    }
}
