/*
 * Renders a full-width button that toggles a wallet session. When an address is held, a click
 * disconnects at once and clears it. Otherwise, a click connects in a coroutine on the given
 * scope. Results go into the shared address and message states, which also set the button text.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.WalletButtonItem(
    wallet: WalletSession,
    scope: CoroutineScope,
    walletAddress: MutableState<String?>,
    message: MutableState<String>
) {
    fun onClick() {
    if (walletAddress.value != null) {
        wallet.disconnect()
        walletAddress.value = null
        message.value = "Wallet disconnected."
        // Returning here keeps a disconnect click from also starting a new connection.
        return
    }

    scope.launch {
        // runCatching sends any exception from connect to onFailure, which shows its message or a
        // fallback.
        runCatching { wallet.connect() }
            .onSuccess {
                walletAddress.value = it
                message.value = "Wallet connected."
            }
            .onFailure { message.value = it.message ?: "Wallet connection failed." }
    }
}

    OutlinedButton(onClick = { onClick() }, modifier = Modifier.fillMaxWidth()) {
        Text(if (walletAddress.value == null) "Connect Solana Wallet" else "Disconnect Wallet")
    }
}
