/*
 * Lays out the emoji picker as a six-column grid with one button per emoji. It passes each cell
 * the shared layer list, selection and popup flag so that a tap can add a sticker and close the
 * picker.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun EmojiGrid(
    emojis: List<String>,
    layers: MutableState<List<ForgeSticker>>,
    selected: MutableState<Int?>,
    emojiPopup: MutableState<Boolean>,
) {
    // The height is held between 240dp and 380dp so the lazy grid gets a bounded area. Items are
    // created by index, so each cell looks up its own emoji by position.
    LazyVerticalGrid(columns = GridCells.Fixed(6), modifier = Modifier.fillMaxWidth().heightIn(min = 240.dp, max = 380.dp), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) { items(emojis.size) { EmojiGridItem(emojis, it, layers, selected, emojiPopup) } }
}
