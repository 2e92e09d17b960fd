/*
 * Renders one emoji as 27sp text, used as the label of each emoji picker button.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.EmojiButtonLabel(emoji: String) {
    Text(
        emoji,
        fontSize = 27.sp,
    )
}
