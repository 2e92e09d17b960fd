/*
 * Shows a usage hint above a horizontal row of chips, one per sticker layer, so the user can
 * choose which layer is selected.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.ForgeLayerStripItem(
    layers: MutableState<List<ForgeSticker>>,
    selected: MutableState<Int?>,
) {
    Text("Tip: drag the text or emoji directly on the image. Tap a layer below to select it.", color = Color.LightGray, fontSize = 12.sp)
    // The row creates one chip per layer, and each chip is given its position in the layer list to
    // identify the layer it stands for.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { items(forgeLayers(layers).size) { ForgeLayerChip(selected, layers, it) } }
}
