/*
 * Renders a full-width Export PNG button as a lazy-list item. Tapping it prepares a forge entry
 * from the creator id, source bitmap, sticker layers, export bytes and title, then opens the
 * export launcher with a suggested file name. Any failure during preparation is written to the
 * export status state instead of launching.
 */
package com.pridadex.community

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ExportPngButton(
    private val ctx: Context,
    private val wallet: WalletSession,
    private val exportPng: ManagedActivityResultLauncher<String, Uri?>,
    private val pngState: MutableState<ByteArray?>,
    private val creatorId: String,
    private val srcState: MutableState<Bitmap?>,
    private val layersState: MutableState<List<ForgeSticker>>,
    private val exportBytesState: MutableState<ByteArray?>,
    private val titleState: MutableState<String>,
    private val exportStatusState: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.invoke() {
    // Both conditions must hold, the fresh-source flag on ForgeDraft and non-null PNG bytes;
    // otherwise the button is disabled and the click handler cannot run.
    val exportReady = ForgeDraft.freshSourceSelected && forgePngBytes(pngState) != null
    OutlinedButton(
        onClick = remember(ctx, this, wallet, exportPng) {
            {
                try {
                    val entry = prepareForgeEntry(ctx, wallet, creatorId, srcState, layersState, exportBytesState, titleState)
                    // The suggested name embeds the entry's memeID, giving "PRIDADEX-<memeID>.png".
                    exportPng.launch("PRIDADEX-${entry.memeID}.png")
                } catch (error: Throwable) {
                    // Every Throwable becomes a status line starting with 🚫, which callers colour
                    // as an error; a null message falls back to the fixed text.
                    setForgeExportStatus(exportStatusState, "🚫 ${error.message ?: "Unable to prepare the meme PNG."}")
                }
            }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = exportReady
    ) { Text("Export PNG") }
    }
}
