/*
 * Adds a lazy-list row of two equal-width buttons that only set textPopup or emojiPopup to true.
 * Nothing here resets either flag, so closing a popup has to set its flag back to false.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

fun LazyListScope.ForgeToolButtons(
    textPopup: MutableState<Boolean>,
    emojiPopup: MutableState<Boolean>,
) {
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Button({ textPopup.value = true }, Modifier.weight(1f)) { Text("Text") }
            Button({ emojiPopup.value = true }, Modifier.weight(1f)) { Text("Emoji") }
        }
    }
}
