/*
 * Wraps the burn and entry endpoints over apiRequest and turns the JSON replies into PreparedBurn,
 * TransactionStatus and submission ids. The calls run in this order: prepareBurn, then wallet
 * signing outside this class, then sendBurn, then transactionStatus and submitEntry. sendBurn
 * writes to the recovery store twice, so the signed bytes are already on disk before the send.
 * This class never clears the store.
 */
package com.pridadex.community

import java.util.Base64
import org.json.JSONObject

/**
 * The contest's burn and entry endpoints. A signed burn is kept in recovery from before it is sent
 * until its entry is finished.
 */
class ContestBurnApi(private val recovery: BurnRecoveryStore) {
    /**
     * Asks the server to build the unsigned burn for this wallet. Every field is required, so a
     * missing one throws a JSONException.
     */
    suspend fun prepareBurn(contestId: String, wallet: String): PreparedBurn {
        val json = JSONObject(apiRequest("/burns/prepare", JSONObject().put("contestId", contestId).put("wallet", wallet)))
        // The transaction arrives Base64-encoded and is decoded into the bytes the wallet signs.
        return PreparedBurn(
            json.getString("contestId"),
            json.getString("tokenAccount"),
            Base64.getDecoder().decode(json.getString("transaction")),
            json.getLong("lastValidBlockHeight"),
            json.getString("quoteToken"),
            json.getString("rawBurnAmount"),
            json.getDouble("burnAmount"),
            json.getDouble("targetEntryUsd"),
            json.getLong("quoteExpiresAtMillis"),
        )
    }

    /** Sends the wallet-signed burn and returns its transaction signature. */
    suspend fun sendBurn(burn: PreparedBurn, wallet: String, signedTransaction: ByteArray): String {
        // The signature is still unknown at this point, so it starts out as null.
        val pending = PendingBurn(burn.contestId, wallet, signedTransaction, null, burn.lastValidBlockHeight, burn.quoteToken)
        // Saved before the network call, so a failed send or a process death mid-request still
        // leaves the signed bytes and quote on disk.
        recovery.save(pending)
        val body = JSONObject().put("transaction", Base64.getEncoder().encodeToString(signedTransaction)).put("quoteToken", burn.quoteToken)
        val signature = JSONObject(apiRequest("/burns/send", body)).getString("signature")
        // Saved again with the signature, so a recovered burn can later be checked with
        // transactionStatus.
        recovery.save(pending.copy(transactionSignature = signature))
        return signature
    }

    /**
     * Both flags are required in the reply. The caller refuses an entry unless found is true and
     * failed is false.
     */
    suspend fun transactionStatus(signature: String): TransactionStatus {
        val json = JSONObject(apiRequest("/burns/status", JSONObject().put("signature", signature)))
        return TransactionStatus(json.getBoolean("found"), json.getBoolean("failed"))
    }

    /** Returns the submission id. */
    suspend fun submitEntry(contestId: String, title: String, xHandle: String, png: ByteArray, record: MemeEntryRecord, burnSignature: String): String {
        // The PNG travels Base64-encoded in the JSON body, next to the record's three ids and the
        // burn signature that pays for the entry.
        val body = JSONObject()
            .put("contestId", contestId)
            .put("title", title)
            .put("xHandle", xHandle)
            .put("png", Base64.getEncoder().encodeToString(png))
            .put("memeID", record.memeID)
            .put("creatorID", record.creatorID)
            .put("wallet", record.wallet)
            .put("burnSignature", burnSignature)
        return JSONObject(apiRequest("/entries", body)).getString("submissionId")
    }
}
