/*
 * Shows a 12sp status line in green when it starts with ✅ and in gold for any other text.
 */
package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class StatusText(private val message: String) {
    @Composable
    fun LazyItemScope.invoke() {
    Text(message, color = if (message.startsWith("✅")) green else gold, fontSize = 12.sp)
    }
}
