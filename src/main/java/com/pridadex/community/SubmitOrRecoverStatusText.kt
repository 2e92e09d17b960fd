/*
 * Shows whether a meme is ready for entry, choosing both the wording and the colour from the ready
 * flag given when the item is built.
 */
package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SubmitOrRecoverStatusText(
    private val ready: Boolean,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        Text(
            if (ready) "Meme ready for entry" else "No new meme ready for entry.",
            color = if (ready) green else gold,
        )
    }
}
