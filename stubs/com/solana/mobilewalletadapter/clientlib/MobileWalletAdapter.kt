// Stand-in for the Mobile Wallet Adapter client library (com.solanamobile:mobile-wallet-adapter-clientlib-ktx),
// which no registry here serves, and for the wallet app that it talks to: only the members that
// WalletSession calls. The wallet holds an Ed25519 key pair made for this process, authorizes every
// request and signs transactions with that key for real.
package com.solana.mobilewalletadapter.clientlib

import android.net.Uri
import androidx.activity.ComponentActivity
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.UUID

class ActivityResultSender(val rootActivity: ComponentActivity)

class ConnectionIdentity(val identityUri: Uri, val iconUri: Uri, val identityName: String)

class AuthorizedAccount(val publicKey: ByteArray)

class AuthorizationResult(val authToken: String, val accounts: Array<AuthorizedAccount>)

class SignPayloadsResult(val signedPayloads: Array<ByteArray>)

sealed class TransactionResult<T> {
    class Success<T>(val payload: T, val authResult: AuthorizationResult) : TransactionResult<T>()
    class Failure<T>(val message: String, val e: Exception) : TransactionResult<T>()
    class NoWalletFound<T>(val message: String) : TransactionResult<T>()
}

interface AdapterOperations {
    suspend fun signTransactions(transactions: Array<ByteArray>): SignPayloadsResult
}

class MobileWalletAdapter(val connectionIdentity: ConnectionIdentity) {
    suspend fun connect(sender: ActivityResultSender): TransactionResult<Unit> = transact(sender) {}

    suspend fun <T> transact(sender: ActivityResultSender, block: suspend AdapterOperations.(AuthorizationResult) -> T): TransactionResult<T> {
        val auth = AuthorizationResult(UUID.randomUUID().toString(), arrayOf(AuthorizedAccount(StubWallet.publicKey)))
        return try {
            TransactionResult.Success(StubWallet.block(auth), auth)
        } catch (e: Exception) {
            TransactionResult.Failure(e.message ?: "The wallet refused the request.", e)
        }
    }
}

/** The wallet app. */
object StubWallet : AdapterOperations {
    private val keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()

    /** The raw 32-byte key: what follows the 12-byte X.509 header. */
    val publicKey: ByteArray = keys.public.encoded.copyOfRange(12, 44)

    override suspend fun signTransactions(transactions: Array<ByteArray>) = SignPayloadsResult(Array(transactions.size) { sign(transactions[it]) })

    // A Solana transaction: the signature count, 64-byte signature slots, then the message. The
    // message's first byte is its signer count and its account keys start at byte 4 (fewer than
    // 128 keys, so their count takes one byte).
    private fun sign(transaction: ByteArray): ByteArray {
        val message = transaction.copyOfRange(1 + 64 * transaction[0], transaction.size)
        val slot = (0 until message[0].toInt()).firstOrNull { message.copyOfRange(4 + 32 * it, 36 + 32 * it).contentEquals(publicKey) }
            ?: error("The transaction does not ask this wallet to sign.")
        val signature = Signature.getInstance("Ed25519").run { initSign(keys.private); update(message); sign() }
        return transaction.copyOf().also { signature.copyInto(it, 1 + 64 * slot) }
    }
}
