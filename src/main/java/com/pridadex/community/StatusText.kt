package com.pridadex.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class StatusText(private val m: String) {
    @Composable
    fun LazyItemScope.invoke() {
    // Only messages starting with ✅ render green. Everything else, including 🚫 errors, renders
    // gold.
    Text(m, color = if (m.startsWith("✅")) green else gold, fontSize = 12.sp)
    }
}
