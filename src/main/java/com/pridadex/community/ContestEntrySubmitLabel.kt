/*
 * Labels the contest submit button by whether a burn has already been prepared.
 */
package com.pridadex.community

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ContestEntrySubmitLabel(prepared: MutableState<PreparedBurn?>) {
    Text(if (prepared.value == null) "Burn & Enter" else "Burn prepared")
}
