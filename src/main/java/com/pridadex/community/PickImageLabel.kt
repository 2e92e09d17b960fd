/*
 * Chooses the picker button's label: "Inspecting..." while a safety check runs, which takes
 * precedence, otherwise "Choose image" with no source bitmap or "Replace image" once one exists.
 */
package com.pridadex.community

import android.graphics.Bitmap
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PickImageLabel(
    private val safetyCheckingState: MutableState<Boolean>,
    private val srcState: MutableState<Bitmap?>,
) {
    @Composable
    fun RowScope.invoke() {
    Text(
        text = when {
            forgeSafetyChecking(safetyCheckingState) -> "Inspecting..."
            forgeSrc(srcState) == null -> "Choose image"
            else -> "Replace image"
        }
    )
    }
}
