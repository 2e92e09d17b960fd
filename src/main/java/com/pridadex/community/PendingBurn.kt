/*
 * Carries a signed burn transaction for a contest; signature, block height and quote token are
 * nullable.
 */
package com.pridadex.community

data class PendingBurn(
    val contestId: String,
    val wallet: String,
    val signedTransaction: ByteArray,
    val transactionSignature: String?,
    val lastValidBlockHeight: Long?,
    val quoteToken: String?
)
