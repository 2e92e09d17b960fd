package com.pridadex.community

import android.net.Uri
import com.funkatronics.encoders.Base58
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.ConnectionIdentity
import com.solana.mobilewalletadapter.clientlib.MobileWalletAdapter
import com.solana.mobilewalletadapter.clientlib.TransactionResult

/**
 * The Solana wallet connection, through Mobile Wallet Adapter. address is the connected account
 * in base58, or null.
 */
class WalletSession(private val sender: ActivityResultSender) {
    private val adapter = MobileWalletAdapter(ConnectionIdentity(Uri.parse("https://appsite.example"), Uri.parse("favicon.ico"), "PRIDADEX"))

    var address: String? = null
        private set

    suspend fun connect(): String = Base58.encodeToString(success(adapter.connect(sender)).authResult.accounts.first().publicKey).also { address = it }

    fun disconnect() {
        address = null
    }

    /** Returns the transaction signed by the connected wallet. */
    suspend fun signTransaction(transaction: ByteArray): ByteArray = success(adapter.transact(sender) { signTransactions(arrayOf(transaction)) }).payload.signedPayloads.first()

    private fun <T> success(result: TransactionResult<T>): TransactionResult.Success<T> = when (result) {
        is TransactionResult.Success -> result
        is TransactionResult.NoWalletFound -> error("No Solana wallet app was found. Install one and try again.")
        is TransactionResult.Failure -> throw result.e
    }
}
