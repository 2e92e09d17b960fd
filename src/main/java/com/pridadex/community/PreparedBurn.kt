/*
 * Carries an unsigned transaction with its contest, token account and last valid block height. The
 * quote fields default to empty or zero when they are not supplied.
 */
package com.pridadex.community

data class PreparedBurn(
    val contestId: String,
    val tokenAccount: String,
    val unsignedTransaction: ByteArray,
    val lastValidBlockHeight: Long,
    val quoteToken: String = "",
    val rawBurnAmount: String = "",
    val burnAmount: Double = 0.0,
    val targetEntryUsd: Double = 0.0,
    val quoteExpiresAtMillis: Long = 0,
)
