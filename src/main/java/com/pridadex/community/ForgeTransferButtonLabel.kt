/*
 * Shows the fixed text of the button that sends a meme on to the contest entry.
 */
package com.pridadex.community

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ForgeTransferButtonLabel() {
    Text("Enter Meme in Contest")
}
