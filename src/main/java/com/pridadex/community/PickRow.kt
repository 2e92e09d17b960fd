/*
 * Lays out the image-pick row as a lazy-list item. It holds a picker button that requests any
 * image type and, only while a source bitmap is set, a Clear button sharing the width equally. The
 * picker's label comes from PickImageLabel. Clear resets both the Compose states passed in and the
 * matching fields of the shared ForgeDraft object.
 */
package com.pridadex.community

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PickRow(
    private val pick: ManagedActivityResultLauncher<String, Uri?>,
    private val safetyCheckingState: MutableState<Boolean>,
    private val srcState: MutableState<Bitmap?>,
    private val pngState: MutableState<ByteArray?>,
    private val layersState: MutableState<List<ForgeSticker>>,
    private val selectedState: MutableState<Int?>,
    private val safetyMessageState: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.invoke() {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        OutlinedButton(
            onClick = remember(pick) { { if (!forgeSafetyChecking(safetyCheckingState)) pick.launch("image/*") } },
            modifier = Modifier.weight(1f),
            enabled = !forgeSafetyChecking(safetyCheckingState)
        ) { with(PickImageLabel(safetyCheckingState, srcState)) { invoke() } }
        // With no source there is nothing to clear, so the row shows only the picker at full
        // width.
        if (forgeSrc(srcState) != null) {
            OutlinedButton(
                onClick = remember {
                    {
                        // Clears the Compose-facing states first: source, PNG bytes, layers (set
                        // to an empty list rather than null), selected layer and safety message.
                        setForgeSrc(srcState, null)
                        setForgePngBytes(pngState, null)
                        setForgeLayers(layersState, emptyList())
                        setForgeSelected(selectedState, null)
                        setForgeSafetyMessage(safetyMessageState, null)
                        // ForgeDraft is cleared as well so it matches the states. With
                        // freshSourceSelected false, the Export PNG button's readiness check fails
                        // until a new source is picked.
                        ForgeDraft.src = null
                        ForgeDraft.layers = emptyList()
                        ForgeDraft.selected = null
                        ForgeDraft.safetyMessage = null
                        ForgeDraft.freshSourceSelected = false
                        ForgeDraft.entryImageSelected = false
                        ForgeDraft.exportedPng = null
                        ForgeDraft.exportedRecord = null
                    }
                },
                modifier = Modifier.weight(1f)
            ) { Text("Clear") }
        }
    }
    }
}
