/*
 * Renders the full-width button that starts a contest entry by launching submitContestEntry in the
 * given scope with the wallet, draft data, repository and shared state holders.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Enabled only with a non-blank title, both ForgeDraft flags set, non-null forge and bytes, a null
 * prepared and no completed entry. A non-null prepared disables it, and its label comes from
 * ContestEntrySubmitLabel.
 */
@Composable
internal fun ContestEntrySubmitItem(scope: CoroutineScope, wallet: WalletSession, forge: MemeEntryRecord?, bytes: ByteArray?, repo: LiveRepository, api: ContestBurnApi, prepared: MutableState<PreparedBurn?>, existingBurnSignature: MutableState<String?>, status: MutableState<String>, entryTitle: MutableState<String>, xHandle: MutableState<String>, completed: MutableState<Boolean>) { Button({ scope.launch { submitContestEntry(wallet, prepared, existingBurnSignature, status, forge, bytes, api, entryTitle, xHandle, repo) } }, Modifier.fillMaxWidth(), enabled = entryTitle.value.isNotBlank() && ForgeDraft.freshSourceSelected && ForgeDraft.entryImageSelected && forge != null && bytes != null && prepared.value == null && !completed.value) { ContestEntrySubmitLabel(prepared) } }
