package com.pridadex.community

import androidx.compose.runtime.MutableState

/**
 * Prepares the burn for the current contest, has the wallet sign it and sends it, reporting each
 * step and any failure in status. A failure before the burn is sent drops the prepared burn, so
 * another can be prepared.
 */
internal suspend fun submitContestEntry(
    wallet: WalletSession,
    prepared: MutableState<PreparedBurn?>,
    existingBurnSignature: MutableState<String?>,
    status: MutableState<String>,
    forge: MemeEntryRecord?,
    bytes: ByteArray?,
    api: ContestBurnApi,
    entryTitle: MutableState<String>,
    xHandle: MutableState<String>,
    repo: LiveRepository,
) {
    runCatching {
        val address = wallet.address ?: error("Connect your Solana wallet on Profile first.")
        requireNotNull(forge) { "Export your meme in Forge first." }
        requireNotNull(bytes) { "Export your meme in Forge first." }
        status.value = "Preparing your burn…"
        val burn = api.prepareBurn(repo.contest().id, address)
        prepared.value = burn
        status.value = "Quote: burn ${burn.burnAmount} tokens (about \$${burn.targetEntryUsd}). Approve it in your wallet."
        val signed = wallet.signTransaction(burn.unsignedTransaction)
        status.value = "Sending your burn…"
        existingBurnSignature.value = api.sendBurn(burn, address, signed)
        status.value = "Burn sent. Tap Submit meme — no new burn to finish your entry."
    }.onFailure {
        if (existingBurnSignature.value == null) prepared.value = null
        status.value = it.message ?: "The burn could not be completed."
    }
}
