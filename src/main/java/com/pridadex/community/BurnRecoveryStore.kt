/*
 * Persists at most one pending burn as a single JSON string under one preferences key, so each
 * save replaces the one before. The signed transaction bytes are stored as Base64. The signature,
 * block height and quote token may be missing and come back as null. ContestBurnApi writes the
 * record around the send, and ContestEntry clears it once an entry is accepted.
 */
package com.pridadex.community

import android.content.Context
import java.util.Base64
import org.json.JSONObject

/**
 * Keeps the one signed burn whose entry has not finished, across restarts.
 */
class BurnRecoveryStore(context: Context) {
    /**
     * One private preferences file holds just the "pending" key.
     */
    private val prefs = context.getSharedPreferences("burn-recovery", Context.MODE_PRIVATE)

    fun save(burn: PendingBurn) {
        // Null fields are left out of the JSON, because JSONObject.put with a null value removes
        // the key.
        val json = JSONObject()
            .put("contestId", burn.contestId)
            .put("wallet", burn.wallet)
            .put("signedTransaction", Base64.getEncoder().encodeToString(burn.signedTransaction))
            .put("transactionSignature", burn.transactionSignature)
            .put("lastValidBlockHeight", burn.lastValidBlockHeight)
            .put("quoteToken", burn.quoteToken)
        // commit writes synchronously, so the record is on disk before the caller goes on to the
        // network.
        prefs.edit().putString("pending", json.toString()).commit()
    }

    /**
     * Missing optional keys read back as null: optString and ifEmpty cover the strings, and has
     * guards the block height.
     */
    fun load(): PendingBurn? = prefs.getString("pending", null)?.let { JSONObject(it) }?.let {
        PendingBurn(
            it.getString("contestId"),
            it.getString("wallet"),
            Base64.getDecoder().decode(it.getString("signedTransaction")),
            it.optString("transactionSignature").ifEmpty { null },
            if (it.has("lastValidBlockHeight")) it.getLong("lastValidBlockHeight") else null,
            it.optString("quoteToken").ifEmpty { null },
        )
    }

    /**
     * Called only after an entry is accepted, so any earlier failure keeps the signed burn
     * recoverable.
     */
    fun clear() {
        prefs.edit().remove("pending").commit()
    }
}
