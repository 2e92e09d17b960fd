/*
 * Picks the update button's text: a downloaded file means install, a message starting with
 * "Download failed" (the prefix DownloadUpdateTask writes) means retry, and anything else means
 * download.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.io.File

@Composable
internal fun RowScope.InstallButtonLabel(downloadedUpdate: File?, updateMessage: String) {
        Text(
            when {
                downloadedUpdate != null -> "Install update"
                updateMessage.startsWith("Download failed") -> "Retry download"
                else -> "Download update"
            }
        )
    }
