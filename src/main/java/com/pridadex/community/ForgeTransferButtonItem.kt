/*
 * Renders a full-width button that prepares the finished meme as an entry and then hands control
 * to the caller through onEntryReady. Any failure is written to the export status text instead of
 * propagating.
 */
package com.pridadex.community

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.ForgeTransferButtonItem(
    onEntryReady: (() -> Unit)?,
    context: Context,
    session: WalletSession,
    creatorId: String,
    src: MutableState<Bitmap?>,
    png: MutableState<ByteArray?>,
    title: MutableState<String>,
    layers: MutableState<List<ForgeSticker>>,
    exportBytes: MutableState<ByteArray?>,
    exportStatus: MutableState<String?>,
) {
    // The button is enabled only when a freshly picked source exists, PNG bytes are present, the
    // title is non-blank and a callback was supplied. A null callback keeps the button disabled.
    val enabled = ForgeDraft.freshSourceSelected && forgePngBytes(png) != null && forgeTitle(title).isNotBlank() && onEntryReady != null
    Button({
        // Exceptions from preparation or the callback show their message, or a generic text when
        // it is null. The callback runs only if preparation succeeded.
        runCatching {
            prepareForgeEntry(context, session, creatorId, src, layers, exportBytes, title)
            onEntryReady?.invoke()
        }.onFailure { setForgeExportStatus(exportStatus, "🚫 ${it.message ?: "Unable to transfer the meme."}") }
    }, modifier = Modifier.fillMaxWidth(), enabled = enabled) { ForgeTransferButtonLabel() }
}
