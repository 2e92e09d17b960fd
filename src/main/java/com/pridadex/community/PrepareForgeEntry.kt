package com.pridadex.community

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.util.UUID

/**
 * Renders the final PNG into exportBytes and records it for the connected wallet, in ForgeDraft and
 * in ForgeExportStore, so the Contest tab can enter it or recover it later.
 */
internal fun prepareForgeEntry(
    ctx: Context,
    wallet: WalletSession,
    creatorId: String,
    src: MutableState<Bitmap?>,
    layers: MutableState<List<ForgeSticker>>,
    exportBytes: MutableState<ByteArray?>,
    title: MutableState<String>,
): MemeEntryRecord {
    val address = wallet.address ?: error("Connect your Solana wallet on Profile first.")
    val source = forgeSrc(src) ?: error("Choose an image first.")
    val png = MemeForge.render(source, forgeTitle(title), "", forgeLayers(layers))
    exportBytes.value = png
    val record = MemeEntryRecord(UUID.randomUUID().toString(), creatorId, address)
    ForgeDraft.exportedPng = png
    ForgeDraft.exportedRecord = record
    ForgeDraft.entryImageSelected = true
    ForgeExportStore.save(ctx, png, record)
    return record
}
