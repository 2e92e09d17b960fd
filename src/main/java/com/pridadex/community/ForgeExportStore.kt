package com.pridadex.community

import android.content.Context
import java.io.File
import org.json.JSONObject

/**
 * The last Forge export, kept in the app's files so that a burn whose entry never finished can be
 * recovered.
 */
object ForgeExportStore {
    private fun png(context: Context) = File(context.filesDir, "forge-export.png")
    private fun record(context: Context) = File(context.filesDir, "forge-export.json")

    fun save(context: Context, png: ByteArray, record: MemeEntryRecord) {
        png(context).writeBytes(png)
        record(context).writeText(JSONObject().put("memeID", record.memeID).put("creatorID", record.creatorID).put("wallet", record.wallet).toString())
    }

    fun load(context: Context): Pair<ByteArray, MemeEntryRecord>? {
        if (!png(context).exists() || !record(context).exists()) return null
        val json = JSONObject(record(context).readText())
        return png(context).readBytes() to MemeEntryRecord(json.getString("memeID"), json.getString("creatorID"), json.getString("wallet"))
    }
}
