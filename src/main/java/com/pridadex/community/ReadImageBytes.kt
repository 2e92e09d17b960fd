/*
 * Loads every byte behind a content URI, closing the stream, and throws when none opens.
 */
package com.pridadex.community

import android.content.Context
import android.net.Uri

internal fun readImageBytes(ctx: Context, uri: Uri): ByteArray = ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw Exception("Unable to read image.")
