package com.pridadex.community

import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowBitmapFactory
import stubs.ApiServer

/**
 * Starts the API server stand-in with the shipped data and points the app's setting at it; starts
 * each test with an empty Forge draft, which lives as long as the process, and with Android's
 * refusal of bytes that are not an image.
 */
class AppRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = ApiServer(File("stubs/api-data.json"))
        System.setProperty("pridadex.api", server.url)
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        clearDraft()
    }

    fun clearDraft() {
        ForgeDraft.apply {
            src = null
            title = ""
            layers = emptyList()
            selected = null
            safetyMessage = null
            freshSourceSelected = false
            entryImageSelected = false
            exportedPng = null
            exportedRecord = null
            submissionTitle = ""
        }
    }

    override fun after() = server.close()
}
