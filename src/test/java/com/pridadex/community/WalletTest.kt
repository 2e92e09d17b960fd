package com.pridadex.community

import androidx.compose.ui.test.onNodeWithText
import com.funkatronics.encoders.Base58
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class WalletTest : AppTest() {
    @Test
    fun connectThenDisconnectOnProfile() {
        connectWallet()
        click("Disconnect Wallet")
        compose.onNodeWithText("Wallet disconnected.").assertExists()
        compose.onNodeWithText("Connect Solana Wallet").assertExists()
    }

    @Test
    fun aSignedTransactionVerifiesAgainstTheConnectedAddress() = runBlocking {
        val wallet = WalletSession(ActivityResultSender(compose.activity))
        val key = Base58.decode(wallet.connect())
        // One signer, the wallet's key first among the account keys.
        val message = byteArrayOf(1, 0, 0, 1) + key + ByteArray(40) { it.toByte() }
        val signed = wallet.signTransaction(byteArrayOf(1) + ByteArray(64) + message)
        val publicKey = KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(byteArrayOf(0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00) + key))
        assertTrue(Signature.getInstance("Ed25519").run { initVerify(publicKey); update(message); verify(signed.copyOfRange(1, 65)) })
    }
}
