/*
 * Shows the wallet status text; reading message.value here makes the text recompose whenever that
 * state is written.
 */
package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.WalletMessageItem(message: MutableState<String>) {
    Text(message.value)
}
