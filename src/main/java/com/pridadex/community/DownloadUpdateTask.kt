/*
 * Downloads an app update while mirroring its progress into Compose state holders: the download
 * callback updates progress and message, success stores the file, and any other exception becomes
 * a message ending "Tap Retry download."
 */
package com.pridadex.community

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import java.util.concurrent.CancellationException

internal suspend fun DownloadUpdateTask(
    context: Context,
    update: AppUpdate,
    updateProgress: MutableState<Float?>,
    updateMessage: MutableState<String>,
    downloadedUpdate: MutableState<File?>,
    updateDownloading: MutableState<Boolean>
) {
    try {
        val file = downloadAppUpdate(context, update) { progress, message ->
            updateProgress.value = progress
            updateMessage.value = message
        }
        downloadedUpdate.value = file
        updateMessage.value = "Download verified. Tap Install update."
    } catch (error: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being shown as a failed
        // download.
        throw error
    } catch (error: Exception) {
        updateMessage.value = "Download failed: ${error.message ?: "Check your connection."} Tap Retry download."
    } finally {
        // Runs on success, failure and cancellation alike, so the downloading flag is always
        // cleared.
        updateDownloading.value = false
    }
}
