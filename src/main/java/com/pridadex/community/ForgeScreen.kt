/*
 * Builds the Forge editor: pick an image, overlay text and emoji stickers, add a title, then
 * export a PNG or hand the meme to the Contest tab. Editor state is seeded from ForgeDraft when
 * the screen is composed, and the states are handed to DraftDisposeEffect when it leaves. Each
 * change to the source, title or stickers renders the PNG again on a background dispatcher. The
 * canvas, export and transfer items all work from that rendered state.
 */
package com.pridadex.community

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Emoji offered in the emoji dialog. Some are made of several code points, so each is kept as a
 * String rather than a Char.
 */
private val emojis = listOf("🏳️‍🌈", "🔥", "😂", "💎", "🚀", "❤️", "👑", "✨", "🎉", "😎", "🌈", "💯")

@Composable
internal fun ForgeScreen(wallet: WalletSession, onEntryReady: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read or created once per composition, so every export made in this session carries the same
    // creator id.
    val creatorId = remember { installCreatorId(ctx) }
    // Each editor state starts from the matching ForgeDraft field, so a draft left on another tab
    // comes back.
    val src = remember { mutableStateOf(ForgeDraft.src) }
    val title = remember { mutableStateOf(ForgeDraft.title) }
    val layers = remember { mutableStateOf(ForgeDraft.layers) }
    val selected = remember { mutableStateOf(ForgeDraft.selected) }
    val safetyMessage = remember { mutableStateOf(ForgeDraft.safetyMessage) }
    // True while a picked file is being read and decoded. PickRow receives it.
    val safetyChecking = remember { mutableStateOf(false) }
    // The live render shown on the canvas. It is replaced on every edit.
    val png = remember { mutableStateOf<ByteArray?>(null) }
    // The bytes the save-as result writes. They must be set before the document picker returns.
    val exportBytes = remember { mutableStateOf<ByteArray?>(null) }
    val exportStatus = remember { mutableStateOf<String?>(null) }
    val canvasPx = remember { mutableStateOf(1f) }
    val textPopup = remember { mutableStateOf(false) }
    val emojiPopup = remember { mutableStateOf(false) }

    // The picked file is read and decoded off the main thread; only a decodable image is taken.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            // The flag is cleared afterwards whether decoding succeeded or threw, because
            // runCatching catches the failure.
            safetyChecking.value = true
            // Reading and decoding both run on IO. A thrown exception and a null result from
            // decodeByteArray both end up as a null bitmap below.
            val image = runCatching { withContext(Dispatchers.IO) { readImageBytes(ctx, uri).let { BitmapFactory.decodeByteArray(it, 0, it.size) } } }
            safetyChecking.value = false
            val bitmap = image.getOrNull()
            if (bitmap == null) {
                // A thrown error shows its own message. An undecodable file throws nothing and
                // gets the fallback text.
                setForgeSafetyMessage(safetyMessage, "🚫 ${image.exceptionOrNull()?.message ?: "That file is not an image."}")
            } else {
                setForgeSrc(src, bitmap)
                // Written to ForgeDraft directly rather than through the editor states.
                ForgeDraft.freshSourceSelected = true
                setForgeSafetyMessage(safetyMessage, "✅ Image passed the safety check.")
            }
        }
    }
    // The user chooses a destination first. Nothing is written if the picker is cancelled or
    // exportBytes is still null.
    val exportPng = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("image/png")) { uri ->
        val bytes = exportBytes.value
        if (uri != null && bytes != null) {
            // A null output stream throws through !!, and runCatching turns that into the failure
            // message.
            runCatching { ctx.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) } }
                .onSuccess { setForgeExportStatus(exportStatus, "✅ Meme PNG exported.") }
                .onFailure { setForgeExportStatus(exportStatus, "🚫 ${it.message ?: "Unable to save the meme PNG."}") }
        }
    }

    // The canvas shows the rendered meme, stickers included; it is rendered again on each change.
    val source = forgeSrc(src)
    val memeTitle = forgeTitle(title)
    val stickers = forgeLayers(layers)
    // The values are the keys, so any change cancels a running render and starts a new one.
    // Stickers compare by list equality of their data-class items.
    LaunchedEffect(source, memeTitle, stickers) {
        // With no source image the preview is cleared to null.
        setForgePngBytes(png, source?.let { withContext(Dispatchers.Default) { MemeForge.render(it, memeTitle, "", stickers) } })
    }

    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { with(PickRow(pick, safetyChecking, src, png, layers, selected, safetyMessage)) { invoke() } }
        forgeSafetyMessage(safetyMessage)?.let { item { with(SafetyMessageText(it)) { invoke() } } }
        // The canvas items are added only once a render exists.
        forgePngBytes(png)?.let { ForgeStickerCanvas(it, layers, canvasPx, selected) }
        ForgeToolButtons(textPopup, emojiPopup)
        item { ForgeLayerStripItem(layers, selected) }
        item { EntryField(title, "Meme title") }
        item { with(ExportPngButton(ctx, wallet, exportPng, png, creatorId, src, layers, exportBytes, title, exportStatus)) { invoke() } }
        item { ForgeTransferButtonItem(onEntryReady, ctx, wallet, creatorId, src, png, title, layers, exportBytes, exportStatus) }
        exportStatus.value?.let { item { with(StatusText(it)) { invoke() } } }
    }

    if (textPopup.value) {
        // Remembered inside the if, so the text starts empty each time the dialog opens.
        val text = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { textPopup.value = false },
            confirmButton = {
                TextButton({
                    // Appends the new sticker at its default centre position and selects it;
                    // lastIndex is the index of the new layer.
                    val newLayers = forgeLayers(layers) + ForgeSticker(text.value)
                    setForgeLayers(layers, newLayers)
                    setForgeSelected(selected, newLayers.lastIndex)
                    textPopup.value = false
                }, enabled = text.value.isNotBlank()) { Text("Add") }
            },
            dismissButton = { TextButton({ textPopup.value = false }) { Text("Cancel") } },
            text = { OutlinedTextField(text.value, { text.value = it }, label = { Text("Sticker text") }) },
        )
    }
    if (emojiPopup.value) {
        AlertDialog(
            onDismissRequest = { setEmojiPopup(emojiPopup, false) },
            confirmButton = { TextButton({ setEmojiPopup(emojiPopup, false) }) { Text("Close") } },
            text = { EmojiGrid(emojis, layers, selected, emojiPopup) },
        )
    }
    // The Unit key means the effect starts once on entry. The result it returns is what runs when
    // the screen leaves composition.
    DisposableEffect(Unit) { DraftDisposeEffect(src, title, layers, selected, safetyMessage) }
}
