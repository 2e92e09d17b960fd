package com.pridadex.community

import android.graphics.Bitmap

/**
 * The Forge editor's draft, kept across tab changes, and the export handed to the Contest tab.
 */
object ForgeDraft {
    var src: Bitmap? = null
    var title: String = ""
    var layers: List<ForgeSticker> = emptyList()
    var selected: Int? = null
    var safetyMessage: String? = null
    var freshSourceSelected = false
    var entryImageSelected = false
    var exportedPng: ByteArray? = null
    var exportedRecord: MemeEntryRecord? = null
    var submissionTitle: String = ""
}
