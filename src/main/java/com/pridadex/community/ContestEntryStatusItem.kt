/*
 * Shows the current status message, green once a prepared burn exists and gold before that.
 */
package com.pridadex.community

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ContestEntryStatusItem(status: MutableState<String>, prepared: MutableState<PreparedBurn?>) { Text(status.value, color = if (prepared.value != null) green else gold) }
