/*
 * Draws a square lazy-list item showing the decoded image with draggable sticker overlays on top.
 * Sticker positions in layers are fractions of the canvas width, and canvasPx holds the measured
 * width, so the same positions scale to any canvas size. Dragging a sticker selects it and
 * replaces layers with a new list holding the moved position; selected decides which sticker gets
 * the highlight border.
 */
package com.pridadex.community

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

fun LazyListScope.ForgeStickerCanvas(
    bytes: ByteArray,
    layers: MutableState<List<ForgeSticker>>,
    canvasPx: MutableState<Float>,
    selected: MutableState<Int?>,
) {
    item {
        // The width is floored at 1 so the drag code, which divides by it, never divides by zero
        // before the first measurement.
        Box(Modifier.fillMaxWidth().aspectRatio(1f).onSizeChanged { canvasPx.value = it.width.toFloat().coerceAtLeast(1f) }) {
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            Image(bmp.asImageBitmap(), null, Modifier.fillMaxSize())
            layers.value.forEachIndexed { idx, sticker ->
                Box(
                    Modifier
                        .align(Alignment.TopStart)
                        .offset {
                            // Sticker coordinates are fractions of the canvas width; centre the 120dp box on them.
                            val off = 120.dp.toPx() / 2f
                            // With a 1000px canvas, x = 0.5 and 120dp = 240px, off is 120 and the
                            // box's left edge lands at 380px.
                            IntOffset((sticker.x * canvasPx.value - off).toInt(), (sticker.y * canvasPx.value - off).toInt())
                        }
                        .size(120.dp)
                        .pointerInput(idx) {
                            // Keyed on idx, so the gesture handler restarts if the sticker's
                            // position in the list changes.
                            detectDragGestures(
                                onDragStart = { selected.value = idx },
                                onDrag = { change, drag ->
                                    change.consume()
                                    if (idx < layers.value.size) {
                                        // A new list is built and assigned, because mutating the
                                        // held list in place would not change the state value.
                                        val list = layers.value.toMutableList()
                                        val cur = list[idx]
                                        // Pixel deltas become fractions, then get clamped: at x =
                                        // 0.9 a 100px drag on 1000px gives 1.0, clamped to 0.95.
                                        list[idx] = cur.copy(
                                            x = (cur.x + drag.x / canvasPx.value).coerceIn(0.05f, 0.95f),
                                            y = (cur.y + drag.y / canvasPx.value).coerceIn(0.05f, 0.95f)
                                        )
                                        layers.value = list
                                    }
                                }
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Slightly smaller than the 120dp sticker box, so the border stays inside it.
                    if (selected.value == idx) Box(Modifier.size(112.dp).border(2.dp, gold, RoundedCornerShape(10.dp)))
                }
            }
        }
    }
}
