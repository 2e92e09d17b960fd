package com.pridadex.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.EmojiButtonLabel(e: String) {
    // Large glyph so the emoji fills the small grid button.
    Text(
        e,
        fontSize = 27.sp,
    )
}
