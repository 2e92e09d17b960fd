/*
 * Drives the Contest tab in two steps. The first step shows the exported meme from ForgeDraft, a
 * title field and a submit button. It also shows a recover button if the recovery store held a
 * burn when the screen was first composed. Either button switches to the second step. The second
 * step shows the entry fields, a submit item that prepares and sends a burn, and, once a burn is
 * prepared, a confirm item that finishes the entry. All state is held with remember, so it
 * survives recomposition but resets when the tab leaves composition.
 */
package com.pridadex.community

import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
internal fun ContestScreen(wallet: WalletSession, repo: LiveRepository) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The store and the API are created once per composition and shared, so both use the same
    // preferences file.
    val recovery = remember { BurnRecoveryStore(ctx) }
    val api = remember { ContestBurnApi(recovery) }
    // Read once when the screen is composed. A burn saved or cleared later does not change this
    // value until the screen is composed again.
    val pending = remember { recovery.load() }
    val title = remember { mutableStateOf(ForgeDraft.submissionTitle) }
    val message = remember { mutableStateOf("") }
    val entryStep = remember { mutableStateOf(false) }
    val prepared = remember { mutableStateOf<PreparedBurn?>(null) }
    val existingBurnSignature = remember { mutableStateOf<String?>(null) }
    val status = remember { mutableStateOf("Burn tokens to enter your meme.") }
    val entryTitle = remember { mutableStateOf("") }
    val xHandle = remember { mutableStateOf("") }
    val entrySubmissionId = remember { mutableStateOf<String?>(null) }
    val winnerContactSaved = remember { mutableStateOf(false) }
    val completed = remember { mutableStateOf(false) }
    val submitting = remember { mutableStateOf(false) }
    // All three are set together by prepareForgeEntry. ForgeDraft is a plain object, so this is
    // re-read on recomposition but does not trigger one.
    val ready = ForgeDraft.entryImageSelected && ForgeDraft.exportedPng != null && ForgeDraft.exportedRecord != null
    // Copies the Forge title into the entry title before switching step, so the entry field starts
    // filled in.
    val onReady = {
        entryTitle.value = ForgeDraft.submissionTitle
        entryStep.value = true
    }

    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (!entryStep.value) {
            // The bitmap is remembered per PNG array, so it is decoded again only when a different
            // array is exported.
            ForgeDraft.exportedPng?.let { png -> item { SubmitOrRecoverPreviewImage(remember(png) { BitmapFactory.decodeByteArray(png, 0, png.size) })(this) } }
            item { SubmitOrRecoverStatusText(ready)(this) }
            item { SubmitOrRecoverTitleField(title)(this) }
            item { SubmitOrRecoverSubmitButton(onReady, ready, title)(this) }
            // A recovered burn was already sent: it becomes the prepared burn, and Confirm finishes it.
            pending?.let { burn ->
                item {
                    SubmitOrRecoverRecoverButton(ctx, burn, {
                        // Built from the recovered record with an empty token account. A missing
                        // block height becomes 0 and a missing quote token becomes an empty
                        // string.
                        prepared.value = PreparedBurn(burn.contestId, "", burn.signedTransaction, burn.lastValidBlockHeight ?: 0, burn.quoteToken.orEmpty())
                        // Null when the app stopped before sendBurn's second save recorded a
                        // signature.
                        existingBurnSignature.value = burn.transactionSignature
                        onReady()
                    }, title, message)(this)
                }
            }
            item { SubmitOrRecoverMessageText(message)(this) }
        } else {
            // Read when the second step composes. Both can be null if nothing was exported, and
            // the items below receive them as is.
            val forge = ForgeDraft.exportedRecord
            val bytes = ForgeDraft.exportedPng
            item { ContestEntryStatusItem(status, prepared) }
            item { EntryField(entryTitle, "Entry title") }
            item { EntryField(xHandle, "X handle (winner contact)") }
            item { ContestEntrySubmitItem(scope, wallet, forge, bytes, repo, api, prepared, existingBurnSignature, status, entryTitle, xHandle, completed) }
            // The confirm item appears only once prepared holds a burn, either from the submit
            // flow or from recovery.
            prepared.value?.let { burn ->
                item {
                    ContestEntryConfirmItem(scope, forge, bytes, existingBurnSignature, burn, wallet, api, recovery, entryTitle, xHandle, status, entrySubmissionId, winnerContactSaved, completed, ctx, submitting)
                }
            }
        }
    }
}

@Composable
internal fun EntryField(value: MutableState<String>, label: String) {
    // A single-line field bound both ways to the given state.
    OutlinedTextField(value.value, { value.value = it }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true)
}
