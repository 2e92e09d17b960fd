/*
 * Finishes a contest entry whose burn has already been sent, then shows the success message.
 * finalizeWithExistingBurn checks the burn's status before it submits. It clears the recovery
 * store only after the server returns a submission id, so any thrown error leaves the burn
 * recoverable.
 */
package com.pridadex.community

import android.content.Context
import androidx.compose.runtime.MutableState

object ContestEntry {
    /**
     * Enters the meme with a burn that was already sent. A burn that is not found or failed makes
     * no entry. Returns the submission id.
     */
    suspend fun finalizeWithExistingBurn(
        wallet: WalletSession,
        api: ContestBurnApi,
        recovery: BurnRecoveryStore,
        entryTitle: MutableState<String>,
        xHandle: MutableState<String>,
        status: MutableState<String>,
        entrySubmissionId: MutableState<String?>,
        winnerContactSaved: MutableState<Boolean>,
        burn: PreparedBurn,
        existingBurnSignature: String,
        forge: MemeEntryRecord,
        png: ByteArray,
    ): String {
        // Each status write updates the Compose state, so the screen shows progress between the
        // suspending calls.
        status.value = "Checking your burn…"
        val transaction = api.transactionStatus(existingBurnSignature)
        // Both checks throw, so nothing is submitted and the recovery record stays for another
        // try.
        if (!transaction.found) error("The burn transaction was not found, so no entry was made.")
        if (transaction.failed) error("The burn transaction failed, so no entry was made.")
        status.value = "Submitting your meme…"
        // Title and handle are trimmed before sending, but the state keeps what the user typed.
        val id = api.submitEntry(burn.contestId, entryTitle.value.trim(), xHandle.value.trim(), png, forge, existingBurnSignature)
        entrySubmissionId.value = id
        // A handle that is only whitespace counts as no contact, which matches the trim applied on
        // submit.
        winnerContactSaved.value = xHandle.value.isNotBlank()
        // Cleared last: if submitEntry throws, control never gets here.
        recovery.clear()
        return id
    }

    fun finishSuccess(
        completed: MutableState<Boolean>,
        context: Context,
        winnerContactSaved: MutableState<Boolean>,
        status: MutableState<String>,
        entrySubmissionId: MutableState<String?>,
        submissionId: String,
    ) {
        completed.value = true
        // For example, submission id abc with a saved contact reads "✅ Meme entered. Submission
        // ID: abc. Winner contact saved."
        status.value = "✅ Meme entered. Submission ID: $submissionId" + if (winnerContactSaved.value) ". Winner contact saved." else ""
    }
}
