package com.pridadex.community

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Copies the editor state into ForgeDraft when the effect is disposed, using the values held at
 * that moment.
 */
internal class DraftDisposeEffect(
    private val src: MutableState<Bitmap?>,
    private val title: MutableState<String>,
    private val layers: MutableState<List<ForgeSticker>>,
    private val selected: MutableState<Int?>,
    private val safetyMessage: MutableState<String?>,
) : DisposableEffectResult {
    // Saves the editor state into the draft; the image is kept only when it was freshly picked.
    override fun dispose() {
        // A source that was not freshly picked is stored as null.
        ForgeDraft.src = if (ForgeDraft.freshSourceSelected) forgeSrc(src) else null
        ForgeDraft.title = forgeTitle(title)
        ForgeDraft.layers = forgeLayers(layers)
        ForgeDraft.selected = forgeSelected(selected)
        ForgeDraft.safetyMessage = forgeSafetyMessage(safetyMessage)
    }
}
