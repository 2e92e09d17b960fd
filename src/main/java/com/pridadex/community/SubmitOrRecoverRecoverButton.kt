/*
 * Restores the last saved Forge export into ForgeDraft and then calls onReady, so an entry can go
 * ahead from that saved meme. Any failure appears as text in the message state and is not thrown.
 */
package com.pridadex.community

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class SubmitOrRecoverRecoverButton(
    private val context: Context,
    private val pending: PendingBurn,
    private val onReady: () -> Unit,
    private val title: MutableState<String>,
    private val message: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        OutlinedButton(
            {
                // runCatching turns each error() below into a failure whose message goes to
                // message.value, so onReady runs only if every step succeeds.
                runCatching {
                    val restored = ForgeExportStore.load(context)
                        ?: error("The original Forge export is unavailable. Contact PRIDADEX support with your burn transaction.")
                    // A saved record whose wallet differs from the pending burn's wallet is
                    // rejected before any ForgeDraft field changes.
                    if (restored.second.wallet != pending.wallet) {
                        error("The saved meme belongs to a different wallet.")
                    }
                    ForgeDraft.exportedPng = restored.first
                    ForgeDraft.exportedRecord = restored.second
                    ForgeDraft.entryImageSelected = true
                    ForgeDraft.freshSourceSelected = true
                    // The title is stored trimmed, and the button is enabled only while it is not
                    // blank.
                    ForgeDraft.submissionTitle = title.value.trim()
                    onReady()
                }.onFailure { message.value = it.message ?: "Could not recover the prior Forge export." }
            },
            Modifier.fillMaxWidth(),
            enabled = title.value.isNotBlank(),
        ) { Text("Recover Last Meme", color = gold) }
    }
}
