/*
 * Thin getters and setters over MutableState, so the Forge screen reads and writes editor state
 * through named calls. Each one reads or assigns value directly. A read during composition
 * subscribes that composition to the state, and a later write triggers recomposition.
 */
package com.pridadex.community

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal fun forgeSrc(state: MutableState<Bitmap?>): Bitmap? = state.value
/**
 * Passing null clears the source. ForgeScreen's render effect then sets the preview to null.
 */
internal fun setForgeSrc(state: MutableState<Bitmap?>, value: Bitmap?) { state.value = value }
internal fun forgeTitle(state: MutableState<String>): String = state.value
/**
 * Returns the list itself. The lists stored here are only ever replaced through setForgeLayers,
 * never changed in place.
 */
internal fun forgeLayers(state: MutableState<List<ForgeSticker>>): List<ForgeSticker> = state.value
internal fun setForgeLayers(state: MutableState<List<ForgeSticker>>, value: List<ForgeSticker>) { state.value = value }
internal fun forgeSelected(state: MutableState<Int?>): Int? = state.value
internal fun setForgeSelected(state: MutableState<Int?>, value: Int?) { state.value = value }
internal fun forgeSafetyMessage(state: MutableState<String?>): String? = state.value
internal fun setForgeSafetyMessage(state: MutableState<String?>, value: String?) { state.value = value }
internal fun forgeSafetyChecking(state: MutableState<Boolean>): Boolean = state.value
internal fun forgePngBytes(state: MutableState<ByteArray?>): ByteArray? = state.value
/**
 * The value is stored as is; a new array triggers ForgeScreen's canvas items.
 */
internal fun setForgePngBytes(state: MutableState<ByteArray?>, value: ByteArray?) { state.value = value }
internal fun setEmojiPopup(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setForgeExportStatus(state: MutableState<String?>, value: String?) { state.value = value }
