package com.pridadex.community

import android.content.Context
import java.util.UUID

/**
 * The creator id of this install, made on first use and kept after that.
 */
internal fun installCreatorId(context: Context): String {
    val prefs = context.getSharedPreferences("pridadex", Context.MODE_PRIVATE)
    return prefs.getString("creatorId", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("creatorId", it).apply() }
}
