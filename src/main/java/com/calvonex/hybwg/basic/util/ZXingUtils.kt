package com.calvonex.hybwg.basic.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object ZXingUtils {

    /**
     * A black-on-white QR code of [text], [width] x [height] pixels (larger if the code needs
     * it); null when the text is empty or cannot be encoded.
     */
    fun createQRImage(text: String?, width: Int, height: Int): Bitmap? {
        if (text.isNullOrEmpty()) return null
        return try {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
            // The matrix is larger than asked when the code needs more modules than pixels.
            val w = matrix.width
            val h = matrix.height
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    pixels[y * w + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
                setPixels(pixels, 0, w, 0, 0, w, h)
            }
        } catch (e: WriterException) {
            null
        }
    }
}
