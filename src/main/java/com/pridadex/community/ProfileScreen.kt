/*
 * Shows the wallet control and, when the server offers a newer build, an update panel. The
 * installed version code is compared with the advertised one, and any fetch error simply hides the
 * panel. The panel's button starts a download while no file is held, and installs once
 * downloadedUpdate holds one.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.launch

@Composable
internal fun ProfileScreen(wallet: WalletSession, repo: LiveRepository) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // A copy taken at first composition; the wallet items update it rather than reading
    // wallet.address again.
    val walletAddress = remember { mutableStateOf(wallet.address) }
    val message = remember { mutableStateOf(if (wallet.address == null) "No wallet connected." else "Wallet connected.") }
    // longVersionCode needs API 28 or later.
    val installed = remember { ctx.packageManager.getPackageInfo(ctx.packageName, 0).longVersionCode }
    // For example, installed 12 and advertised 13 shows the panel, while advertised 12 or a failed
    // request gives null and hides it.
    val update by produceState<AppUpdate?>(null) { value = runCatching { repo.appUpdate() }.getOrNull()?.takeIf { it.versionCode > installed } }
    // Null means indeterminate progress. It starts at 0f, so the bar shows empty until the
    // download reports.
    val updateProgress = remember { mutableStateOf<Float?>(0f) }
    val updateMessage = remember { mutableStateOf("A new version of the app is available.") }
    val downloadedUpdate = remember { mutableStateOf<File?>(null) }
    val updateDownloading = remember { mutableStateOf(false) }

    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { WalletButtonItem(wallet, scope, walletAddress, message) }
        item { WalletMessageItem(message) }
        update?.let { available ->
            item {
                val progress = updateProgress.value
                // Null gives an indeterminate bar, and a number gives a determinate bar at that
                // fraction.
                if (progress == null) LinearProgressIndicator(Modifier.fillMaxWidth()) else LinearProgressIndicator({ progress }, Modifier.fillMaxWidth())
                Text(updateMessage.value)
                Button({
                    val file = downloadedUpdate.value
                    if (file != null) {
                        // Install errors are caught and shown in place of the update message.
                        runCatching { installAppUpdate(ctx, file, available) }.onFailure { updateMessage.value = it.message ?: "Unable to install the update." }
                    } else {
                        // Set before the launch, so the button is disabled at once and a second
                        // tap cannot start another download.
                        updateDownloading.value = true
                        scope.launch { DownloadUpdateTask(ctx, available, updateProgress, updateMessage, downloadedUpdate, updateDownloading) }
                    }
                }, Modifier.fillMaxWidth(), enabled = !updateDownloading.value) { InstallButtonLabel(downloadedUpdate.value, updateMessage.value) }
            }
        }
    }
}
