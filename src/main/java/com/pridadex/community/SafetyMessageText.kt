/*
 * Shows a 12sp safety message coloured by its leading emoji: green for ✅, gold for 🚫, and light
 * gray for any other text.
 */
package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class SafetyMessageText(private val message: String) {
    @Composable
    fun LazyItemScope.invoke() {
    Text(message, color = when { message.startsWith("✅") -> green; message.startsWith("🚫") -> gold; else -> Color.LightGray }, fontSize = 12.sp)
    }
}
