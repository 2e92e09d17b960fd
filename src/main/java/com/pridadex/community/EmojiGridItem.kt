/*
 * Builds one emoji picker cell. Tapping it appends the emoji as a new sticker layer, selects that
 * layer and closes the picker.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyGridItemScope.EmojiGridItem(
    emojis: List<String>,
    index: Int,
    layers: MutableState<List<ForgeSticker>>,
    selected: MutableState<Int?>,
    emojiPopup: MutableState<Boolean>,
) {
    val emoji = emojis[index]
    TextButton(
        {
            // Appending at the end keeps the indices of existing layers valid: with two layers
            // present, the new sticker lands at index 2.
            val newLayers = forgeLayers(layers) + ForgeSticker(emoji)
            setForgeLayers(layers, newLayers)
            // The index is taken from newLayers rather than re-read from state, so it always
            // points at the sticker just added.
            setForgeSelected(selected, newLayers.lastIndex)
            setEmojiPopup(emojiPopup, false)
        },
        Modifier.size(48.dp),
        contentPadding = PaddingValues(2.dp),
    ) { EmojiButtonLabel(emoji) }
}
