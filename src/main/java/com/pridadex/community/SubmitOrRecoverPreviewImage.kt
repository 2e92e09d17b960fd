/*
 * Draws a preview bitmap as a full-width image in a lazy list item, converting the Android Bitmap
 * to a Compose ImageBitmap on each composition.
 */
package com.pridadex.community

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap

internal class SubmitOrRecoverPreviewImage(
    private val preview: Bitmap,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // aspectRatio(1f) sets the height equal to the width, so the image always gets a square
        // box whatever the bitmap's shape.
        Image(
            preview.asImageBitmap(),
            "Meme selected for contest entry",
            Modifier.fillMaxWidth().aspectRatio(1f),
        )
    }
}
