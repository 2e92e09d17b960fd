/*
 * A button that stores the trimmed title in ForgeDraft and then calls onReady. It is enabled only
 * when ready is true and the title has a non-blank character.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal class SubmitOrRecoverSubmitButton(
    private val onReady: () -> Unit,
    private val ready: Boolean,
    private val title: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        Button(
            {
                // The title is written before onReady, so whatever onReady starts already sees the
                // trimmed value; for example, "  Cat  " is stored as "Cat".
                ForgeDraft.submissionTitle = title.value.trim()
                onReady()
            },
            Modifier.fillMaxWidth(),
            enabled = ready && title.value.isNotBlank(),
        ) {
            Text("Choose Reaction (0.005 SOL)", color = Color.Black, fontWeight = FontWeight.Black)
        }
    }
}
