package com.pridadex.community

import android.graphics.Color

/**
 * A text or emoji layer. x and y are fractions of the square canvas; size is in pixels of the
 * 1080px render.
 */
data class ForgeSticker(val text: String, val x: Float = 0.5f, val y: Float = 0.5f, val color: Int = Color.WHITE, val size: Float = 96f)
