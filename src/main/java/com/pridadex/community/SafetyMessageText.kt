package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class SafetyMessageText(private val m: String) {
    @Composable
    fun LazyItemScope.invoke() {
    // ✅ shows green and 🚫 shows gold. Any other message shows light gray.
    Text(m, color = when { m.startsWith("✅") -> green; m.startsWith("🚫") -> gold; else -> Color.LightGray }, fontSize = 12.sp)
    }
}
