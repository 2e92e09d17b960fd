/*
 * Renders the button that finishes a contest entry with an already known burn signature, so no new
 * burn is made. On tap it marks a submission as in progress and launches a coroutine that passes
 * the stored signature, forge record and PNG bytes to ContestEntry.finalizeWithExistingBurn. Its
 * result goes to ContestEntry.finishSuccess, or a failure message is written into status.
 */
package com.pridadex.community

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ContestEntryConfirmItem(
    scope: CoroutineScope,
    forge: MemeEntryRecord?,
    bytes: ByteArray?,
    existingBurnSignature: MutableState<String?>,
    burn: PreparedBurn,
    wallet: WalletSession,
    api: ContestBurnApi,
    recovery: BurnRecoveryStore,
    entryTitle: MutableState<String>,
    xHandle: MutableState<String>,
    status: MutableState<String>,
    entrySubmissionId: MutableState<String?>,
    winnerContactSaved: MutableState<Boolean>,
    completed: MutableState<Boolean>,
    context: Context,
    submitting: MutableState<Boolean>
) {
    Button(
        onClick = {
            submitting.value = true
            scope.launch {
                // A null signature, forge or bytes makes requireNotNull throw inside runCatching.
                // That lands in onFailure, so its message, not the fallback text, becomes the
                // status; the fallback shows only for exceptions without a message.
                runCatching {
                    ContestEntry.finalizeWithExistingBurn(
                        wallet = wallet,
                        api = api,
                        recovery = recovery,
                        entryTitle = entryTitle,
                        xHandle = xHandle,
                        status = status,
                        entrySubmissionId = entrySubmissionId,
                        winnerContactSaved = winnerContactSaved,
                        burn = burn,
                        existingBurnSignature = requireNotNull(existingBurnSignature.value),
                        forge = requireNotNull(forge),
                        png = requireNotNull(bytes)
                    )
                }.onSuccess { ContestEntry.finishSuccess(completed, context, winnerContactSaved, status, entrySubmissionId, it) }
                    .onFailure { status.value = it.message ?: "Submission finalization failed. Your existing burn remains valid; do not burn again." }
                // Runs after either outcome and re-enables the button, unless completed was set or
                // the title is blank.
                submitting.value = false
            }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = entryTitle.value.isNotBlank() && !submitting.value && !completed.value
    ) { Text(if (completed.value) "Contest entry submitted" else "Submit meme — no new burn") }
}
