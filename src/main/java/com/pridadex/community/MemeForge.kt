/*
 * Renders a square 1080-pixel PNG meme. The source image is scaled to fit on a black background,
 * then uppercase top and bottom captions and freely placed text stickers are drawn over it. render
 * draws in order: background, image, captions, stickers. Each layer can therefore cover the ones
 * before it, and drawLabel is its only helper.
 */
package com.pridadex.community

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import java.io.ByteArrayOutputStream
import kotlin.math.min

object MemeForge {
    fun render(source: Bitmap, top: String, bottom: String, stickers: List<ForgeSticker> = emptyList()): ByteArray {
        val output = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawColor(Color.BLACK)
        // Fit the source inside the square canvas, centred
        val scale = min(1080f / source.width, 1080f / source.height)
        val scaledWidth = source.width * scale
        val scaledHeight = source.height * scale
        // For example, a 2160×1080 source gets scale 0.5 and is drawn 1080×540 from y=270, leaving
        // black bands above and below.
        val left = (1080f - scaledWidth) / 2f
        val topOffset = (1080f - scaledHeight) / 2f
        canvas.drawBitmap(source, null, RectF(left, topOffset, left + scaledWidth, topOffset + scaledHeight), Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        drawLabel(canvas, 1080, top, 100f)
        drawLabel(canvas, 1080, bottom, 1010f)
        stickers.forEach { sticker ->
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = sticker.color
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
                textSize = sticker.size
                setShadowLayer(8f, 0f, 3f, Color.BLACK)
            }
            // Sticker x and y are fractions of the canvas, scaled by 1080. They set the centre of
            // the text's baseline, and only the first 80 characters are drawn.
            canvas.drawText(sticker.text.take(80), sticker.x * 1080, sticker.y * 1080, paint)
        }
        return ByteArrayOutputStream().use { output.compress(Bitmap.CompressFormat.PNG, 100, it); it.toByteArray() }
    }

    private fun drawLabel(canvas: Canvas, width: Int, text: String, y: Float) {
        // Blank captions draw nothing.
        if (text.isBlank()) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE; textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD; textSize = 72f; style = Paint.Style.FILL; setShadowLayer(10f, 0f, 4f, Color.BLACK)
        }
        // y is the text baseline, so 100 keeps the top caption near the top edge and 1010 the
        // bottom one near the bottom.
        canvas.drawText(text.uppercase().take(60), width / 2f, y, paint)
    }
}
