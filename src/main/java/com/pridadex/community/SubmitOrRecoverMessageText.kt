/*
 * Shows the shared message string in one Text, and reading message.value inside the composable
 * makes the item redraw whenever that state is written.
 */
package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SubmitOrRecoverMessageText(
    private val message: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        Text(message.value, color = gold)
    }
}
