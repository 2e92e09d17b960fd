/*
 * A single-line text field bound to the title state: it shows title.value and writes each edit
 * back to it.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class SubmitOrRecoverTitleField(
    private val title: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Each edit is cut to its first 80 characters, so pasting 100 characters stores only the
        // first 80.
        OutlinedTextField(
            title.value,
            { title.value = it.take(80) },
            Modifier.fillMaxWidth(),
            label = { Text("Meme title") },
            singleLine = true,
        )
    }
}
