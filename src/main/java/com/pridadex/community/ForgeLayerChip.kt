/*
 * Shows one chip per sticker layer. A chip is selected when its index matches the selected layer,
 * and clicking it selects that layer.
 */
package com.pridadex.community

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ForgeLayerChip(selected: MutableState<Int?>, layers: MutableState<List<ForgeSticker>>, index: Int) {
    // index must lie within the layers list, or the label lookup throws.
    FilterChip(forgeSelected(selected) == index, { setForgeSelected(selected, index) }, label = { Text(forgeLayers(layers)[index].text) })
}
